package net.mehvahdjukaar.nautilus.render;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

import org.jetbrains.annotations.Nullable;

/**
 * The scene's slicer: keep only what lies at or below {@code max} along {@code axis}. A null axis
 * keeps everything. Filtering happens before blocks are submitted.
 */
public record SceneSlice(Direction.@Nullable Axis axis, int max) {

    /** A slicer that keeps everything. */
    static public final SceneSlice NONE = new SceneSlice(null, Integer.MAX_VALUE);

    public boolean isActive() {
        return axis != null;
    }

    /**
     * The test is inclusive. With axis Y and max 64, y = 64 is kept and y = 65 is dropped.
     */
    public boolean test(BlockPos pos) {
        return axis == null || pos.get(axis) <= max;
    }
}
