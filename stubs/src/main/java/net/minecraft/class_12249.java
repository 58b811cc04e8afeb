// Stand-in for Minecraft's RenderTypes (intermediary class_12249), written from the mod's calls.
package net.minecraft;

/** The game's render types. */
public final class class_12249 {

    private static final class_1921 DEBUG_QUADS = new class_1921("debug_quads");
    private static final class_1921 LINES = new class_1921("lines");

    private class_12249() {
    }

    /** debugQuads: translucent untextured quads. */
    public static class_1921 method_76023() {
        return DEBUG_QUADS;
    }

    /** lines */
    public static class_1921 method_76015() {
        return LINES;
    }
}
