// Stand-in for Minecraft's LootParams (intermediary class_8567), written from the mod's calls.
package net.minecraft;

import java.util.Map;

/** What a loot table is rolled with: the level, the context values and the luck. */
public final class class_8567 {
    private final class_3218 level;
    private final class_10352 params;
    private final float luck;

    /**
     * dynamicDrops is ignored here, unlike Minecraft, which keeps it.
     */
    public class_8567(class_3218 level, class_10352 params, Map<class_2960, ?> dynamicDrops, float luck) {
        this.level = level;
        this.params = params;
        this.luck = luck;
    }

    /** LootParams from a plain map of context values (older form). */
    public class_8567(class_3218 level, Map<class_169<?>, Object> params, Map<class_2960, ?> dynamicDrops, float luck) {
        this(level, mapOf(params), dynamicDrops, luck);
    }

    private static class_10352 mapOf(Map<class_169<?>, Object> params) {
        class_10352.class_10353 builder = new class_10352.class_10353();
        params.forEach((k, v) -> builder.put(k, v));
        class_176.class_177 keys = new class_176.class_177();
        params.keySet().forEach(keys::method_780);
        return builder.method_64971(keys.method_782());
    }
}
