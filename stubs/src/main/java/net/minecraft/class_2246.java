// Stand-in for Minecraft's Blocks (intermediary class_2246), written from the mod's calls.
package net.minecraft;

import java.util.Map;

/** A few of the game's blocks, registered in the block registry when this class loads. */
public final class class_2246 {
    /** AIR. */
    public static final class_2248 field_10124 = register("air", new class_2248(Map.of(), true));
    /** STONE_BRICKS. */
    public static final class_2248 field_10056 = register("stone_bricks", new class_2248(Map.of()));
    /** GOLD_BLOCK. */
    public static final class_2248 field_10205 = register("gold_block", new class_2248(Map.of()));
    /** OAK_LOG. */
    public static final class_2248 field_10431 = register("oak_log", new class_2248(Map.of("axis", "y")));
    /** STRUCTURE_VOID. */
    public static final class_2248 field_10369 = register("structure_void", new class_2248(Map.of()));
    /** JIGSAW. */
    public static final class_2248 field_16540 = register("jigsaw", new class_2248(Map.of("orientation", "north_up")));

    private class_2246() {
    }

    private static class_2248 register(String name, class_2248 block) {
        return class_2378.method_10230(class_7923.field_41175, class_2960.method_60656(name), block);
    }
}
