// Stand-in for Minecraft's RegistryDataLoader (intermediary class_7655), written from the mod's calls.
package net.minecraft;

import com.mojang.serialization.Codec;

import java.util.List;

/** The registries data packs fill, each with the codec of its elements. */
public final class class_7655 {
    /** WORLDGEN_REGISTRIES. */
    public static final List<class_7657<?>> field_39968 = List.of(
            data("dimension_type", class_2874.field_24757),
            data("worldgen/biome", class_1959.field_25819),
            data("chat_type", class_2556.field_39227),
            data("worldgen/configured_carver", class_2922.field_25832),
            data("worldgen/configured_feature", class_2975.field_25833),
            data("worldgen/placed_feature", class_6796.field_35729),
            data("worldgen/structure", class_3195.field_37744),
            data("worldgen/structure_set", class_7059.field_37195),
            data("worldgen/processor_list", class_3828.field_25876),
            data("worldgen/template_pool", class_3785.field_25853),
            data("worldgen/noise_settings", class_5284.field_24780),
            data("worldgen/noise", class_5216.class_5487.field_35424),
            data("worldgen/density_function", class_6910.field_37057),
            data("worldgen/world_preset", class_7145.field_37725),
            data("worldgen/flat_level_generator_preset", class_7142.field_37711),
            data("worldgen/multi_noise_biome_source_parameter_list", class_8197.field_42986),
            data("trim_pattern", class_8056.field_42014),
            data("trim_material", class_8054.field_42002),
            data("wolf_variant", class_9346.field_49724),
            data("wolf_sound_variant", class_10823.field_57076),
            data("pig_variant", class_10586.field_55680),
            data("frog_variant", class_7106.field_56276),
            data("cat_variant", class_7375.field_56257),
            data("cow_variant", class_10731.field_56425),
            data("chicken_variant", class_10756.field_56538),
            data("painting_variant", class_1535.field_51596),
            data("damage_type", class_8110.field_42318),
            data("banner_pattern", class_2582.field_49757),
            data("enchantment", class_1887.field_51643),
            data("enchantment_provider", class_9741.field_51731),
            data("jukebox_song", class_9793.field_52027),
            data("instrument", class_7444.field_49260),
            data("dialog", class_11419.field_60620));

    /** DIMENSION_REGISTRIES. */
    public static final List<class_7657<?>> field_39969 = List.of(data("dimension", class_5363.field_25411));

    private class_7655() {
    }

    private static <T> class_7657<T> data(String path, Codec<T> codec) {
        return new class_7657<>(class_5321.method_29180(class_2960.method_60656(path)), codec);
    }

    /** RegistryDataLoader.RegistryData: a registry key and the codec of its elements. */
    public record class_7657<T>(class_5321<? extends class_2378<T>> comp_985, Codec<T> comp_986) {
    }
}
