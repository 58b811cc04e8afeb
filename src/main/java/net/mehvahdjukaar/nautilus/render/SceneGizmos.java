package net.mehvahdjukaar.nautilus.render;

import java.util.List;

import net.minecraft.class_3341;

/**
 * The viewer's gizmos: whether the grid is on, plus the world-space boxes to outline.
 */
public record SceneGizmos(boolean grid, List<SceneGizmos.Box> boxes) {
    public static final SceneGizmos NONE = new SceneGizmos(false, List.of());

    /** One wire-framed box: an inclusive block box and its color as floats. */
    public record Box(class_3341 box, float r, float g, float b, float a) {
    }

    /**
     * Empty gizmos can still be drawn over if a slice is active.
     */
    public boolean isEmpty() {
        return !grid && boxes.isEmpty();
    }
}
