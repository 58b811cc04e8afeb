/*
 * Builds the catalogue of Minecraft JSON formats the workbench can edit, one CodecEntry per
 * format. Each entry combines a display name, the shared source label, usually a category string,
 * a codec passed through SchemaCodec.wrap, the side the format belongs to and, for all but one
 * entry, the folder its files use. entries() is the only method and makes a new ArrayList on every
 * call, so callers may change the result without affecting later calls. Entries keep their
 * insertion order: every SERVER_DATA entry, group by group, comes before the CLIENT_RESOURCES
 * entries.
 */
package net.mehvahdjukaar.nautilus;

import java.util.ArrayList;
import java.util.List;

import net.mehvahdjukaar.codecui.SchemaCodec;
import net.mehvahdjukaar.nautilus.workbench.CodecEntry;
import net.minecraft.class_10186;
import net.minecraft.class_10434;
import net.minecraft.class_10586;
import net.minecraft.class_10731;
import net.minecraft.class_10756;
import net.minecraft.class_10823;
import net.minecraft.class_11326;
import net.minecraft.class_11419;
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
import net.minecraft.class_7106;
import net.minecraft.class_7142;
import net.minecraft.class_7145;
import net.minecraft.class_7375;
import net.minecraft.class_7444;
import net.minecraft.class_7952;
import net.minecraft.class_8054;
import net.minecraft.class_8056;
import net.minecraft.class_8110;
import net.minecraft.class_8197;
import net.minecraft.class_9346;
import net.minecraft.class_9741;
import net.minecraft.class_9793;
import net.minecraft.class_9962;

/**
 * Lists the vanilla codecs that can be edited without live registries or
 * level context, grouped by category, each with the data or resource folder
 * it belongs to.
 */
public final class VanillaCodecs {

    /**
     * Source label passed as the second argument of every entry, so every entry built here reports
     * the same origin.
     */
    private static final String MC = "Minecraft";

