// Stand-in for Minecraft's SlotDisplayContext (intermediary class_10363), written from the mod's calls.
package net.minecraft;

/** The context recipe slot displays are resolved in. */
public final class class_10363 {
    /** REGISTRIES. */
    public static final class_169<class_7225.class_7874> field_54906 = new class_169<>(class_2960.method_60656("registries"));
    /** CONTEXT. */
    public static final class_176 field_54907 = new class_176.class_177().method_781(field_54906).method_782();

    private class_10363() {
    }
}
