// Stand-in for Minecraft's EntityType (intermediary class_1299), written from the mod's calls.
package net.minecraft;

/** An entity type: a registry entry with a height. */
public final class class_1299<T extends class_1297> {
    /** PLAYER. */
    public static final class_1299<class_1657> field_6097 = register("player", 1.8f);
    /** ARMOR_STAND. */
    public static final class_1299<class_1531> field_6131 = register("armor_stand", 1.975f);

    private final float height;

    private class_1299(float height) {
        this.height = height;
    }

    private static <T extends class_1297> class_1299<T> register(String name, float height) {
        return class_2378.method_10230(class_7923.field_41177, class_2960.method_60656(name), new class_1299<>(height));
    }

    /** getDescriptionId. */
    public String method_5882() {
        return class_156.method_646("entity", class_7923.field_41177.method_10221(this));
    }

    /** getHeight. */
    public float height() {
        return height;
    }
}
