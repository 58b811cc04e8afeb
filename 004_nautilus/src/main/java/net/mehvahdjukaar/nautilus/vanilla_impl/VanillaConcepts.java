/*
 * Builds the Workbench's list of vanilla file types. Each CodecEntry pairs a display label, the
 * shared "Minecraft" source, a category (datapack entries only), a vanilla codec wrapped with
 * SchemaCodec.wrap, a side, and either a folder path or a fixed root file name. Entries are
 * created fresh on each call to entries(), in a fixed order: 31 datapack entries grouped by
 * category, then 4 asset-pack entries. Some entries attach sidecars for related files such as
 * structure templates, textures, fonts, sounds or the pack icon, and pack.mcmeta is marked for
 * both sides.
 */
package net.mehvahdjukaar.nautilus.vanilla_impl;

import java.util.ArrayList;
import java.util.List;

import net.mehvahdjukaar.codecui.SchemaCodec;
import net.mehvahdjukaar.nautilus.SchemaEditor;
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
import net.minecraft.class_7952;
import net.minecraft.class_8054;
import net.minecraft.class_8056;
import net.minecraft.class_8110;
import net.minecraft.class_8197;
import net.minecraft.class_9346;
import net.minecraft.class_9741;
import net.minecraft.class_9793;

/**
 * {@link CodecEntry CodecEntries} describing vanilla codecs for the Workbench.
 * Codecs are wrapped directly with {@code SchemaCodec.wrap}.
 */
public final class VanillaConcepts {

    /**
     * Passed as the second constructor argument of every entry below, so all of them carry the
     * same source string.
     */
    private static final String MC = "Minecraft";

    /** The vanilla {@code pack.mcmeta} root file label. */
    public static final String PACK_MCMETA_LABEL = "Pack Metadata (pack.mcmeta)";

