// Stand-in for Minecraft's LootContextParams (intermediary class_181), written from the mod's calls.
package net.minecraft;

/** The context keys loot is rolled with. */
public final class class_181 {
    /** THIS_ENTITY. */
    public static final class_169<class_1297> field_1226 = key("this_entity");
    /** LAST_DAMAGE_PLAYER. */
    public static final class_169<class_1657> field_1233 = key("last_damage_player");
    /** ATTACKING_ENTITY. */
    public static final class_169<class_1297> field_1230 = key("attacking_entity");
    /** ORIGIN. */
    public static final class_169<class_243> field_24424 = key("origin");
    /** TOOL. */
    public static final class_169<class_1799> field_1229 = key("tool");

    private class_181() {
    }

    private static <T> class_169<T> key(String name) {
        return new class_169<>(class_2960.method_60656(name));
    }
}
