// Stand-in for Minecraft's BuiltInRegistries (intermediary class_7923), written from the mod's calls.
package net.minecraft;

import java.util.List;

/** The registries the game fills in code at start-up ({@link class_2966#method_12851}). */
public final class class_7923 {
    /** BLOCK. */
    public static final class_2370<class_2248> field_41175 = new class_2370<>(class_7924.field_41254);
    /** ITEM. */
    public static final class_2370<class_1792> field_41178 = new class_2370<>(class_7924.field_41197);
    /** ENTITY_TYPE. */
    public static final class_2370<class_1299<?>> field_41177 = new class_2370<>(class_7924.field_41266);
    /** RECIPE_TYPE. */
    public static final class_2370<class_3956<?>> field_41188 = new class_2370<>(class_5321.method_29180(class_2960.method_60656("recipe_type")));
    /** SOUND_EVENT. */
    public static final class_2370<class_3414> field_41172 = new class_2370<>(class_5321.method_29180(class_2960.method_60656("sound_event")));

    private class_7923() {
    }

    /** Every built-in registry. */
    public static List<class_2378<?>> all() {
        // Only these five, far fewer than Minecraft's built-in registries.
        return List.of(field_41175, field_41178, field_41177, field_41188, field_41172);
    }
}
