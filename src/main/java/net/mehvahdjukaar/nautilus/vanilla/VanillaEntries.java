/*
 * Builds the catalog of formats the schema editor can open. entries() creates a new list and has
 * each add* helper append its rows in a fixed order, so every subgroup's rows stay together.
 * Data-pack rows go through data(), which wraps the codec with SchemaCodec.wrap, marks it
 * Side.SERVER_DATA and files it under MINECRAFT_GROUP with a subgroup and a container directory.
 * Resource-pack rows are built directly with Side.CLIENT_RESOURCES and no subgroup. Each row is
 * then extended fluently with an optional icon, preview, sidecars and a wiki link from wiki(). No
 * state is kept between calls.
 */
package net.mehvahdjukaar.nautilus.vanilla;

import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.List;

import net.mehvahdjukaar.codecui.SchemaCodec;
import net.mehvahdjukaar.nautilus.SchemaEditor.Side;
import net.mehvahdjukaar.nautilus.swing.preview.AdvancementPreview;
import net.mehvahdjukaar.nautilus.swing.preview.ArmorTrimPreview;
import net.mehvahdjukaar.nautilus.swing.preview.AtlasPreview;
import net.mehvahdjukaar.nautilus.swing.preview.AudioEventPreview;
import net.mehvahdjukaar.nautilus.swing.preview.FontPreview;
import net.mehvahdjukaar.nautilus.swing.preview.JigsawPreview;
import net.mehvahdjukaar.nautilus.swing.preview.LootTablePreview;
import net.mehvahdjukaar.nautilus.swing.preview.RecipePreview;
import net.mehvahdjukaar.nautilus.swing.preview.SoundsPreview;
import net.mehvahdjukaar.nautilus.swing.preview.TextureAssetPreview;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiICons;
import net.mehvahdjukaar.nautilus.swing.widget.LangWidget;
import net.mehvahdjukaar.nautilus.vanilla_impl.SoundsCodecs;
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
 * The Vanilla catalog — the {@link CodecEntry} rows for data-pack formats, grouped by subgroup
 * under the Minecraft group, plus the resource entries for resource-pack formats.
 */
public final class VanillaEntries {

    /**
     * Top-level group name shared by every row: the data() rows and the resource rows built in
     * addResources.
     */
    public static final String MINECRAFT_GROUP = "Minecraft";
    /**
     * Label of the pack metadata row, kept as a public constant, unlike the other labels, which
     * are inline literals.
     */
    public static final String PACK_MCMETA_LABEL = "Pack Metadata (pack.mcmeta)";

    /**
     * Returns a new ArrayList on each call, so callers may change it without affecting later
     * calls. The call order here is the row order: worldgen first and resources last.
     */
    public static List<CodecEntry> entries() {
        List<CodecEntry> entries = new ArrayList<>();
        addWorldgen(entries);
        addStructures(entries);
        addLoot(entries);
        addProgression(entries);
        addEnchantments(entries);
        addMobVariants(entries);
        addDecoration(entries);
        addItemsAndSound(entries);
        addWorld(entries);
        addResources(entries);
        return entries;
    }

