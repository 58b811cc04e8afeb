/*
 * Builds the catalogue of Minecraft pack file formats that the editor offers as schema entries.
 * Each call to entries() creates a new list of 37 CodecEntry objects and fills it in source order,
 * with no state shared between calls. Each entry pairs a label, the "Minecraft" owner, usually a
 * category, a codec, a pack side and either a folder path or a root file name. Chained builder
 * calls then add an icon, a preview factory, sidecars and a reference link where one applies.
 * Every codec except the language map goes through SchemaCodec.wrap; the language map is bound
 * through LangWidget.DEF instead.
 */
package net.mehvahdjukaar.nautilus.vanilla_impl;

import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.List;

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
import net.minecraft.advancements.Advancement;
import net.minecraft.client.gui.font.providers.GlyphProviderDefinition;
import net.minecraft.client.renderer.block.dispatch.BlockStateModelDispatcher;
import net.minecraft.client.renderer.texture.atlas.SpriteSources;
import net.minecraft.network.chat.ChatType;
import net.minecraft.server.packs.metadata.pack.PackMetadataSection;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.animal.wolf.WolfVariant;
import net.minecraft.world.entity.decoration.painting.PaintingVariant;
import net.minecraft.world.item.Instrument;
import net.minecraft.world.item.JukeboxSong;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.providers.EnchantmentProvider;
import net.minecraft.world.item.equipment.trim.TrimMaterial;
import net.minecraft.world.item.equipment.trim.TrimPattern;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.MultiNoiseBiomeSourceParameterList;
import net.minecraft.world.level.block.entity.BannerPattern;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.DensityFunction;
import net.minecraft.world.level.levelgen.NoiseGeneratorSettings;
import net.minecraft.world.level.levelgen.carver.ConfiguredWorldCarver;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraft.world.level.levelgen.flat.FlatLevelGeneratorPreset;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.minecraft.world.level.levelgen.presets.WorldPreset;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.pools.StructureTemplatePool;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureProcessorType;
import net.minecraft.world.level.levelgen.synth.NormalNoise;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.functions.LootItemFunctions;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

import static net.mehvahdjukaar.codecui.SchemaCodec.wrap;

/**
 * Exposes Minecraft's own data and resource pack formats (worldgen, loot, recipes, advancements, enchantments,
 * fonts and similar) as schema entries, grouped by category.
 */
public final class VanillaConcepts {

    /**
     * Owner label passed as the second constructor argument of every entry, so all entries built
     * here share one owner string.
     */
    private static final String MC = "Minecraft";
    /**
     * Display name of the pack metadata entry built at the end of entries(). It is public, so any
     * code that finds that entry by label must use this exact string.
     */
    public static final String PACK_MCMETA_LABEL = "Pack Metadata (pack.mcmeta)";

