/*
 * Assembles a jigsaw structure preview from a library of pools and templates. It places one start
 * piece at the origin, then works through open connectors in first-in, first-out order. For each
 * connector it tries the connector's own pool and then that pool's fallback pool, placing the
 * first element, rotation and matching connector whose footprint overlaps no placed piece. Placed
 * pieces feed both the collision checks and the final block scene. One seeded random is shared by
 * every shuffle and connector query, so the same seed and the same library give the same pieces in
 * the same order.
 */
package net.mehvahdjukaar.nautilus.jigsaw;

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
import net.minecraft.class_5321;
import net.minecraft.class_5819;

import org.jetbrains.annotations.Nullable;

/**
 * Deterministic jigsaw assembly over a {@link JigsawLibrary}: open-connector queue, depth cap,
 * piece budget, no-collision bounds, feature-element pruning and pool fallback.
 * Same seed + same inputs = same output.
 */
public final class JigsawAssembler {

    /**
     * The seed feeds the single random. The piece budget is checked only before each queued
     * connector is taken, so the start piece is placed even when maxPieces is zero.
     */
    public record Options(long seed, int maxDepth, int maxPieces) {
    }

    /**
     * All templates of one piece share the same origin and rotation. The bounds are in world space
     * and are the footprint checked by collides.
     */
    public record PlacedPiece(List<class_2960> templates, class_2470 rotation, class_2338 origin,
                              class_3341 bounds, int depth) {
    }

    public record Assembly(List<PlacedPiece> pieces, BlockScene scene) {
    }

    /**
     * A connector already placed in world space, paired with the depth the piece attached to it
     * would have.
     */
    private record Open(class_3499.class_10326 jigsaw, int depth) {
    }

    public static Assembly assemble(JigsawLibrary library, class_2960 startPool, Options options) {
        return new JigsawAssembler(library, options).run(startPool);
    }

    private final JigsawLibrary library;
    private final Options options;
    /**
     * Every shuffle and connector query draws from this random in a fixed order, so any added or
     * reordered call changes the output for a given seed.
     */
    private final class_5819 random;

    private final List<PlacedPiece> pieces = new ArrayList<>();
    /**
     * Connectors are appended at the tail and polled from the head, which makes the growth
     * breadth-first.
     */
    private final Deque<Open> queue = new ArrayDeque<>();

    private JigsawAssembler(JigsawLibrary library, Options options) {
        this.library = library;
        this.options = options;
        this.random = class_5819.method_43049(options.seed());
    }

    private Assembly run(class_2960 startPoolId) {
        class_3785 startPool = library.pool(startPoolId);
        if (startPool != null) {
            // The start piece gets one random rotation for all its candidates; unlike attached
            // pieces, it never tries other rotations.
            class_2470 rotation = class_2470.method_16548(random);
            for (class_3784 element : candidates(startPool)) {
                // An element whose bounds cannot be resolved is skipped. If the pool is missing or
                // no element resolves, the queue stays empty and an empty assembly is returned.
                class_3341 bounds = library.boundsOf(element, class_2338.field_10980, rotation);
                if (bounds == null) {
                    continue;
                }
                place(element, rotation, class_2338.field_10980, bounds, 0, null);
                break;
            }
        }

        // The start piece counts toward the budget. With maxPieces 10, at most nine pieces are
        // attached.
        while (!queue.isEmpty() && pieces.size() < options.maxPieces()) {
            Open open = queue.poll();
            class_2960 poolId = open.jigsaw().comp_3281().method_29177();
            class_3785 pool = library.pool(poolId);
            // A connector at depth maxDepth or deeper skips its own pool and can only attach from
            // the fallback. Example: with maxDepth 1, the start piece's connectors are at depth 1,
            // so only fallback pieces grow from them.
            boolean terminal = open.depth() >= options.maxDepth();

            if (!terminal && pool != null && tryAttach(pool, open)) {
                continue;
            }

            // The fallback is tried once, whatever the outcome. If both attempts fail, the
            // connector is dropped and is never re-queued.
            class_3785 fallback = pool == null ? null
                    : library.pool(pool.method_46736().method_40230().map(class_5321::method_29177).orElse(null));
            if (fallback != null) {
                tryAttach(fallback, open);
            }
        }

        return new Assembly(List.copyOf(pieces), buildScene());
    }