    /**
     * All rows here share the subgroup "Worldgen", and their container directories all sit under
     * worldgen/.
     */
    private static void addWorldgen(List<CodecEntry> entries) {
        String worldgen = "Worldgen";
        entries.add(data("Configured Feature", worldgen, class_2975.field_25833,
                "worldgen/configured_feature").withWikiUrl(wiki("Configured_feature")));
        entries.add(data("Placed Feature", worldgen, class_6796.field_35729, "worldgen/placed_feature")
                .withWikiUrl(wiki("Placed_feature")));
        entries.add(data("Configured Carver", worldgen, class_2922.field_25832,
                "worldgen/configured_carver").withWikiUrl(wiki("Carver_definition")));
        entries.add(data("Biome", worldgen, class_1959.field_25819, "worldgen/biome")
                .withIcon(UiICons.biome()).withWikiUrl(wiki("Biome_definition")));
        entries.add(data("Noise Settings", worldgen, class_5284.field_24780,
                "worldgen/noise_settings").withWikiUrl(wiki("Noise_settings")));
        // The codec is a field of a nested class, class_5216.class_5487, not of a top-level class
        // like the other rows.
        entries.add(data("Noise", worldgen, class_5216.class_5487.field_35424, "worldgen/noise")
                .withWikiUrl(wiki("Noise")));
        entries.add(data("Density Function", worldgen, class_6910.field_37057,
                "worldgen/density_function").withWikiUrl(wiki("Density_function")));
        // The slug carries an anchor; wiki() appends it unchanged, so the link ends in
        // Dimension_definition#Multi_noise_parameter_list.
        entries.add(data("Multi-Noise Biome Parameters", worldgen,
                class_8197.field_42986,
                "worldgen/multi_noise_biome_source_parameter_list")
                .withWikiUrl(wiki("Dimension_definition#Multi_noise_parameter_list")));
        entries.add(data("World Preset", worldgen, class_7145.field_37725,
                "worldgen/world_preset").withWikiUrl(wiki("World_preset_definition")));
        // Unlike the other rows in this method, this row gets no wiki link and no icon.
        entries.add(data("Flat Level Generator Preset", worldgen, class_7142.field_37711,
                "worldgen/flat_level_generator_preset"));
    }

    /**
     * These are a separate subgroup, yet their container directories are still under worldgen/.
     */
    private static void addStructures(List<CodecEntry> entries) {
        String structures = "Structures";
        entries.add(data("Structure", structures, class_3195.field_37744, "worldgen/structure")
                .withIcon(UiICons.structure()).withWikiUrl(wiki("Structure_definition")));
        entries.add(data("Structure Set", structures, class_7059.field_37195, "worldgen/structure_set")
                .withWikiUrl(wiki("Structure_set")));
        // Template pools are the only rows given JigsawPreview and a StructureTemplateSidecar.
        entries.add(data("Template Pool", structures, class_3785.field_25853,
                "worldgen/template_pool").withIcon(UiICons.templatePool())
                .withPreview(JigsawPreview::new).withSidecars(new StructureTemplateSidecar())
                .withWikiUrl(wiki("Template_pool")));
        entries.add(data("Processor List", structures, class_3828.field_25876,
                "worldgen/processor_list").withWikiUrl(wiki("Processor_list")));
    }

    /**
     * The subgroup label contains an ampersand and is passed as plain text.
     */
    private static void addLoot(List<CodecEntry> entries) {
        String loot = "Loot & Predicates";
        entries.add(data("Loot Table", loot, class_52.field_50021, "loot_table")
                .withIcon(UiICons.lootTable()).withPreview(LootTablePreview::new)
                .withWikiUrl(wiki("Loot_table")));
        entries.add(data("Predicate", loot, class_5341.field_51809, "predicate")
                .withIcon(UiICons.predicate()).withWikiUrl(wiki("Predicate")));
        entries.add(data("Item Modifier", loot, class_131.field_50023, "item_modifier")
                .withWikiUrl(wiki("Item_modifier")));
    }

    private static void addProgression(List<CodecEntry> entries) {
        String progression = "Recipes & Advancements";
        // The slug has parentheses, and wiki() concatenates it without encoding them.
        entries.add(data("Recipe", progression, class_1860.field_47319, "recipe")
                .withIcon(UiICons.recipe()).withPreview(RecipePreview::new)
                .withWikiUrl(wiki("Recipe_(Java_Edition)")));
        // The slash in the slug becomes part of the page path as written.
        entries.add(data("Advancement", progression, class_161.field_47179, "advancement")
                .withIcon(UiICons.advancement()).withPreview(AdvancementPreview::new)
                .withWikiUrl(wiki("Advancement/JSON_format")));
    }

