package net.mehvahdjukaar.nautilus.render;

import java.util.List;

import net.minecraft.world.level.levelgen.structure.BoundingBox;

/**
 * The 3D structure-editor overlays drawn into the preview's world geometry:
 * a grid on the ground plane, and colored box outlines.
 */
public record SceneGizmos(boolean grid, List<Box> boxes) {

    /**
     * Shared empty instance: no grid, no boxes.
     */
    public static final SceneGizmos NONE = new SceneGizmos(false, List.of());

    /** An outlined [box] with its RGBA color. */
    public record Box(BoundingBox box, float r, float g, float b, float a) {}

    public boolean isEmpty() {
        return !grid && boxes.isEmpty();
    }
}
