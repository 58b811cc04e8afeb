/*
 * Immutable set of block placements with bounds, center and radius computed once in of, for
 * framing a camera on the scene.
 */
package net.mehvahdjukaar.nautilus.render;

import java.util.List;

import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_3341;

import org.joml.Vector3f;

public record BlockScene(List<Placement> blocks, class_3341 bounds, Vector3f center, float radius) {

    public record Placement(class_2338 pos, class_2680 state) {
    }

    /**
     * An empty list gives one-block bounds at field_10980, center (0.5, 0.5, 0.5) and radius 1.
     */
    public static BlockScene of(List<Placement> blocks) {
        if (blocks.isEmpty()) {
            return new BlockScene(List.of(), new class_3341(class_2338.field_10980),
                    new Vector3f(0.5f, 0.5f, 0.5f), 1f);
        }
        class_3341 bounds = class_3341.method_35411(
                        blocks.stream().map(Placement::pos)::iterator)
                .orElse(new class_3341(class_2338.field_10980));
        return new BlockScene(List.copyOf(blocks), bounds, centerOf(bounds), radiusOf(bounds));
    }

    /**
     * Adds one to each axis sum so the far block's extent counts: bounds 0 and 1 give (0 + 1 + 1)
     * / 2 = 1.
     */
    private static Vector3f centerOf(class_3341 b) {
        return new Vector3f((b.method_35415() + b.method_35418() + 1) / 2f,
                (b.method_35416() + b.method_35419() + 1) / 2f,
                (b.method_35417() + b.method_35420() + 1) / 2f);
    }

    /**
     * Distance from the center to the far corner, at least 1: one block gives sqrt(0.25 × 3) ≈
     * 0.87, raised to 1.
     */
    private static float radiusOf(class_3341 b) {
        Vector3f center = centerOf(b);
        float r = (float) Math.sqrt(
                sq(b.method_35418() + 1 - center.x) +
                        sq(b.method_35419() + 1 - center.y) +
                        sq(b.method_35420() + 1 - center.z));
        return Math.max(r, 1f);
    }

    public static BlockScene test() {
        return of(List.of(
                new Placement(new class_2338(0, 0, 0), class_2246.field_10056.method_9564()),
                new Placement(new class_2338(1, 0, 0), class_2246.field_10431.method_9564()),
                new Placement(new class_2338(0, 1, 1), class_2246.field_10205.method_9564())
        ));
    }

    private static float sq(float v) {
        return v * v;
    }
}