    private static void addEnchantments(List<CodecEntry> entries) {
        String enchantments = "Enchantments";
        entries.add(data("Enchantment", enchantments, class_1887.field_51643, "enchantment")
                .withIcon(UiICons.enchantment()).withWikiUrl(wiki("Enchantment_definition")));
        entries.add(data("Enchantment Provider", enchantments, class_9741.field_51731,
                "enchantment_provider").withWikiUrl(wiki("Enchantment_provider")));
    }

    /**
     * Holds a single row, so this subgroup has one entry.
     */
    private static void addMobVariants(List<CodecEntry> entries) {
        String variants = "Mob Variants";
        entries.add(data("Wolf Variant", variants, class_9346.field_49724, "wolf_variant")
                .withWikiUrl(wiki("Mob_variant_definitions")));
    }

    private static void addDecoration(List<CodecEntry> entries) {
        String decoration = "Decoration & Trims";
        // The preview reads the "asset_id" field and looks under textures/painting. The sidecar is
        // given the same directory plus an extractor: a class_1535 value yields comp_2672(), and
        // any other value, null included, yields null through the instanceof pattern.
        entries.add(data("Painting Variant", decoration, class_1535.field_51596, "painting_variant")
                .withIcon(UiICons.paintingVariant())
                .withPreview(ctx -> new TextureAssetPreview(ctx, "asset_id", "textures/painting"))
                .withSidecars(new AssetTextureSidecar(
                        v -> v instanceof class_1535 p ? p.comp_2672() : null,
                        "textures/painting", "texture"))
                .withWikiUrl(wiki("Painting_variant_definition")));
        // Same shape as the painting row, with class_2582, comp_2456() and textures/entity/banner
        // in place of the painting values.
        entries.add(data("Banner Pattern", decoration, class_2582.field_49757, "banner_pattern")
                .withIcon(UiICons.bannerPattern())
                .withPreview(ctx -> new TextureAssetPreview(ctx, "asset_id", "textures/entity/banner"))
                .withSidecars(new AssetTextureSidecar(
                        v -> v instanceof class_2582 b ? b.comp_2456() : null,
                        "textures/entity/banner", "texture"))
                .withWikiUrl(wiki("Banner_pattern_definition")));
        // The two trim rows share the armorTrim icon and the same wiki page. They differ only in
        // codec, container directory and the ArmorTrimPreview mode.
        entries.add(data("Trim Material", decoration, class_8054.field_42002, "trim_material")
                .withIcon(UiICons.armorTrim())
                .withPreview(ctx -> new ArmorTrimPreview(ctx, ArmorTrimPreview.Mode.MATERIAL))
                .withWikiUrl(wiki("Armor_trim_definition")));
        entries.add(data("Trim Pattern", decoration, class_8056.field_42014, "trim_pattern")
                .withIcon(UiICons.armorTrim())
                .withPreview(ctx -> new ArmorTrimPreview(ctx, ArmorTrimPreview.Mode.PATTERN))
                .withWikiUrl(wiki("Armor_trim_definition")));
    }

    private static void addItemsAndSound(List<CodecEntry> entries) {
        String itemsSound = "Items & Sound";
        // Both rows use AudioEventPreview through a constructor reference, with no extra
        // arguments.
        entries.add(data("Instrument", itemsSound, class_7444.field_49260, "instrument")
                .withIcon(UiICons.instrument()).withPreview(AudioEventPreview::new)
                .withWikiUrl(wiki("Goat_horn_instrument_definition")));
        entries.add(data("Jukebox Song", itemsSound, class_9793.field_52027, "jukebox_song")
                .withIcon(UiICons.jukeboxSong()).withPreview(AudioEventPreview::new)
                .withWikiUrl(wiki("Jukebox_song_definition")));
    }

    /**
     * The subgroup holds damage, dimension and chat types. None of these rows has a preview.
     */
    private static void addWorld(List<CodecEntry> entries) {
        String world = "World & Dimension";
        entries.add(data("Damage Type", world, class_8110.field_42318, "damage_type")
                .withIcon(UiICons.damageType()).withWikiUrl(wiki("Damage_type")));
        entries.add(data("Dimension Type", world, class_2874.field_24757, "dimension_type")
                .withWikiUrl(wiki("Dimension_type")));
        entries.add(data("Chat Type", world, class_2556.field_39227, "chat_type")
                .withWikiUrl(wiki("Chat_type")));
    }