    /**
     * Appends entries one group at a time, and each group reuses one local category string. Two
     * entries fall into the same group only when they are given the same string here, so a new
     * format has to reuse the matching variable. Nothing is cached, and the list holds exactly the
     * calls below, in order.
     */
    public static List<CodecEntry> entries() {
        List<CodecEntry> out = new ArrayList<>();
        // Every folder in this group starts with "worldgen/", so these files sit one level below
        // the plain folders used by most later groups.
        String wg = "Worldgen";
        // Arguments run: display name, source label, category, wrapped codec, side, and folder.
        out.add(new CodecEntry("Configured Feature", MC, wg,
                SchemaCodec.wrap(class_2975.field_25833), SchemaEditor.Side.SERVER_DATA, "worldgen/configured_feature"));
        out.add(new CodecEntry("Placed Feature", MC, wg,
                SchemaCodec.wrap(class_6796.field_35729), SchemaEditor.Side.SERVER_DATA, "worldgen/placed_feature"));
        out.add(new CodecEntry("Configured Carver", MC, wg,
                SchemaCodec.wrap(class_2922.field_25832), SchemaEditor.Side.SERVER_DATA, "worldgen/configured_carver"));
        out.add(new CodecEntry("Biome", MC, wg,
                SchemaCodec.wrap(class_1959.field_25819), SchemaEditor.Side.SERVER_DATA, "worldgen/biome"));
        out.add(new CodecEntry("Noise Settings", MC, wg,
                SchemaCodec.wrap(class_5284.field_24780), SchemaEditor.Side.SERVER_DATA, "worldgen/noise_settings"));
        out.add(new CodecEntry("Noise", MC, wg,
                SchemaCodec.wrap(class_5216.class_5487.field_35424), SchemaEditor.Side.SERVER_DATA, "worldgen/noise"));
        out.add(new CodecEntry("Density Function", MC, wg,
                SchemaCodec.wrap(class_6910.field_37057), SchemaEditor.Side.SERVER_DATA, "worldgen/density_function"));
        // Label and folder are separate strings: "Multi-Noise Biome Parameters" goes with
        // multi_noise_biome_source_parameter_list. Renaming a label therefore leaves the folder
        // argument unchanged.
        out.add(new CodecEntry("Multi-Noise Biome Parameters", MC, wg,
                SchemaCodec.wrap(class_8197.field_42986), SchemaEditor.Side.SERVER_DATA,
                "worldgen/multi_noise_biome_source_parameter_list"));
        out.add(new CodecEntry("World Preset", MC, wg,
                SchemaCodec.wrap(class_7145.field_37725), SchemaEditor.Side.SERVER_DATA, "worldgen/world_preset"));
        out.add(new CodecEntry("Flat Level Generator Preset", MC, wg,
                SchemaCodec.wrap(class_7142.field_37711), SchemaEditor.Side.SERVER_DATA,
                "worldgen/flat_level_generator_preset"));

        // Structure formats get their own category even though their folders also start with
        // "worldgen/", because category and folder are set independently.
        String st = "Structures";
        out.add(new CodecEntry("Structure", MC, st,
                SchemaCodec.wrap(class_3195.field_37744), SchemaEditor.Side.SERVER_DATA, "worldgen/structure"));
        out.add(new CodecEntry("Structure Set", MC, st,
                SchemaCodec.wrap(class_7059.field_37195), SchemaEditor.Side.SERVER_DATA, "worldgen/structure_set"));
        out.add(new CodecEntry("Template Pool", MC, st,
                SchemaCodec.wrap(class_3785.field_25853), SchemaEditor.Side.SERVER_DATA, "worldgen/template_pool"));
        out.add(new CodecEntry("Processor List", MC, st,
                SchemaCodec.wrap(class_3828.field_25876), SchemaEditor.Side.SERVER_DATA, "worldgen/processor_list"));

        // Loot tables, predicates and item modifiers share one group, and their folders are single
        // names with no subfolder.
        String lp = "Loot & Predicates";
        out.add(new CodecEntry("Loot Table", MC, lp,
                SchemaCodec.wrap(class_52.field_50021), SchemaEditor.Side.SERVER_DATA, "loot_table"));
        out.add(new CodecEntry("Predicate", MC, lp,
                SchemaCodec.wrap(class_5341.field_51809), SchemaEditor.Side.SERVER_DATA, "predicate"));
        out.add(new CodecEntry("Item Modifier", MC, lp,
                SchemaCodec.wrap(class_131.field_50023), SchemaEditor.Side.SERVER_DATA, "item_modifier"));

        String rp = "Recipes & Advancements";
        out.add(new CodecEntry("Recipe", MC, rp,
                SchemaCodec.wrap(class_1860.field_47319), SchemaEditor.Side.SERVER_DATA, "recipe"));
        out.add(new CodecEntry("Advancement", MC, rp,
                SchemaCodec.wrap(class_161.field_47179), SchemaEditor.Side.SERVER_DATA, "advancement"));

        // Category strings are only labels. An ampersand in a name such as "Loot & Predicates" is
        // kept as written.
        String en = "Enchantments";
        out.add(new CodecEntry("Enchantment", MC, en,
                SchemaCodec.wrap(class_1887.field_51643), SchemaEditor.Side.SERVER_DATA, "enchantment"));
        out.add(new CodecEntry("Enchantment Provider", MC, en,
                SchemaCodec.wrap(class_9741.field_51731), SchemaEditor.Side.SERVER_DATA, "enchantment_provider"));

        // In this group each folder is the label in lower case with underscores, for example "Wolf
        // Sound Variant" becomes "wolf_sound_variant".
        String mv = "Mob Variants";
        out.add(new CodecEntry("Wolf Variant", MC, mv,
                SchemaCodec.wrap(class_9346.field_49724), SchemaEditor.Side.SERVER_DATA, "wolf_variant"));
        out.add(new CodecEntry("Wolf Sound Variant", MC, mv,
                SchemaCodec.wrap(class_10823.field_57076), SchemaEditor.Side.SERVER_DATA, "wolf_sound_variant"));
        out.add(new CodecEntry("Cat Variant", MC, mv,
                SchemaCodec.wrap(class_7375.field_56257), SchemaEditor.Side.SERVER_DATA, "cat_variant"));
        out.add(new CodecEntry("Frog Variant", MC, mv,
                SchemaCodec.wrap(class_7106.field_56276), SchemaEditor.Side.SERVER_DATA, "frog_variant"));
        out.add(new CodecEntry("Pig Variant", MC, mv,
                SchemaCodec.wrap(class_10586.field_55680), SchemaEditor.Side.SERVER_DATA, "pig_variant"));
        out.add(new CodecEntry("Cow Variant", MC, mv,
                SchemaCodec.wrap(class_10731.field_56425), SchemaEditor.Side.SERVER_DATA, "cow_variant"));
        out.add(new CodecEntry("Chicken Variant", MC, mv,
                SchemaCodec.wrap(class_10756.field_56538), SchemaEditor.Side.SERVER_DATA, "chicken_variant"));

        String dc = "Decoration & Trims";
        out.add(new CodecEntry("Painting Variant", MC, dc,
                SchemaCodec.wrap(class_1535.field_51596), SchemaEditor.Side.SERVER_DATA, "painting_variant"));
        out.add(new CodecEntry("Banner Pattern", MC, dc,
                SchemaCodec.wrap(class_2582.field_49757), SchemaEditor.Side.SERVER_DATA, "banner_pattern"));
        out.add(new CodecEntry("Trim Material", MC, dc,
                SchemaCodec.wrap(class_8054.field_42002), SchemaEditor.Side.SERVER_DATA, "trim_material"));
        out.add(new CodecEntry("Trim Pattern", MC, dc,
                SchemaCodec.wrap(class_8056.field_42014), SchemaEditor.Side.SERVER_DATA, "trim_pattern"));

        String is = "Items & Sound";
        out.add(new CodecEntry("Instrument", MC, is,
                SchemaCodec.wrap(class_7444.field_49260), SchemaEditor.Side.SERVER_DATA, "instrument"));
        out.add(new CodecEntry("Jukebox Song", MC, is,
                SchemaCodec.wrap(class_9793.field_52027), SchemaEditor.Side.SERVER_DATA, "jukebox_song"));

        // Dialog, chat, damage and dimension types are grouped together here although they share
        // no folder prefix.
        String wd = "World & Dimension";
        out.add(new CodecEntry("Damage Type", MC, wd,
                SchemaCodec.wrap(class_8110.field_42318), SchemaEditor.Side.SERVER_DATA, "damage_type"));
        out.add(new CodecEntry("Dimension Type", MC, wd,
                SchemaCodec.wrap(class_2874.field_24757), SchemaEditor.Side.SERVER_DATA, "dimension_type"));
        out.add(new CodecEntry("Chat Type", MC, wd,
                SchemaCodec.wrap(class_2556.field_39227), SchemaEditor.Side.SERVER_DATA, "chat_type"));
        out.add(new CodecEntry("Dialog", MC, wd,
                SchemaCodec.wrap(class_11419.field_60620), SchemaEditor.Side.SERVER_DATA, "dialog"));

        // From here on the entries use CLIENT_RESOURCES and a shorter constructor with no category
        // argument, while the folder stays last. "items" is the folder for item model definitions.
        out.add(new CodecEntry("Item Model Definition", MC,
                SchemaCodec.wrap(class_10434.field_55327), SchemaEditor.Side.CLIENT_RESOURCES, "items"));
        // A font file holds its provider list under a "providers" field.
        out.add(new CodecEntry("Font", MC,
                SchemaCodec.wrap(class_389.class_9245.field_49122.listOf().fieldOf("providers").codec()),
                SchemaEditor.Side.CLIENT_RESOURCES, "font"));
        // The folder here is plural ("atlases") while the label is singular, one more reason not
        // to derive folders from labels.
        out.add(new CodecEntry("Atlas", MC,
                SchemaCodec.wrap(class_7952.field_41397), SchemaEditor.Side.CLIENT_RESOURCES, "atlases"));
        out.add(new CodecEntry("Post Effect", MC,
                SchemaCodec.wrap(class_9962.field_53111), SchemaEditor.Side.CLIENT_RESOURCES, "post_effect"));
        out.add(new CodecEntry("Equipment Model", MC,
                SchemaCodec.wrap(class_10186.field_54120), SchemaEditor.Side.CLIENT_RESOURCES, "equipment"));
        out.add(new CodecEntry("Waypoint Style", MC,
                SchemaCodec.wrap(class_11326.field_60323), SchemaEditor.Side.CLIENT_RESOURCES, "waypoint_style"));
        // Pack metadata passes no folder, since it names the single pack.mcmeta file. Its codec is
        // nested under a "pack" field, so the edited JSON is an object whose content sits in one
        // "pack" member.
        out.add(new CodecEntry("Pack Metadata (pack.mcmeta)", MC,
                SchemaCodec.wrap(class_3272.field_61155.comp_3437().fieldOf("pack").codec()),
                SchemaEditor.Side.CLIENT_RESOURCES));
        return out;
    }

}
