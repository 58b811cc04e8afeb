package net.mehvahdjukaar.nautilus.render;

import java.util.List;

import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_3341;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

/**
 * A positioned set of block states for the scene viewer.
 * <p>
 * {@link #bounds}, {@link #center} and {@link #radius} are precomputed here so the viewport can frame
 * the scene without re-walking the block list every frame.
 *
 * @param blocks the placed block states; each may carry a {@link BlockTint} (absent = untinted)
 */
public record BlockScene(List<BlockScene.Placement> blocks, class_3341 bounds, Vector3f center, float radius) {

    /**
     * One cell of the scene. {@code tint} is an optional tint provider; when absent the cell renders
     * untinted.
     */
    public record Placement(class_2338 pos, class_2680 state, @Nullable BlockTint tint) {
        /**
         * For untinted cells; same as passing a null tint.
         */
        public Placement(class_2338 pos, class_2680 state) {
            this(pos, state, null);
        }
    }

    /**
     * Builds a scene, deriving the cached bounds/center/radius from the block positions.
     */
    public static BlockScene of(List<Placement> blocks) {
        if (blocks.isEmpty()) {
            // Empty scene — give the camera a valid, finite framing to orbit.
            return new BlockScene(List.of(), new class_3341(class_2338.field_10980),
                    new Vector3f(0.5F, 0.5F, 0.5F), 1.0F);
        }
        class_3341 bounds = class_3341.method_35411(blocks.stream().map(Placement::pos)::iterator)
                .orElse(new class_3341(class_2338.field_10980));
        // List.copyOf detaches the scene from later changes to the caller's list and throws on
        // null elements.
        return new BlockScene(List.copyOf(blocks), bounds, centerOf(bounds), radiusOf(bounds));
    }

    // Center of the block footprint, in block-center space so single blocks sit at 0.5.
    private static Vector3f centerOf(class_3341 b) {
        // Bounds are inclusive, hence the +1. A single block at 0 gives 0.5; x from 0 to 1 gives
        // (0 + 1 + 1) / 2 = 1.0.
        return new Vector3f(
                (b.method_35415() + b.method_35418() + 1) / 2.0F,
                (b.method_35416() + b.method_35419() + 1) / 2.0F,
                (b.method_35417() + b.method_35420() + 1) / 2.0F);
    }

    // Distance from the center to the far corner of the bounds, at least 1.
    private static float radiusOf(class_3341 b) {
        Vector3f center = centerOf(b);
        // A single block at the origin has its far corner at (1, 1, 1), so r = sqrt(0.75) ≈ 0.87,
        // which the clamp raises to 1.
        float r = (float) Math.sqrt(
                sq(b.method_35418() + 1 - center.x)
                        + sq(b.method_35419() + 1 - center.y)
                        + sq(b.method_35420() + 1 - center.z));
        return Math.max(r, 1.0F);
    }

    private static float sq(float v) {
        return v * v;
    }

    /**
     * A small hand-built test scene of three different blocks.
     */
    public static BlockScene test() {
        // Bounds span (0,0,0) to (1,1,1), so the center is (1, 1, 1) and the radius sqrt(3) ≈
        // 1.73.
        return of(List.of(
                new Placement(new class_2338(0, 0, 0), class_2246.field_10056.method_9564()),
                new Placement(new class_2338(1, 0, 0), class_2246.field_10431.method_9564()),
                new Placement(new class_2338(0, 1, 1), class_2246.field_10205.method_9564())));
    }
}