    /**
     * Resource rows use the CodecEntry constructor without a subgroup, so they sit directly under
     * MINECRAFT_GROUP. The last two name a fixed root file instead of a container directory.
     */
    private static void addResources(List<CodecEntry> entries) {
        // listOf wraps the element codec as a list, fieldOf("providers") puts it under that key as
        // a MapCodec, and .codec() turns it back into a Codec. The file is therefore an object of
        // the form {"providers": [...]}.
        entries.add(new CodecEntry("Font", MINECRAFT_GROUP,
                SchemaCodec.wrap(class_389.class_9245.field_49122.listOf().fieldOf("providers").codec()), Side.CLIENT_RESOURCES, "font")
                .withIcon(UiICons.font()).withPreview(FontPreview::new).withSidecars(new FontSidecar())
                .withWikiUrl(wiki("Font")));
        // The atlas codec is wrapped as is, with "atlases" as the container directory.
        entries.add(new CodecEntry("Atlas", MINECRAFT_GROUP,
                SchemaCodec.wrap(class_7952.field_41397), Side.CLIENT_RESOURCES, "atlases")
                .withIcon(UiICons.atlas()).withPreview(AtlasPreview::new).withWikiUrl(wiki("Atlas")));
        // This is the only row not wrapped by SchemaCodec. LangWidget.DEF.bind takes an unbounded
        // string-to-string map, so a file like {"item.a": "A"} decodes to one key and one value.
        entries.add(new CodecEntry("Language", MINECRAFT_GROUP,
                LangWidget.DEF.bind(Codec.unboundedMap(Codec.STRING, Codec.STRING)),
                Side.CLIENT_RESOURCES, "lang").withIcon(UiICons.language()).withWikiUrl(wiki("Resource_pack#Language")));
        // No container directory is given; withRootFile("sounds.json") names the one file the row
        // edits.
        entries.add(new CodecEntry("Sounds", MINECRAFT_GROUP, SchemaCodec.wrap(SoundsCodecs.CODEC), Side.CLIENT_RESOURCES)
                .withRootFile("sounds.json").withIcon(UiICons.sounds()).withPreview(SoundsPreview::new)
                .withSidecars(new SoundSidecar()).withWikiUrl(wiki("Sounds.json")));
        // The pack codec sits under the "pack" key, so pack.mcmeta is read as {"pack": {...}}.
        // This is the only row that calls withBothSides, on top of Side.CLIENT_RESOURCES.
        entries.add(new CodecEntry(PACK_MCMETA_LABEL, MINECRAFT_GROUP,
                SchemaCodec.wrap(class_3272.field_45051.fieldOf("pack").codec()),
                Side.CLIENT_RESOURCES).withRootFile("pack.mcmeta").withIcon(UiICons.packMeta()).withBothSides()
                .withSidecars(new PackIconSidecar()).withWikiUrl(wiki("Pack.mcmeta")));
    }

    /** A data-pack datapoint: server-data side, under the Minecraft group, in the given subgroup and containerDir. */
    private static CodecEntry data(String label, String subgroup, Codec<?> codec, String containerDir) {
        // The codec is wrapped once, when the row is built; every call produces a new CodecEntry.
        return new CodecEntry(label, MINECRAFT_GROUP, subgroup, SchemaCodec.wrap(codec), Side.SERVER_DATA, containerDir);
    }

    /** Wraps a {@code minecraft.wiki/w/<page>} slug into its full URL. */
    private static String wiki(String page) {
        // Plain string concatenation with no escaping or checks. For example, "Loot_table" is
        // appended to the base wiki path, and an empty page yields just the base.
        return "https://minecraft.wiki/w/" + page;
    }
}
