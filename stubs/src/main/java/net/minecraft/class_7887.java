// Stand-in for Minecraft's VanillaRegistries (intermediary class_7887), written from the mod's calls.
package net.minecraft;

import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/** Builds the game's full registry set: the built-in registries plus the data-pack registries with their code-defined entries. */
public final class class_7887 {
    private class_7887() {
    }

    /**
     * createLookup: the built-in registries (bootstrapped) and a fresh registry for every data-pack
     * registry, holding the entries the game defines in code that the stand-in carries
     * ({@code minecraft:plains} biome, the {@code minecraft:empty} template pool).
     */
    public static class_5455.class_6891 method_46817() {
        class_2966.method_12851();
        List<class_2378<?>> registries = new ArrayList<>(class_7923.all());
        class_2370<class_1959> biomes = null;
        class_2370<class_3785> pools = null;
        for (List<class_7655.class_7657<?>> group : List.of(class_7655.field_39968, class_7655.field_39969)) {
            for (class_7655.class_7657<?> data : group) {
                class_2370<?> registry = new class_2370<>(data.comp_985());
                registries.add(registry);
                String path = data.comp_985().method_29177().method_12832();
                if (path.equals("worldgen/biome")) biomes = cast(registry);
                if (path.equals("worldgen/template_pool")) pools = cast(registry);
            }
        }
        class_2378.method_10230(biomes, class_2960.method_60656("plains"), new class_1959(JsonParser.parseString(
                "{\"has_precipitation\":true,\"temperature\":0.8,\"downfall\":0.4,"
                        + "\"effects\":{\"sky_color\":7907327,\"fog_color\":12638463,\"water_color\":4159204,\"water_fog_color\":329011},"
                        + "\"spawners\":{},\"spawn_costs\":{},\"carvers\":[],\"features\":[]}")));
        class_2378.method_10230(pools, class_2960.method_60656("empty"), new class_3785(JsonParser.parseString(
                "{\"fallback\":\"minecraft:empty\",\"elements\":[]}")));
        return new class_5455.class_6891(registries);
    }

    @SuppressWarnings("unchecked")
    private static <T> class_2370<T> cast(class_2370<?> registry) {
        return (class_2370<T>) registry;
    }
}