    private boolean tryAttach(class_3785 pool, Open open) {
        // The cell one step from the open connector in the direction it faces. A connector at
        // (5,0,2) facing east gives (6,0,2).
        class_2338 attachPos = open.jigsaw().comp_3278().comp_1341().method_10093(
                class_3748.method_26378(open.jigsaw().comp_3278().comp_1342()));
        for (class_3784 element : candidates(pool)) {
            for (class_2470 rotation : shuffledRotations()) {
                // Connectors are read with the element at the zero position, so their positions
                // are offsets from the element's origin under this rotation.
                for (class_3499.class_10326 candidate : library.jigsawsOf(element, class_2338.field_10980, rotation, random)) {
                    if (!class_3748.method_16546(open.jigsaw(), candidate)) {
                        continue;
                    }
                    // This shifts the element so that the candidate connector lands on attachPos.
                    // A candidate offset of (0,1,3) with attachPos (6,0,2) gives an origin of
                    // (6,-1,-1).
                    class_2338 origin = attachPos.method_10059(candidate.comp_3278().comp_1341());
                    class_3341 bounds = library.boundsOf(element, origin, rotation);
                    if (bounds == null || collides(bounds)) {
                        continue;
                    }
                    // The child gets the open connector's depth, and its own connectors are queued
                    // one deeper.
                    place(element, rotation, origin, bounds, open.depth(), attachPos);
                    return true;
                }
            }
        }
        return false;
    }

    private void place(class_3784 element, class_2470 rotation, class_2338 origin,
                       class_3341 bounds, int depth, @Nullable class_2338 usedJigsawPos) {
        pieces.add(new PlacedPiece(library.templatesOf(element), rotation, origin, bounds, depth));

        for (class_3499.class_10326 jigsaw : library.jigsawsOf(element, origin, rotation, random)) {
            // Skips the connector the piece used to attach, which sits exactly on attachPos. The
            // start piece passes null, so none of its connectors are skipped.
            if (jigsaw.comp_3278().comp_1341().equals(usedJigsawPos)) {
                continue;
            }
            queue.add(new Open(jigsaw, depth + 1));
        }
    }

    private boolean collides(class_3341 bounds) {
        for (PlacedPiece piece : pieces) {
            // The check covers every placed piece, including the parent.
            if (piece.bounds().method_14657(bounds)) {
                return true;
            }
        }
        return false;
    }

    private BlockScene buildScene() {
        List<BlockScene.Placement> out = new ArrayList<>();
        for (PlacedPiece piece : pieces) {
            for (class_2960 templateId : piece.templates()) {
                for (BlockScene.Placement local : library.blocksOf(templateId)) {
                    // Rotate the piece-local pos, add origin, bake the rotation onto the blockstate.
                    class_2338 pos = class_3499.method_15168(local.pos(), class_2415.field_11302, piece.rotation(),
                            class_2338.field_10980).method_10081(piece.origin());
                    out.add(new BlockScene.Placement(pos, local.state().method_26186(piece.rotation())));
                }
            }
        }
        return BlockScene.of(out);
    }

    /** One selection per unique element; feature elements are skipped. */
    private List<class_3784> candidates(class_3785 pool) {
        // The pool's shuffled list can repeat an element, so deduplication by identity keeps each
        // element at its first position in the shuffled order.
        Set<class_3784> seen = Collections.newSetFromMap(new IdentityHashMap<>());
        List<class_3784> out = new ArrayList<>();
        for (class_3784 element : pool.method_16633(random)) {
            if (element instanceof class_3777) {
                continue;
            }
            if (seen.add(element)) {
                out.add(element);
            }
        }
        return out;
    }

    private List<class_2470> shuffledRotations() {
        // A fresh shuffled order of all rotations for each element, drawn from the shared random.
        return class_156.method_43253(class_2470.values(), random);
    }
}
