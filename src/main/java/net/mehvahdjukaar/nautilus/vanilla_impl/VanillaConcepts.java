/*
 * Builds the catalogue of vanilla data-pack and resource-pack concept types as a list of
 * CodecEntry values. Each entry pairs a display label and the MC group with a codec wrapped
 * through SchemaCodec, a storage side and a folder path. Optional builder calls add an icon, a
 * preview factory, sidecars and a wiki link. Server-data entries also take a category label from
 * the local cat variable, which is reassigned before each section, so an entry belongs to
 * whichever section it follows. The client-resource entries use a constructor without a category,
 * and sounds.json and pack.mcmeta name a root file instead of a folder.
 */
package net.mehvahdjukaar.nautilus.vanilla_impl;

import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.List;

import net.mehvahdjukaar.codecui.SchemaCodec;
import net.mehvahdjukaar.nautilus.SchemaEditor;
import net.mehvahdjukaar.nautilus.swing.preview.AdvancementPreview;
import net.mehvahdjukaar.nautilus.swing.preview.ArmorTrimPreview;
import net.mehvahdjukaar.nautilus.swing.preview.AtlasPreview;
import net.mehvahdjukaar.nautilus.swing.preview.AudioEventPreview;
import net.mehvahdjukaar.nautilus.swing.preview.FontPreview;
import net.mehvahdjukaar.nautilus.swing.preview.JigsawPreview;
import net.mehvahdjukaar.nautilus.swing.preview.LootTablePreview;
import net.mehvahdjukaar.nautilus.swing.preview.RecipePreview;
import net.mehvahdjukaar.nautilus.swing.preview.SoundsPreview;
import net.mehvahdjukaar.nautilus.swing.preview.StructurePreview;
import net.mehvahdjukaar.nautilus.swing.preview.TextureAssetPreview;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiICons;
import net.mehvahdjukaar.nautilus.swing.widget.LangWidget;
import net.mehvahdjukaar.nautilus.workbench.AssetTextureSidecar;
import net.mehvahdjukaar.nautilus.workbench.CodecEntry;
import net.mehvahdjukaar.nautilus.workbench.FontSidecar;
import net.mehvahdjukaar.nautilus.workbench.PackIconSidecar;
import net.mehvahdjukaar.nautilus.workbench.SoundSidecar;
import net.mehvahdjukaar.nautilus.workbench.StructureTemplateSidecar;
import net.minecraft.class_131;
import net.minecraft.class_1535;
import net.minecraft.class_161;
import net.minecraft.class_1860;
import net.minecraft.class_1887;
import net.minecraft.class_1959;
import net.minecraft.class_2556;
import net.minecraft.class_2582;
import net.minecraft.class_2874;
import net.minecraft.class_2922;
import net.minecraft.class_2975;
import net.minecraft.class_3195;
import net.minecraft.class_3272;
import net.minecraft.class_3785;
import net.minecraft.class_3828;
import net.minecraft.class_389;
import net.minecraft.class_52;
import net.minecraft.class_5216;
import net.minecraft.class_5284;
import net.minecraft.class_5341;
import net.minecraft.class_6796;
import net.minecraft.class_6910;
import net.minecraft.class_7059;
import net.minecraft.class_7142;
import net.minecraft.class_7145;
import net.minecraft.class_7444;
import net.minecraft.class_790;
import net.minecraft.class_7952;
import net.minecraft.class_8054;
import net.minecraft.class_8056;
import net.minecraft.class_8110;
import net.minecraft.class_8197;
import net.minecraft.class_9346;
import net.minecraft.class_9741;
import net.minecraft.class_9793;

/**
 * Declarative catalogue of the vanilla Minecraft concept types the studio
 * edits out of the box. Every entry pairs a codec with a storage side, path,
 * category and, for some, a dedicated preview.
 */
public final class VanillaConcepts {

    // ── category placement ────────────────────────────────────────────────

    private static final String MC = "Minecraft";
    // Label of the pack.mcmeta entry.
    public static final String PACK_MCMETA_LABEL = "Pack Metadata (pack.mcmeta)";

