package net.mehvahdjukaar.nautilus.vanilla.jigsaw;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import net.mehvahdjukaar.nautilus.render.BlockScene;
import net.minecraft.class_156;
import net.minecraft.class_2338;
import net.minecraft.class_2415;
import net.minecraft.class_2470;
import net.minecraft.class_2960;
import net.minecraft.class_3341;
import net.minecraft.class_3499;
import net.minecraft.class_3748;
import net.minecraft.class_3777;
import net.minecraft.class_3784;
import net.minecraft.class_3785;
import net.minecraft.class_5819;

import org.jetbrains.annotations.Nullable;

/**
 * Deterministic jigsaw assembly over a {@link JigsawLibrary}. It composes template blocks directly
 * into a scene.
 *
 * <p><b>Determinism.</b> Piece selection, open-jigsaw order and rotation order use a random source
 * seeded from {@link Options#seed()}; collision uses integer bounding boxes.
 *
 * <p>No live save / level handle is touched: it reads only the in-memory {@link JigsawLibrary}.
 */
public final class JigsawAssembler {

    /**
     * Assembly limits. {@code maxPieces} and {@code maxDepth} bound the expansion so a recursive pool
     * cannot run away.
     */
    public record Options(long seed, int maxDepth, int maxPieces) {
    }

    /** One placed template in a piece: rotation + world origin + its occupied bounds. */
    public record PlacedPiece(List<class_2960> templates, class_2470 rotation,
                              class_2338 origin, class_3341 bounds) {
    }

    /** The assembled structure: placed pieces plus the renderable block scene. */
    public record Assembly(List<PlacedPiece> pieces, BlockScene scene) {
    }

    /** Assemble the structure rooted at the named {@code start_pool}. */
    public static Assembly assemble(JigsawLibrary library, class_2960 startPool, Options options) {
        return new JigsawAssembler(library, options).run(startPool);
    }

    /** An open jigsaw awaiting attachment, tagged with the depth of the piece that owns it. */
    private record Open(class_3499.class_3501 jigsaw, int depth) {
    }

    private final JigsawLibrary library;
    private final Options options;
    private final class_5819 random;

    private final List<PlacedPiece> pieces = new ArrayList<>();
    private final Deque<Open> queue = new ArrayDeque<>();

    private JigsawAssembler(JigsawLibrary library, Options options) {
        this.library = library;
        this.options = options;
        // Every shuffle and element lookup draws from this one stream, so adding, removing or
        // reordering any call that takes random changes all later choices for the same seed.
        this.random = class_5819.method_43049(options.seed());
    }

    private Assembly run(class_2960 startPoolId) {
        class_3785 startPool = library.pool(startPoolId);
        if (startPool != null) {
            // One rotation is drawn for the start piece and reused for every start candidate.
            class_2470 startRotation = class_2470.method_16548(random);
            // The first candidate with non-null bounds becomes the root. If the pool is missing or
            // no candidate has bounds, nothing is queued and the assembly is empty.
            for (class_3784 seed : candidates(startPool)) {
                class_3341 seedBox = library.boundsOf(seed, class_2338.field_10980, startRotation);
                if (seedBox == null) continue;
                // Depth 0 with no consumed target, so every jigsaw of the root is queued at depth
                // 1.
                place(seed, startRotation, class_2338.field_10980, seedBox, 0, null);
                break;
            }
        }

        // BFS growth: keep attaching pieces to open jigsaws until the budget is spent.
        while (!queue.isEmpty() && pieces.size() < options.maxPieces()) {
            // Taking from the head while place() appends at the tail keeps the growth
            // breadth-first.
            Open open = queue.poll();
            class_2960 primaryId = class_2960.method_12829(open.jigsaw().comp_1343().method_10558("pool"));
            class_3785 primary = library.pool(primaryId);

            // The depth limit only skips the primary pool; the fallback below is still tried at
            // any depth. With maxDepth 2, opens at depth 2 or more go straight to the fallback.
            boolean atMaxDepth = open.depth() >= options.maxDepth();
            if (!atMaxDepth && primary != null && tryAttach(primary, open)) {
                continue;
            }
            // Otherwise try the pool's fallback pool.
            class_3785 fallback = primary == null ? null
                    : library.pool(primary.method_46736().method_40230()
                            .map(k -> k.method_29177()).orElse(null));
            // If this also fails, the open jigsaw is dropped, not re-queued.
            if (fallback != null) {
                tryAttach(fallback, open);
            }
        }

        // The root is placed before the budget is checked, so maxPieces of 0 still yields one
        // piece.
        return new Assembly(List.copyOf(pieces), buildScene());
    }