    /**
     * Returns a new mutable ArrayList on each call, so callers can reorder or extend it without
     * affecting later calls; list order is the order of the add calls.
     */
    public static List<CodecEntry> entries() {
        List<CodecEntry> out = new ArrayList<>();
        // Category labels are locals shared by several entries, so entries in one group carry an
        // identical string; only the datapack entries take a category argument, and the four
        // client entries use the constructor without one.
        final String GEN = "Worldgen", STRUCT = "Structures", LOOT = "Loot & Predicates",
                PROG = "Recipes & Advancements", ENCH = "Enchantments", MOB = "Mob Variants",
                DECO = "Decoration & Trims", ITEM = "Items & Sound", WORLD = "World & Dimension";

        // ---- datapack files ----
        // Datapack files ({@code data/...}), scoped to Side#SERVER_DATA.
        out.add(new CodecEntry("Configured Feature", MC, GEN, SchemaCodec.wrap(class_2975.field_25833),
                SchemaEditor.Side.SERVER_DATA, "worldgen/configured_feature").withWikiUrl("https://minecraft.wiki/w/Configured_feature"));
        // The last constructor argument is the folder path for this file type, here a nested
        // "worldgen/..." path rather than a single folder name.
        out.add(new CodecEntry("Placed Feature", MC, GEN, SchemaCodec.wrap(class_6796.field_35729),
                SchemaEditor.Side.SERVER_DATA, "worldgen/placed_feature").withWikiUrl("https://minecraft.wiki/w/Placed_feature"));
        out.add(new CodecEntry("Configured Carver", MC, GEN, SchemaCodec.wrap(class_2922.field_25832),
                SchemaEditor.Side.SERVER_DATA, "worldgen/configured_carver").withWikiUrl("https://minecraft.wiki/w/Carver_definition"));
        out.add(new CodecEntry("Biome", MC, GEN, SchemaCodec.wrap(class_1959.field_25819),
                SchemaEditor.Side.SERVER_DATA, "worldgen/biome").withWikiUrl("https://minecraft.wiki/w/Biome_definition"));
        out.add(new CodecEntry("Noise Settings", MC, GEN, SchemaCodec.wrap(class_5284.field_24780),
                SchemaEditor.Side.SERVER_DATA, "worldgen/noise_settings").withWikiUrl("https://minecraft.wiki/w/Noise_settings"));
        // Unlike its neighbours, this codec is read from the nested class_5216.class_5487 rather
        // than from a field of the outer class.
        out.add(new CodecEntry("Noise", MC, GEN, SchemaCodec.wrap(class_5216.class_5487.field_35424),
                SchemaEditor.Side.SERVER_DATA, "worldgen/noise").withWikiUrl("https://minecraft.wiki/w/Noise"));
        out.add(new CodecEntry("Density Function", MC, GEN, SchemaCodec.wrap(class_6910.field_37057),
                SchemaEditor.Side.SERVER_DATA, "worldgen/density_function").withWikiUrl("https://minecraft.wiki/w/Density_function"));
        // The folder path is the long registry-style name, while the label is shortened for
        // display.
        out.add(new CodecEntry("Multi-Noise Biome Parameters", MC, GEN, SchemaCodec.wrap(class_8197.field_42986),
                SchemaEditor.Side.SERVER_DATA, "worldgen/multi_noise_biome_source_parameter_list").withWikiUrl("https://minecraft.wiki/w/Dimension_definition#Multi_noise_parameter_list"));
        out.add(new CodecEntry("World Preset", MC, GEN, SchemaCodec.wrap(class_7145.field_37725),
                SchemaEditor.Side.SERVER_DATA, "worldgen/world_preset").withWikiUrl("https://minecraft.wiki/w/World_preset_definition"));
        // The only datapack entry here without withWikiUrl, so it carries no reference link.
        out.add(new CodecEntry("Flat Level Generator Preset", MC, GEN, SchemaCodec.wrap(class_7142.field_37711),
                SchemaEditor.Side.SERVER_DATA, "worldgen/flat_level_generator_preset"));
        out.add(new CodecEntry("Structure", MC, STRUCT, SchemaCodec.wrap(class_3195.field_37744),
                SchemaEditor.Side.SERVER_DATA, "worldgen/structure").withWikiUrl("https://minecraft.wiki/w/Structure_definition"));
        out.add(new CodecEntry("Structure Set", MC, STRUCT, SchemaCodec.wrap(class_7059.field_37195),
                SchemaEditor.Side.SERVER_DATA, "worldgen/structure_set").withWikiUrl("https://minecraft.wiki/w/Structure_set"));
        // template pools reference structure templates
        out.add(new CodecEntry("Template Pool", MC, STRUCT, SchemaCodec.wrap(class_3785.field_25853),
                SchemaEditor.Side.SERVER_DATA, "worldgen/template_pool")
                .withSidecars(new StructureTemplateSidecar()).withWikiUrl("https://minecraft.wiki/w/Template_pool"));
        // Filed under STRUCT together with Template Pool, whose sidecar handles the structure
        // templates that pools reference.
        out.add(new CodecEntry("Processor List", MC, STRUCT, SchemaCodec.wrap(class_3828.field_25876),
                SchemaEditor.Side.SERVER_DATA, "worldgen/processor_list").withWikiUrl("https://minecraft.wiki/w/Processor_list"));
        // Loot, predicate and item-modifier paths are single folder names directly under the
        // datapack namespace, with no "worldgen/" prefix.
        out.add(new CodecEntry("Loot Table", MC, LOOT, SchemaCodec.wrap(class_52.field_50021),
                SchemaEditor.Side.SERVER_DATA, "loot_table").withWikiUrl("https://minecraft.wiki/w/Loot_table"));
        out.add(new CodecEntry("Predicate", MC, LOOT, SchemaCodec.wrap(class_5341.field_51809),
                SchemaEditor.Side.SERVER_DATA, "predicate").withWikiUrl("https://minecraft.wiki/w/Predicate"));
        out.add(new CodecEntry("Item Modifier", MC, LOOT, SchemaCodec.wrap(class_131.field_50023),
                SchemaEditor.Side.SERVER_DATA, "item_modifier").withWikiUrl("https://minecraft.wiki/w/Item_modifier"));
        // Recipes and advancements share the PROG category.
        out.add(new CodecEntry("Recipe", MC, PROG, SchemaCodec.wrap(class_1860.field_47319),
                SchemaEditor.Side.SERVER_DATA, "recipe").withWikiUrl("https://minecraft.wiki/w/Recipe_(Java_Edition)"));
        out.add(new CodecEntry("Advancement", MC, PROG, SchemaCodec.wrap(class_161.field_47179),
                SchemaEditor.Side.SERVER_DATA, "advancement").withWikiUrl("https://minecraft.wiki/w/Advancement/JSON_format"));
        // ENCH groups the enchantment definition and the enchantment provider.
        out.add(new CodecEntry("Enchantment", MC, ENCH, SchemaCodec.wrap(class_1887.field_51643),
                SchemaEditor.Side.SERVER_DATA, "enchantment").withWikiUrl("https://minecraft.wiki/w/Enchantment_definition"));
        out.add(new CodecEntry("Enchantment Provider", MC, ENCH, SchemaCodec.wrap(class_9741.field_51731),
                SchemaEditor.Side.SERVER_DATA, "enchantment_provider").withWikiUrl("https://minecraft.wiki/w/Enchantment_provider"));
        // Wolf Variant is the only entry in the MOB category.
        out.add(new CodecEntry("Wolf Variant", MC, MOB, SchemaCodec.wrap(class_9346.field_49724),
                SchemaEditor.Side.SERVER_DATA, "wolf_variant").withWikiUrl("https://minecraft.wiki/w/Mob_variant_definitions"));
        // painting/banner textures are shown alongside via a texture sidecar
        out.add(new CodecEntry("Painting Variant", MC, DECO, SchemaCodec.wrap(class_1535.field_51596),
                SchemaEditor.Side.SERVER_DATA, "painting_variant")
                .withSidecars(new AssetTextureSidecar(v -> v instanceof class_1535 p ? p.comp_2672() : null, "textures/painting", "texture"))
                .withWikiUrl("https://minecraft.wiki/w/Painting_variant_definition"));
        // The extractor pattern-matches on class_2582 and returns null for any other value, so the
        // sidecar receives null instead of a ClassCastException. The painting entry above follows
        // the same shape with its own folder string.
        out.add(new CodecEntry("Banner Pattern", MC, DECO, SchemaCodec.wrap(class_2582.field_49757),
                SchemaEditor.Side.SERVER_DATA, "banner_pattern")
                .withSidecars(new AssetTextureSidecar(v -> v instanceof class_2582 b ? b.comp_2456() : null, "textures/entity/banner", "texture"))
                .withWikiUrl("https://minecraft.wiki/w/Banner_pattern_definition"));
        // Both trim entries point to the same reference page.
        out.add(new CodecEntry("Trim Material", MC, DECO, SchemaCodec.wrap(class_8054.field_42002),
                SchemaEditor.Side.SERVER_DATA, "trim_material").withWikiUrl("https://minecraft.wiki/w/Armor_trim_definition"));
        out.add(new CodecEntry("Trim Pattern", MC, DECO, SchemaCodec.wrap(class_8056.field_42014),
                SchemaEditor.Side.SERVER_DATA, "trim_pattern").withWikiUrl("https://minecraft.wiki/w/Armor_trim_definition"));
        // Instrument and Jukebox Song share the ITEM category.
        out.add(new CodecEntry("Instrument", MC, ITEM, SchemaCodec.wrap(class_7444.field_49260),
                SchemaEditor.Side.SERVER_DATA, "instrument").withWikiUrl("https://minecraft.wiki/w/Goat_horn_instrument_definition"));
        out.add(new CodecEntry("Jukebox Song", MC, ITEM, SchemaCodec.wrap(class_9793.field_52027),
                SchemaEditor.Side.SERVER_DATA, "jukebox_song").withWikiUrl("https://minecraft.wiki/w/Jukebox_song_definition"));
        // Damage, dimension and chat types make up the WORLD category.
        out.add(new CodecEntry("Damage Type", MC, WORLD, SchemaCodec.wrap(class_8110.field_42318),
                SchemaEditor.Side.SERVER_DATA, "damage_type").withWikiUrl("https://minecraft.wiki/w/Damage_type"));
        out.add(new CodecEntry("Dimension Type", MC, WORLD, SchemaCodec.wrap(class_2874.field_24757),
                SchemaEditor.Side.SERVER_DATA, "dimension_type").withWikiUrl("https://minecraft.wiki/w/Dimension_type"));
        out.add(new CodecEntry("Chat Type", MC, WORLD, SchemaCodec.wrap(class_2556.field_39227),
                SchemaEditor.Side.SERVER_DATA, "chat_type").withWikiUrl("https://minecraft.wiki/w/Chat_type"));

        // ---- client resources (asset-pack) files ----
        // Asset-pack files ({@code assets/...}), scoped to Side#CLIENT_RESOURCES.
        out.add(new CodecEntry("Font", MC,
                SchemaCodec.wrap(class_389.class_9245.field_49122.listOf().fieldOf("providers").codec()),
                SchemaEditor.Side.CLIENT_RESOURCES, "font")
                .withSidecars(new FontSidecar()).withWikiUrl("https://minecraft.wiki/w/Font"));
        // Atlas wraps its vanilla codec unchanged. The Font entry above instead wraps its provider
        // codec with listOf().fieldOf("providers").codec(), so a font file is read as an object
        // whose "providers" key holds a list of providers.
        out.add(new CodecEntry("Atlas", MC, SchemaCodec.wrap(class_7952.field_41397),
                SchemaEditor.Side.CLIENT_RESOURCES, "atlases").withWikiUrl("https://minecraft.wiki/w/Atlas"));
        // Sounds uses SoundsCodecs.CODEC from this package rather than a vanilla field. It passes
        // no folder path and is located by withRootFile("sounds.json") instead, with SoundSidecar
        // attached for the sound files.
        out.add(new CodecEntry("Sounds", MC, SchemaCodec.wrap(SoundsCodecs.CODEC),
                SchemaEditor.Side.CLIENT_RESOURCES).withRootFile("sounds.json")
                .withSidecars(new SoundSidecar()).withWikiUrl("https://minecraft.wiki/w/Sounds.json"));
        // root pack.mcmeta, used on both sides
        out.add(new CodecEntry(PACK_MCMETA_LABEL, MC,
                SchemaCodec.wrap(class_3272.field_45051.fieldOf("pack").codec()),
                SchemaEditor.Side.CLIENT_RESOURCES)
                .withRootFile("pack.mcmeta").withBothSides().withSidecars(new PackIconSidecar())
                .withWikiUrl("https://minecraft.wiki/w/Pack.mcmeta"));

        // The pack.mcmeta entry above wraps its codec with fieldOf("pack").codec(), so the edited
        // object sits under a "pack" key. Although it is created with CLIENT_RESOURCES,
        // withBothSides marks it for datapacks as well.
        return out;
    }
}