    /**
     * Returns every vanilla concept entry.
     */
    public static List<CodecEntry> entries() {
        // Each call builds a new list, so callers get their own ArrayList and the order of the add
        // calls is the order of the result.
        List<CodecEntry> out = new ArrayList<>();

        // ── Worldgen ────────────────────────────────────────────────────────
        String cat = "Worldgen";
        // Argument pattern shared by the server entries: label, group, category, wrapped codec,
        // side, then the folder under the data side. Each chained with... call yields the value
        // that is added, which must be a CodecEntry.
        out.add(new CodecEntry("Configured Feature", MC, cat,
                SchemaCodec.wrap(class_2975.field_25833),
                SchemaEditor.Side.SERVER_DATA, "worldgen/configured_feature")
                .withWikiUrl("https://minecraft.wiki/w/Configured_feature"));
        // Same shape as the entry above; only the label, codec, folder and wiki link change.
        out.add(new CodecEntry("Placed Feature", MC, cat,
                SchemaCodec.wrap(class_6796.field_35729),
                SchemaEditor.Side.SERVER_DATA, "worldgen/placed_feature")
                .withWikiUrl("https://minecraft.wiki/w/Placed_feature"));
        // The folder path keeps its own name, even though the wiki page it points to uses a
        // different term.
        out.add(new CodecEntry("Configured Carver", MC, cat,
                SchemaCodec.wrap(class_2922.field_25832),
                SchemaEditor.Side.SERVER_DATA, "worldgen/configured_carver")
                .withWikiUrl("https://minecraft.wiki/w/Carver_definition"));
        // Biome is the first Worldgen entry with an icon; the entries around it use the default
        // look.
        out.add(new CodecEntry("Biome", MC, cat,
                SchemaCodec.wrap(class_1959.field_25819),
                SchemaEditor.Side.SERVER_DATA, "worldgen/biome")
                .withIcon(UiICons.biome())
                .withWikiUrl("https://minecraft.wiki/w/Biome_definition"));
        out.add(new CodecEntry("Noise Settings", MC, cat,
                SchemaCodec.wrap(class_5284.field_24780),
                SchemaEditor.Side.SERVER_DATA, "worldgen/noise_settings")
                .withWikiUrl("https://minecraft.wiki/w/Noise_settings"));
        // The codec comes from the nested class class_5216.class_5487, not from class_5216 itself.
        out.add(new CodecEntry("Noise", MC, cat,
                SchemaCodec.wrap(class_5216.class_5487.field_35424),
                SchemaEditor.Side.SERVER_DATA, "worldgen/noise")
                .withWikiUrl("https://minecraft.wiki/w/Noise"));
        // Density functions get a plain schema editor here, with no preview.
        out.add(new CodecEntry("Density Function", MC, cat,
                SchemaCodec.wrap(class_6910.field_37057),
                SchemaEditor.Side.SERVER_DATA, "worldgen/density_function")
                .withWikiUrl("https://minecraft.wiki/w/Density_function"));
        // The folder path keeps its full length, and the wiki link points to a section anchor
        // within a larger page.
        out.add(new CodecEntry("Multi-Noise Biome Parameters", MC, cat,
                SchemaCodec.wrap(class_8197.field_42986),
                SchemaEditor.Side.SERVER_DATA, "worldgen/multi_noise_biome_source_parameter_list")
                .withWikiUrl("https://minecraft.wiki/w/Dimension_definition#Multi_noise_parameter_list"));
        // World presets sit in the Worldgen category together with the feature and noise entries
        // above.
        out.add(new CodecEntry("World Preset", MC, cat,
                SchemaCodec.wrap(class_7145.field_37725),
                SchemaEditor.Side.SERVER_DATA, "worldgen/world_preset")
                .withWikiUrl("https://minecraft.wiki/w/World_preset_definition"));
        // This is the only Worldgen entry with no withWikiUrl call, so it keeps whatever wiki
        // setting CodecEntry has by default.
        out.add(new CodecEntry("Flat Level Generator Preset", MC, cat,
                SchemaCodec.wrap(class_7142.field_37711),
                SchemaEditor.Side.SERVER_DATA, "worldgen/flat_level_generator_preset"));

        // ── Structures ──────────────────────────────────────────────────────
        cat = "Structures";
        // cat now reads "Structures" for the four entries below. The preview is passed as a
        // constructor reference, so no StructurePreview is built while the catalogue is assembled.
        out.add(new CodecEntry("Structure", MC, cat,
                SchemaCodec.wrap(class_3195.field_37744),
                SchemaEditor.Side.SERVER_DATA, "worldgen/structure")
                .withIcon(UiICons.structure())
                .withPreview(StructurePreview::new)
                .withWikiUrl("https://minecraft.wiki/w/Structure_definition"));
        // Structure sets have no icon or preview.
        out.add(new CodecEntry("Structure Set", MC, cat,
                SchemaCodec.wrap(class_7059.field_37195),
                SchemaEditor.Side.SERVER_DATA, "worldgen/structure_set")
                .withWikiUrl("https://minecraft.wiki/w/Structure_set"));
        // Besides its own JSON, a template pool gets a StructureTemplateSidecar. A fresh sidecar
        // instance is created on every call to entries().
        out.add(new CodecEntry("Template Pool", MC, cat,
                SchemaCodec.wrap(class_3785.field_25853),
                SchemaEditor.Side.SERVER_DATA, "worldgen/template_pool")
                .withIcon(UiICons.templatePool())
                .withPreview(JigsawPreview::new)
                .withSidecars(new StructureTemplateSidecar())
                .withWikiUrl("https://minecraft.wiki/w/Template_pool"));
        // Last Structures entry before cat is reassigned.
        out.add(new CodecEntry("Processor List", MC, cat,
                SchemaCodec.wrap(class_3828.field_25876),
                SchemaEditor.Side.SERVER_DATA, "worldgen/processor_list")
                .withWikiUrl("https://minecraft.wiki/w/Processor_list"));

        // ── Loot & predicates ───────────────────────────────────────────────
        cat = "Loot & Predicates";
        // The folder name is singular ("loot_table"), and that exact string is stored as the path.
        out.add(new CodecEntry("Loot Table", MC, cat,
                SchemaCodec.wrap(class_52.field_50021),
                SchemaEditor.Side.SERVER_DATA, "loot_table")
                .withIcon(UiICons.lootTable())
                .withPreview(LootTablePreview::new)
                .withWikiUrl("https://minecraft.wiki/w/Loot_table"));
        // Predicates get an icon but no preview.
        out.add(new CodecEntry("Predicate", MC, cat,
                SchemaCodec.wrap(class_5341.field_51809),
                SchemaEditor.Side.SERVER_DATA, "predicate")
                .withIcon(UiICons.predicate())
                .withWikiUrl("https://minecraft.wiki/w/Predicate"));
        // Item modifiers get neither an icon nor a preview, only the codec and wiki link.
        out.add(new CodecEntry("Item Modifier", MC, cat,
                SchemaCodec.wrap(class_131.field_50023),
                SchemaEditor.Side.SERVER_DATA, "item_modifier")
                .withWikiUrl("https://minecraft.wiki/w/Item_modifier"));

        // ── Recipes & advancements ──────────────────────────────────────────
        cat = "Recipes & Advancements";
        // Recipes get both an icon and a dedicated RecipePreview.
        out.add(new CodecEntry("Recipe", MC, cat,
                SchemaCodec.wrap(class_1860.field_47319),
                SchemaEditor.Side.SERVER_DATA, "recipe")
                .withIcon(UiICons.recipe())
                .withPreview(RecipePreview::new)
                .withWikiUrl("https://minecraft.wiki/w/Recipe_(Java_Edition)"));
        // Advancements use the same builder chain as recipes, with their own preview.
        out.add(new CodecEntry("Advancement", MC, cat,
                SchemaCodec.wrap(class_161.field_47179),
                SchemaEditor.Side.SERVER_DATA, "advancement")
                .withIcon(UiICons.advancement())
                .withPreview(AdvancementPreview::new)
                .withWikiUrl("https://minecraft.wiki/w/Advancement/JSON_format"));

        // ── Enchantments ────────────────────────────────────────────────────
        cat = "Enchantments";
        // cat becomes "Enchantments" for this entry and the next.
        out.add(new CodecEntry("Enchantment", MC, cat,
                SchemaCodec.wrap(class_1887.field_51643),
                SchemaEditor.Side.SERVER_DATA, "enchantment")
                .withIcon(UiICons.enchantment())
                .withWikiUrl("https://minecraft.wiki/w/Enchantment_definition"));
        // Enchantment providers have no icon.
        out.add(new CodecEntry("Enchantment Provider", MC, cat,
                SchemaCodec.wrap(class_9741.field_51731),
                SchemaEditor.Side.SERVER_DATA, "enchantment_provider")
                .withWikiUrl("https://minecraft.wiki/w/Enchantment_provider"));

        // ── Mob variants ────────────────────────────────────────────────────
        cat = "Mob Variants";
        // Wolf variants are the only entry in the Mob Variants category.
        out.add(new CodecEntry("Wolf Variant", MC, cat,
                SchemaCodec.wrap(class_9346.field_49724),
                SchemaEditor.Side.SERVER_DATA, "wolf_variant")
                .withWikiUrl("https://minecraft.wiki/w/Mob_variant_definitions"));

        // ── Decoration & trims ──────────────────────────────────────────────
        cat = "Decoration & Trims";
        // The preview lambda and the AssetTextureSidecar both name "textures/painting", so a
        // change to one should be made to the other. The extractor returns p.comp_2672() only when
        // the value is a class_1535, and null for anything else.
        out.add(new CodecEntry("Painting Variant", MC, cat,
                SchemaCodec.wrap(class_1535.field_51596),
                SchemaEditor.Side.SERVER_DATA, "painting_variant")
                .withIcon(UiICons.paintingVariant())
                .withPreview(ctx -> new TextureAssetPreview(ctx,
                        "asset_id", "textures/painting"))
                .withSidecars(new AssetTextureSidecar(
                        v -> v instanceof class_1535 p ? p.comp_2672() : null,
                        "textures/painting", "texture"))
                .withWikiUrl("https://minecraft.wiki/w/Painting_variant_definition"));
        // Mirrors the painting entry with "textures/entity/banner". The extractor gives
        // b.comp_2456() for a class_2582 value and null for any other value.
        out.add(new CodecEntry("Banner Pattern", MC, cat,
                SchemaCodec.wrap(class_2582.field_49757),
                SchemaEditor.Side.SERVER_DATA, "banner_pattern")
                .withIcon(UiICons.bannerPattern())
                .withPreview(ctx -> new TextureAssetPreview(ctx,
                        "asset_id", "textures/entity/banner"))
                .withSidecars(new AssetTextureSidecar(
                        v -> v instanceof class_2582 b ? b.comp_2456() : null,
                        "textures/entity/banner", "texture"))
                .withWikiUrl("https://minecraft.wiki/w/Banner_pattern_definition"));
        // Trim material and trim pattern share one icon and one preview class; only the
        // ArmorTrimPreview.Mode passed in the lambda tells the two apart.
        out.add(new CodecEntry("Trim Material", MC, cat,
                SchemaCodec.wrap(class_8054.field_42002),
                SchemaEditor.Side.SERVER_DATA, "trim_material")
                .withIcon(UiICons.armorTrim())
                .withPreview(ctx -> new ArmorTrimPreview(ctx,
                        ArmorTrimPreview.Mode.MATERIAL))
                .withWikiUrl("https://minecraft.wiki/w/Armor_trim_definition"));
        // The preview uses Mode.PATTERN here, where the entry above uses Mode.MATERIAL.
        out.add(new CodecEntry("Trim Pattern", MC, cat,
                SchemaCodec.wrap(class_8056.field_42014),
                SchemaEditor.Side.SERVER_DATA, "trim_pattern")
                .withIcon(UiICons.armorTrim())
                .withPreview(ctx -> new ArmorTrimPreview(ctx,
                        ArmorTrimPreview.Mode.PATTERN))
                .withWikiUrl("https://minecraft.wiki/w/Armor_trim_definition"));

        // ── Items & sound ───────────────────────────────────────────────────
        cat = "Items & Sound";
        // The instrument and jukebox song entries both use AudioEventPreview, referenced by
        // constructor.
        out.add(new CodecEntry("Instrument", MC, cat,
                SchemaCodec.wrap(class_7444.field_49260),
                SchemaEditor.Side.SERVER_DATA, "instrument")
                .withIcon(UiICons.instrument())
                .withPreview(AudioEventPreview::new)
                .withWikiUrl("https://minecraft.wiki/w/Goat_horn_instrument_definition"));
        // Last entry in Items & Sound; the sounds.json entry further down is not part of this
        // category.
        out.add(new CodecEntry("Jukebox Song", MC, cat,
                SchemaCodec.wrap(class_9793.field_52027),
                SchemaEditor.Side.SERVER_DATA, "jukebox_song")
                .withIcon(UiICons.jukeboxSong())
                .withPreview(AudioEventPreview::new)
                .withWikiUrl("https://minecraft.wiki/w/Jukebox_song_definition"));

        // ── World & dimension ───────────────────────────────────────────────
        cat = "World & Dimension";
        // cat becomes "World & Dimension" for the three entries below, which are the last to use
        // it.
        out.add(new CodecEntry("Damage Type", MC, cat,
                SchemaCodec.wrap(class_8110.field_42318),
                SchemaEditor.Side.SERVER_DATA, "damage_type")
                .withIcon(UiICons.damageType())
                .withWikiUrl("https://minecraft.wiki/w/Damage_type"));
        // Dimension types have no icon or preview.
        out.add(new CodecEntry("Dimension Type", MC, cat,
                SchemaCodec.wrap(class_2874.field_24757),
                SchemaEditor.Side.SERVER_DATA, "dimension_type")
                .withWikiUrl("https://minecraft.wiki/w/Dimension_type"));
        // Chat types end the server-data section; the entries after this point do not pass cat.
        out.add(new CodecEntry("Chat Type", MC, cat,
                SchemaCodec.wrap(class_2556.field_39227),
                SchemaEditor.Side.SERVER_DATA, "chat_type")
                .withWikiUrl("https://minecraft.wiki/w/Chat_type"));

        // ── Client-resources concepts ───────────────────────────────────────
        out.add(new CodecEntry("Font", MC,
                SchemaCodec.wrap(class_389.class_9245.field_49122.listOf().fieldOf("providers").codec()),
                SchemaEditor.Side.CLIENT_RESOURCES, "font")
                .withIcon(UiICons.font())
                .withPreview(FontPreview::new)
                .withSidecars(new FontSidecar())
                .withWikiUrl("https://minecraft.wiki/w/Font"));
        // Like the Font entry above, this uses the constructor without a category and stores files
        // under "atlases" on the client-resources side.
        out.add(new CodecEntry("Atlas", MC, SchemaCodec.wrap(class_7952.field_41397),
                SchemaEditor.Side.CLIENT_RESOURCES, "atlases")
                .withIcon(UiICons.atlas())
                .withPreview(AtlasPreview::new)
                .withWikiUrl("https://minecraft.wiki/w/Atlas"));
        // Blockstates get an icon but no preview.
        out.add(new CodecEntry("Blockstate", MC, SchemaCodec.wrap(class_790.field_56928),
                SchemaEditor.Side.CLIENT_RESOURCES, "blockstates")
                .withIcon(UiICons.blockState())
                .withWikiUrl("https://minecraft.wiki/w/Model#Block_states"));
        // Language files are flat string-to-string maps
        out.add(new CodecEntry("Language", MC,
                LangWidget.DEF
                        .bind(Codec.unboundedMap(Codec.STRING, Codec.STRING)),
                SchemaEditor.Side.CLIENT_RESOURCES, "lang")
                .withIcon(UiICons.language())
                .withWikiUrl("https://minecraft.wiki/w/Resource_pack#Language"));
        // This constructor takes no folder path; withRootFile fixes the single file "sounds.json"
        // instead. The codec is the event-name map from SoundsCodecs, and the SoundSidecar is
        // attached next to it.
        out.add(new CodecEntry("Sounds", MC, SchemaCodec.wrap(SoundsCodecs.CODEC), SchemaEditor.Side.CLIENT_RESOURCES)
                .withRootFile("sounds.json")
                .withIcon(UiICons.sounds())
                .withPreview(SoundsPreview::new)
                .withSidecars(new SoundSidecar())
                .withWikiUrl("https://minecraft.wiki/w/Sounds.json"));

        // ── pack.mcmeta — a root file that applies to both sides.
        out.add(new CodecEntry(PACK_MCMETA_LABEL, MC,
                SchemaCodec.wrap(class_3272.field_61155.comp_3437().fieldOf("pack").codec()),
                SchemaEditor.Side.CLIENT_RESOURCES)
                .withRootFile("pack.mcmeta")
                .withIcon(UiICons.packMeta())
                .withBothSides()
                .withSidecars(new PackIconSidecar())
                .withWikiUrl("https://minecraft.wiki/w/Pack.mcmeta"));

        // pack.mcmeta, added just above, is the last entry, and the only one marked withBothSides
        // although it is built with CLIENT_RESOURCES.
        return out;
    }
}
