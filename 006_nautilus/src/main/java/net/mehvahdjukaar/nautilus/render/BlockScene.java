package net.mehvahdjukaar.nautilus.render;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

/**
 * A set of blocks to render — positions + states, with their bounding box, center and radius.
 */
public record BlockScene(List<Placement> blocks, BoundingBox bounds, Vector3f center, float radius) {

    /** A block to draw. [tint] is an optional per-block color override. */
    public record Placement(BlockPos pos, BlockState state, @Nullable BlockTint tint) {
        /**
         * Placement with no tint override.
         */
        public Placement(BlockPos pos, BlockState s) { this(pos, s, null); }
        public @Nullable BlockTint tint() { return this.tint; }
    }

    public static BlockScene of(List<Placement> blocks) {
        if (blocks.isEmpty()) {
            // An empty list yields a unit block at the origin with radius 1, so framing never sees
            // a zero size.
            return new BlockScene(List.of(), new BoundingBox(BlockPos.ZERO), new Vector3f(0.5f, 0.5f, 0.5f), 1f);
        }
        // The orElse only guards the API; a non-empty list always has a box.
        BoundingBox bounds = BoundingBox.encapsulatingPositions(blocks.stream().map(Placement::pos)::iterator)
                .orElse(new BoundingBox(BlockPos.ZERO));
        // List.copyOf makes the list immutable and throws on null placements.
        return new BlockScene(List.copyOf(blocks), bounds, centerOf(bounds), radiusOf(bounds));
    }

    /** Geometric center of the box in block-grid units (each block spans the unit range {@code [p, p+1]}). */
    private static Vector3f centerOf(BoundingBox b) {
        // Example: minX 0, maxX 1 → (0 + 1 + 1) / 2 = 1, the middle of two blocks.
        return new Vector3f(
                (b.minX() + b.maxX() + 1) / 2f,
                (b.minY() + b.maxY() + 1) / 2f,
                (b.minZ() + b.maxZ() + 1) / 2f
        );
    }

    private static float radiusOf(BoundingBox b) {
        Vector3f c = centerOf(b);
        // Distance from the centre to the far corner; the test scene (box 0..1 on every axis)
        // gives √3 ≈ 1.73.
        float r = (float) Math.sqrt(sq(b.maxX() + 1 - c.x) + sq(b.maxY() + 1 - c.y) + sq(b.maxZ() + 1 - c.z));
        // A single block gives √0.75 ≈ 0.87, raised to 1.
        return Math.max(r, 1f);
    }

    /** Small fixture scene: stone bricks, an oak log and a gold block. */
    public static BlockScene test() {
        return of(List.of(
                new Placement(new BlockPos(0, 0, 0), Blocks.STONE_BRICKS.defaultBlockState()),
                new Placement(new BlockPos(1, 0, 0), Blocks.OAK_LOG.defaultBlockState()),
                new Placement(new BlockPos(0, 1, 1), Blocks.GOLD_BLOCK.defaultBlockState())
        ));
    }

    private static float sq(float v) { return v * v; }
}