    /**
     * Try to connect {@code open} to some element of {@code pool}: shuffled elements and shuffled
     * rotations, accepted when compatible and collision-free. Returns whether a piece was placed.
     */
    private boolean tryAttach(class_3785 pool, Open open) {
        class_2338 jigsawPos = open.jigsaw().comp_1341();
        class_2338 target = jigsawPos.method_10093(class_3748.method_26378(open.jigsaw().comp_1342()));

        for (class_3784 element : candidates(pool)) {
            for (class_2470 rotation : shuffledRotations()) {
                // Jigsaws are taken at the zero origin so their positions act as offsets. Target
                // (5,0,3) with the incoming jigsaw at (2,0,0) gives origin (3,0,3).
                for (class_3499.class_3501 incoming : library.jigsawsOf(
                        element, class_2338.field_10980, rotation, random)) {

                    if (!class_3748.method_16546(open.jigsaw(), incoming)) continue;

                    // Align the incoming jigsaw's position with the cell in front of the open jigsaw.
                    class_2338 rawOrigin = target.method_10059(incoming.comp_1341());
                    class_3341 bounds = library.boundsOf(element, rawOrigin, rotation);
                    if (bounds == null || collides(bounds)) continue;

                    // The new piece keeps the open's depth; place() queues its jigsaws one deeper
                    // and skips the one now sitting on target.
                    place(element, rotation, rawOrigin, bounds, open.depth(), target);
                    return true;
                }
            }
        }
        return false;
    }

    /** Commit a piece: record it and enqueue its remaining (non-consumed) open jigsaws. */
    private void place(class_3784 element, class_2470 rotation, class_2338 origin,
                       class_3341 bounds, int depth, @Nullable class_2338 consumedTarget) {
        pieces.add(new PlacedPiece(library.templatesOf(element), rotation, origin, bounds));
        // Recomputed at the real origin; for elements without a loaded template this draws from
        // random again.
        for (class_3499.class_3501 open : library.jigsawsOf(element, origin, rotation, random)) {
            // A null consumedTarget never matches, so nothing is skipped for the root.
            if (open.comp_1341().equals(consumedTarget)) continue; // the jigsaw we just connected to
            queue.add(new Open(open, depth + 1));
        }
    }

    private boolean collides(class_3341 box) {
        for (PlacedPiece piece : pieces) {
            // The box is checked against every placed piece, including the parent it attaches to.
            if (piece.bounds().method_14657(box)) return true;
        }
        return false;
    }

    /** Render every placed template's blocks into one origin-relative scene, in placement order. */
    private BlockScene buildScene() {
        List<BlockScene.Placement> all = new ArrayList<>();
        for (PlacedPiece piece : pieces) {
            for (class_2960 template : piece.templates()) {
                for (BlockScene.Placement block : library.blocksOf(template)) {
                    // Rotated about the same zero pivot as boundsOf and jigsawsOf, then offset, so
                    // blocks line up with the collision boxes.
                    class_2338 world = class_3499.method_15168(
                            block.pos(), class_2415.field_11302, piece.rotation(), class_2338.field_10980)
                            .method_10081(piece.origin());
                    // The state is rotated too, so directional blocks turn with the piece.
                    all.add(new BlockScene.Placement(world, block.state().method_26186(piece.rotation())));
                }
            }
        }
        return BlockScene.of(all);
    }

    /** Shuffled, de-duplicated (by identity) pool elements, excluding feature elements. */
    private List<class_3784> candidates(class_3785 pool) {
        // Identity-based: one instance listed several times is tried once, at its first shuffled
        // position.
        Set<class_3784> seen = Collections.newSetFromMap(new IdentityHashMap<>());
        List<class_3784> out = new ArrayList<>();
        for (class_3784 element : pool.method_16633(random)) {
            if (element instanceof class_3777) continue; // feature elements are not assembled
            if (seen.add(element)) out.add(element);
        }
        return out;
    }

    private List<class_2470> shuffledRotations() {
        return class_156.method_43253(class_2470.values(), random);
    }
}
