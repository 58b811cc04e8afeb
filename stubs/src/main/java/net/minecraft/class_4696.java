// Stand-in for Minecraft's ItemBlockRenderTypes (intermediary class_4696), written from the mod's calls.
package net.minecraft;

/** Which render type a block is drawn with. No block models are loaded, so every block is drawn solid. */
public final class class_4696 {

    private static final class_1921 SOLID = new class_1921("solid");

    private class_4696() {
    }

    /** getChunkRenderType */
    public static class_1921 method_23683(class_2680 state) {
        return SOLID;
    }
}
