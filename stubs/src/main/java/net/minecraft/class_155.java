// Stand-in for Minecraft's SharedConstants (intermediary class_155), written from the mod's calls.
package net.minecraft;

/** Constants of the game version the mod is built for (1.21.11: data packs 94.1, resource packs 75). */
public final class class_155 {
    private static final class_6489 CURRENT = type -> type == class_3264.field_14190
            ? new class_11555(94, 1) : new class_11555(75, 0);

    private class_155() {
    }

    /** getCurrentVersion. */
    public static class_6489 method_16673() {
        return CURRENT;
    }
}