    /**
     * Returns a fresh ArrayList on each call, so a caller may add to, remove from or reorder it
     * without affecting any other call. List order follows the order of the add calls below,
     * grouped by category. Each add receives the object returned by the last builder call in its
     * chain, so every with-call must return the configured entry.
     */
    public static List<CodecEntry> entries() {
        List<CodecEntry> e = new ArrayList<>();
        // Categories are plain strings, not an enum, so entries group together only when their
        // category strings match exactly; this one value is reused by the ten worldgen entries
        // that follow.
        String worldgen = "Worldgen";
        // server-side data files
        e.add(new CodecEntry("Configured Feature", MC, worldgen, wrap(ConfiguredFeature.DIRECT_CODEC), SchemaEditor.Side.SERVER_DATA, "worldgen/configured_feature")
                .withWikiUrl("https://minecraft.wiki/w/Configured_feature"));
        // Gets no icon or preview; an entry with only a link is the bare minimum used for most
        // formats in this group.
        e.add(new CodecEntry("Placed Feature", MC, worldgen, wrap(PlacedFeature.DIRECT_CODEC), SchemaEditor.Side.SERVER_DATA, "worldgen/placed_feature")
                .withWikiUrl("https://minecraft.wiki/w/Placed_feature"));
        e.add(new CodecEntry("Configured Carver", MC, worldgen, wrap(ConfiguredWorldCarver.DIRECT_CODEC), SchemaEditor.Side.SERVER_DATA, "worldgen/configured_carver")
                .withWikiUrl("https://minecraft.wiki/w/Carver_definition"));
        // Biome is the only worldgen entry given an icon; the other nine show no icon of their
        // own.
        e.add(new CodecEntry("Biome", MC, worldgen, wrap(Biome.DIRECT_CODEC), SchemaEditor.Side.SERVER_DATA, "worldgen/biome").withIcon(UiICons.biome())
                .withWikiUrl("https://minecraft.wiki/w/Biome_definition"));
        e.add(new CodecEntry("Noise Settings", MC, worldgen, wrap(NoiseGeneratorSettings.DIRECT_CODEC), SchemaEditor.Side.SERVER_DATA, "worldgen/noise_settings")
                .withWikiUrl("https://minecraft.wiki/w/Noise_settings"));
        e.add(new CodecEntry("Noise", MC, worldgen, wrap(NormalNoise.NoiseParameters.DIRECT_CODEC), SchemaEditor.Side.SERVER_DATA, "worldgen/noise")
                .withWikiUrl("https://minecraft.wiki/w/Noise"));
        e.add(new CodecEntry("Density Function", MC, worldgen, wrap(DensityFunction.DIRECT_CODEC), SchemaEditor.Side.SERVER_DATA, "worldgen/density_function")
                .withWikiUrl("https://minecraft.wiki/w/Density_function"));
        // The folder path here is the full registry directory, split onto the next line only
        // because of its length; the reference link points at a section anchor rather than a whole
        // page.
        e.add(new CodecEntry("Multi-Noise Biome Parameters", MC, worldgen, wrap(MultiNoiseBiomeSourceParameterList.DIRECT_CODEC), SchemaEditor.Side.SERVER_DATA,
                "worldgen/multi_noise_biome_source_parameter_list").withWikiUrl("https://minecraft.wiki/w/Dimension_definition#Multi_noise_parameter_list"));
        e.add(new CodecEntry("World Preset", MC, worldgen, wrap(WorldPreset.DIRECT_CODEC), SchemaEditor.Side.SERVER_DATA, "worldgen/world_preset")
                .withWikiUrl("https://minecraft.wiki/w/World_preset_definition"));
        // This is the only entry in the whole list with no reference link, so code that reads the
        // link must cope with it being absent.
        e.add(new CodecEntry("Flat Level Generator Preset", MC, worldgen, wrap(FlatLevelGeneratorPreset.DIRECT_CODEC), SchemaEditor.Side.SERVER_DATA, "worldgen/flat_level_generator_preset"));

        // structures & jigsaw
        String structures = "Structures";
        // The preview is supplied as a constructor reference, so a new StructurePreview is built
        // from the context each time the editor asks for one, not shared between uses.
        e.add(new CodecEntry("Structure", MC, structures, wrap(Structure.DIRECT_CODEC), SchemaEditor.Side.SERVER_DATA, "worldgen/structure").withIcon(UiICons.structure())
                .withPreview(StructurePreview::new).withWikiUrl("https://minecraft.wiki/w/Structure_definition"));
        e.add(new CodecEntry("Structure Set", MC, structures, wrap(StructureSet.DIRECT_CODEC), SchemaEditor.Side.SERVER_DATA, "worldgen/structure_set")
                .withWikiUrl("https://minecraft.wiki/w/Structure_set"));
        // Template pools combine a jigsaw preview with a StructureTemplateSidecar. They are the
        // only structure-group entry that gets both a preview and a sidecar.
        e.add(new CodecEntry("Template Pool", MC, structures, wrap(StructureTemplatePool.DIRECT_CODEC), SchemaEditor.Side.SERVER_DATA, "worldgen/template_pool").withIcon(UiICons.templatePool())
                .withPreview(JigsawPreview::new).withSidecars(new StructureTemplateSidecar()).withWikiUrl("https://minecraft.wiki/w/Template_pool"));
        // The processor list format is described by StructureProcessorType.DIRECT_CODEC, while the
        // folder is worldgen/processor_list; the label and folder follow the file format, not the
        // codec's class.
        e.add(new CodecEntry("Processor List", MC, structures, wrap(StructureProcessorType.DIRECT_CODEC), SchemaEditor.Side.SERVER_DATA, "worldgen/processor_list")
                .withWikiUrl("https://minecraft.wiki/w/Processor_list"));

        // loot & predicates
        String loot = "Loot & Predicates";
        // Folder paths are relative and singular here ("loot_table"), matching the directory names
        // used for data packs rather than the plural class-style names.
        e.add(new CodecEntry("Loot Table", MC, loot, wrap(LootTable.DIRECT_CODEC), SchemaEditor.Side.SERVER_DATA, "loot_table").withIcon(UiICons.lootTable())
                .withPreview(LootTablePreview::new).withWikiUrl("https://minecraft.wiki/w/Loot_table"));
        e.add(new CodecEntry("Predicate", MC, loot, wrap(LootItemCondition.DIRECT_CODEC), SchemaEditor.Side.SERVER_DATA, "predicate").withIcon(UiICons.predicate())
                .withWikiUrl("https://minecraft.wiki/w/Predicate"));
        // Item modifiers use LootItemFunctions.ROOT_CODEC rather than a DIRECT_CODEC, unlike the
        // other two loot entries.
        e.add(new CodecEntry("Item Modifier", MC, loot, wrap(LootItemFunctions.ROOT_CODEC), SchemaEditor.Side.SERVER_DATA, "item_modifier")
                .withWikiUrl("https://minecraft.wiki/w/Item_modifier"));

        // recipes & advancements
        String progression = "Recipes & Advancements";
        // Recipes and advancements use each type's CODEC field rather than a DIRECT_CODEC, and
        // both get a custom preview.
        e.add(new CodecEntry("Recipe", MC, progression, wrap(Recipe.CODEC), SchemaEditor.Side.SERVER_DATA, "recipe").withIcon(UiICons.recipe())
                .withPreview(RecipePreview::new).withWikiUrl("https://minecraft.wiki/w/Recipe_(Java_Edition)"));
        e.add(new CodecEntry("Advancement", MC, progression, wrap(Advancement.CODEC), SchemaEditor.Side.SERVER_DATA, "advancement").withIcon(UiICons.advancement())
                .withPreview(AdvancementPreview::new).withWikiUrl("https://minecraft.wiki/w/Advancement/JSON_format"));

        // enchantments
        String enchantments = "Enchantments";
        e.add(new CodecEntry("Enchantment", MC, enchantments, wrap(Enchantment.DIRECT_CODEC), SchemaEditor.Side.SERVER_DATA, "enchantment").withIcon(UiICons.enchantment())
                .withWikiUrl("https://minecraft.wiki/w/Enchantment_definition"));
        e.add(new CodecEntry("Enchantment Provider", MC, enchantments, wrap(EnchantmentProvider.DIRECT_CODEC), SchemaEditor.Side.SERVER_DATA, "enchantment_provider")
                .withWikiUrl("https://minecraft.wiki/w/Enchantment_provider"));

        // mob & entity variants
        String variants = "Mob Variants";
        // The only entry in the "Mob Variants" category, so that group holds a single item.
        e.add(new CodecEntry("Wolf Variant", MC, variants, wrap(WolfVariant.DIRECT_CODEC), SchemaEditor.Side.SERVER_DATA, "wolf_variant")
                .withWikiUrl("https://minecraft.wiki/w/Mob_variant_definitions"));

        // decoration
        String decoration = "Decoration & Trims";
        // The preview reads the "asset_id" field and looks under "textures/painting". The sidecar
        // gets its id from a lambda that returns assetId() only when the decoded value is a
        // PaintingVariant and null otherwise. The same folder string is passed to both, so the
        // preview and the sidecar refer to the same texture location.
        e.add(new CodecEntry("Painting Variant", MC, decoration, wrap(PaintingVariant.DIRECT_CODEC), SchemaEditor.Side.SERVER_DATA, "painting_variant").withIcon(UiICons.paintingVariant())
                .withPreview(ctx -> new TextureAssetPreview(ctx, "asset_id", "textures/painting"))
                .withSidecars(new AssetTextureSidecar(v -> v instanceof PaintingVariant pv ? pv.assetId() : null, "textures/painting", "texture"))
                .withWikiUrl("https://minecraft.wiki/w/Painting_variant_definition"));
        // Same preview and sidecar arrangement as painting variants, but with BannerPattern's
        // assetId() and the "textures/entity/banner" folder. A value of any other type makes the
        // sidecar lambda yield null.
        e.add(new CodecEntry("Banner Pattern", MC, decoration, wrap(BannerPattern.DIRECT_CODEC), SchemaEditor.Side.SERVER_DATA, "banner_pattern").withIcon(UiICons.bannerPattern())
                .withPreview(ctx -> new TextureAssetPreview(ctx, "asset_id", "textures/entity/banner"))
                .withSidecars(new AssetTextureSidecar(v -> v instanceof BannerPattern bp ? bp.assetId() : null, "textures/entity/banner", "texture"))
                .withWikiUrl("https://minecraft.wiki/w/Banner_pattern_definition"));
        // Trim material and trim pattern share the armor-trim icon and the ArmorTrimPreview class.
        // Only the Mode argument, MATERIAL here and PATTERN in the next entry, tells the two
        // previews apart.
        e.add(new CodecEntry("Trim Material", MC, decoration, wrap(TrimMaterial.DIRECT_CODEC), SchemaEditor.Side.SERVER_DATA, "trim_material").withIcon(UiICons.armorTrim())
                .withPreview(ctx -> new ArmorTrimPreview(ctx, ArmorTrimPreview.Mode.MATERIAL)).withWikiUrl("https://minecraft.wiki/w/Armor_trim_definition"));
        e.add(new CodecEntry("Trim Pattern", MC, decoration, wrap(TrimPattern.DIRECT_CODEC), SchemaEditor.Side.SERVER_DATA, "trim_pattern").withIcon(UiICons.armorTrim())
                .withPreview(ctx -> new ArmorTrimPreview(ctx, ArmorTrimPreview.Mode.PATTERN)).withWikiUrl("https://minecraft.wiki/w/Armor_trim_definition"));

        // items & sound
        String itemsSound = "Items & Sound";
        // Instruments and jukebox songs both use AudioEventPreview, so one preview class serves
        // two different codecs.
        e.add(new CodecEntry("Instrument", MC, itemsSound, wrap(Instrument.DIRECT_CODEC), SchemaEditor.Side.SERVER_DATA, "instrument").withIcon(UiICons.instrument())
                .withPreview(AudioEventPreview::new).withWikiUrl("https://minecraft.wiki/w/Goat_horn_instrument_definition"));
        e.add(new CodecEntry("Jukebox Song", MC, itemsSound, wrap(JukeboxSong.DIRECT_CODEC), SchemaEditor.Side.SERVER_DATA, "jukebox_song").withIcon(UiICons.jukeboxSong())
                .withPreview(AudioEventPreview::new).withWikiUrl("https://minecraft.wiki/w/Jukebox_song_definition"));

        // world & dimension
        String world = "World & Dimension";
        // Damage, dimension and chat types make up the "World & Dimension" group; only damage type
        // gets an icon.
        e.add(new CodecEntry("Damage Type", MC, world, wrap(DamageType.DIRECT_CODEC), SchemaEditor.Side.SERVER_DATA, "damage_type").withIcon(UiICons.damageType())
                .withWikiUrl("https://minecraft.wiki/w/Damage_type"));
        e.add(new CodecEntry("Dimension Type", MC, world, wrap(DimensionType.DIRECT_CODEC), SchemaEditor.Side.SERVER_DATA, "dimension_type").withWikiUrl("https://minecraft.wiki/w/Dimension_type"));
        e.add(new CodecEntry("Chat Type", MC, world, wrap(ChatType.DIRECT_CODEC), SchemaEditor.Side.SERVER_DATA, "chat_type").withWikiUrl("https://minecraft.wiki/w/Chat_type"));

        // resource descriptors/codecs
        e.add(new CodecEntry("Font", MC, wrap(GlyphProviderDefinition.Conditional.CODEC.listOf().fieldOf("providers").codec()), SchemaEditor.Side.CLIENT_RESOURCES, "font").withIcon(UiICons.font())
                .withPreview(FontPreview::new).withSidecars(new FontSidecar()).withWikiUrl("https://minecraft.wiki/w/Font"));
        // Client resource entries such as this one use the constructor without a category
        // argument. The first of this group, Font, wraps its provider list codec with
        // fieldOf("providers") so the file is an object holding that list.
        e.add(new CodecEntry("Atlas", MC, wrap(SpriteSources.FILE_CODEC), SchemaEditor.Side.CLIENT_RESOURCES, "atlases").withIcon(UiICons.atlas()).withPreview(AtlasPreview::new)
                .withWikiUrl("https://minecraft.wiki/w/Atlas"));
        // Blockstate files sit under the "blockstates" folder and have an icon but no preview.
        e.add(new CodecEntry("Blockstate", MC, wrap(BlockStateModelDispatcher.CODEC), SchemaEditor.Side.CLIENT_RESOURCES, "blockstates").withIcon(UiICons.blockState())
                .withWikiUrl("https://minecraft.wiki/w/Model#Block_states"));

        // client language files
        e.add(new CodecEntry("Language", MC, LangWidget.DEF.bind(Codec.unboundedMap(Codec.STRING, Codec.STRING)), SchemaEditor.Side.CLIENT_RESOURCES, "lang")
                .withIcon(UiICons.language()).withWikiUrl("https://minecraft.wiki/w/Resource_pack#Language"));

        // root files (sounds.json, pack.mcmeta)
        e.add(new CodecEntry("Sounds", MC, wrap(SoundsCodecs.CODEC), SchemaEditor.Side.CLIENT_RESOURCES)
                .withRootFile("sounds.json").withIcon(UiICons.sounds()).withPreview(SoundsPreview::new)
                .withSidecars(new SoundSidecar()).withWikiUrl("https://minecraft.wiki/w/Sounds.json"));
        // The pack codec is nested under a "pack" key with fieldOf(...).codec(), so the edited
        // file is a top-level object holding a "pack" field. Like Sounds just above, it is bound
        // to a root file name instead of a folder. It is declared CLIENT_RESOURCES and then
        // widened by withBothSides(). PackIconSidecar is attached next to the metadata.
        e.add(new CodecEntry(PACK_MCMETA_LABEL, MC, wrap(PackMetadataSection.CLIENT_TYPE.codec().fieldOf("pack").codec()),
                SchemaEditor.Side.CLIENT_RESOURCES).withRootFile("pack.mcmeta").withIcon(UiICons.packMeta()).withBothSides()
                .withSidecars(new PackIconSidecar()).withWikiUrl("https://minecraft.wiki/w/Pack.mcmeta"));
        // Hands the caller the same mutable list that was filled above; nothing here keeps a
        // reference to it.
        return e;
    }
}
