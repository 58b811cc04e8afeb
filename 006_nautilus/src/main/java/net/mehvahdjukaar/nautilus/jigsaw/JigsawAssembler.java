package net.mehvahdjukaar.nautilus.jigsaw;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;
import net.minecraft.util.Util;
import net.minecraft.world.level.block.JigsawBlock;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.pools.EmptyPoolElement;
import net.minecraft.world.level.levelgen.structure.pools.StructurePoolElement;
import net.minecraft.world.level.levelgen.structure.pools.StructureTemplatePool;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

import org.jetbrains.annotations.Nullable;

/**
 * Deterministic jigsaw assembly — runs one seed to completion and returns every placed
 * piece (template plus world offset/rotation/bounds) together with the merged block scene.
 *
 * <p>Starting from a random pool element it attaches further pieces at open connectors,
 * breadth-first, capped by {@link Options#maxDepth()} and {@link Options#maxPieces()}:
 * <ul>
 *   <li>It uses one local {@link RandomSource} seeded from the options throughout.</li>
 *   <li>A connector that is too deep or finds no fit tries the pool's fallback pool, and
 *       there's a hard piece budget.</li>
 *   <li>Bounds are the full-template box from {@link JigsawLibrary#boundsOf}.</li>
 * </ul>
 *
 * <p>All placement comes off the pre-loaded {@link JigsawLibrary}.
 */
public final class JigsawAssembler {

    /**
     * The knobs that define one assembly. {@link #seed} seeds the assembler's random source.
     */
    public record Options(long seed, int maxDepth, int maxPieces) {}

    /**
     * One piece of the finished assembly: the templates it draws from (an element can hold
     * several), the rotation/origin mapping its local coords into the world, and that world
     * box. {@code depth} is the attach distance from the start piece (start = 0).
     */
    public record PlacedPiece(
            List<Identifier> templates, Rotation rotation, BlockPos origin, BoundingBox bounds, int depth) {}

    /**
     * The finished assembly: the placed pieces and the {@link #scene} built from their
     * templates' blocks, merged in piece + placement order.
     */
    public record Assembly(List<PlacedPiece> pieces, net.mehvahdjukaar.nautilus.render.BlockScene scene) {}

    /** Assemble deterministically from {@code startPool}'s shuffled elements. */
    public static Assembly assemble(JigsawLibrary library, Identifier startPool, Options options) {
        // Each call builds a fresh assembler, so the pieces, the queue and the random source never
        // carry over between assemblies.
        return new JigsawAssembler(library, options).run(startPool);
    }

    // -------------------------------------------------------- internals

    /** A connector still looking for a piece: the open jigsaw and how deep it sits. */
    private record Open(StructureTemplate.JigsawBlockInfo jigsaw, int depth) {}

    private final JigsawLibrary library;
    private final Options options;
    private final RandomSource random;
    private final List<PlacedPiece> pieces = new ArrayList<>();
    private final Deque<Open> queue = new ArrayDeque<>();

    private JigsawAssembler(JigsawLibrary library, Options options) {
        this.library = library;
        this.options = options;
        // Seeded once. Every draw (the start rotation, each shuffle, jigsaw lookups) comes from
        // this source in a fixed order, so reordering any of those calls changes the output for a
        // given seed.
        this.random = RandomSource.create(options.seed());
    }

    private Assembly run(Identifier startPoolId) {
        StructureTemplatePool startPool = library.pool(startPoolId);
        if (startPool != null) {
            // One rotation is drawn for every start candidate. The start piece is always anchored
            // at BlockPos.ZERO.
            Rotation rotation = Rotation.getRandom(this.random);
            for (StructurePoolElement element : candidates(startPool)) {
                BoundingBox bounds = library.boundsOf(element, BlockPos.ZERO, rotation);
                // Elements whose box can't be computed are passed over. If none has a box, nothing
                // is placed, the queue stays empty and the assembly comes back empty.
                if (bounds == null) continue;
                place(element, rotation, BlockPos.ZERO, bounds, 0, null);
                break;
            }
        }

        // Each pass places at most one piece (a direct attach or a fallback, never both), so the
        // count never passes maxPieces. The start piece is placed even when maxPieces is 0.
        while (!this.queue.isEmpty() && this.pieces.size() < options.maxPieces()) {
            // FIFO polling keeps the walk breadth-first. A polled connector is never requeued,
            // whatever happens to it below.
            Open open = this.queue.poll();
            Identifier poolId = open.jigsaw().pool().identifier();
            StructureTemplatePool pool = this.library.pool(poolId);
            // Depth counts attach steps. The start piece is 0, its connectors are 1, and a piece
            // takes its connector's depth. With maxDepth 2, depth-2 connectors only try the
            // fallback, and the fallback pieces' own connectors (depth 3) are terminal too.
            boolean terminal = open.depth() >= options.maxDepth();

            if (!terminal && pool != null && tryAttach(pool, open)) continue;

            // At the frontier (too deep) or no fit (dead end): settle with the fallback.
            // Without a pool there is no fallback and the connector stays open.
            StructureTemplatePool fallback = pool == null
                    ? null
                    : this.library.pool(pool.getFallback().unwrapKey()
                            .map(ResourceKey::identifier).orElse(null));
            // The result is ignored. If the fallback fits nothing either, the connector is simply
            // dropped.
            if (fallback != null) tryAttach(fallback, open);
        }
        // Copied so the returned list can't be changed through this assembler.
        return new Assembly(List.copyOf(this.pieces), buildScene());
    }

    /**
     * Try to attach one piece from {@code pool} at {@code open}. Elements are walked in
     * shuffled order and rotations are shuffled too, so the seed alone describes the pick.
     * The first piece whose connector can attach to the open one and whose box clears the
     * placed set wins.
     */
    private boolean tryAttach(StructureTemplatePool pool, Open open) {
        var openInfo = open.jigsaw().info();
        // The block in front of the open jigsaw is where the new piece's matching jigsaw must end
        // up.
        BlockPos connectorWorld = openInfo.pos().relative(JigsawBlock.getFrontFacing(openInfo.state()));

        for (StructurePoolElement element : candidates(pool)) {
            for (Rotation rotation : shuffledRotations()) {
                for (StructureTemplate.JigsawBlockInfo candidate :
                        this.library.jigsawsOf(element, BlockPos.ZERO, rotation, this.random)) {
                    if (!JigsawBlock.canAttach(open.jigsaw(), candidate)) continue;

                    // The candidate's jigsaws were computed at ZERO, so their positions are
                    // offsets from the origin. For example, a connector cell at (6,0,0) and a
                    // candidate at (0,0,2) give origin (6,0,-2).
                    BlockPos origin = connectorWorld.subtract(candidate.info().pos());
                    BoundingBox bounds = this.library.boundsOf(element, origin, rotation);
                    // This is checked against every placed piece, the parent included. A candidate
                    // that would overlap its parent's box is rejected.
                    if (bounds == null || collides(bounds)) continue;

                    // connectorWorld is also the new piece's attaching jigsaw position, so place()
                    // skips queueing that consumed connector.
                    place(element, rotation, origin, bounds, open.depth(), connectorWorld);
                    return true;
                }
            }
        }
        return false;
    }

    private void place(StructurePoolElement element, Rotation rotation, BlockPos origin,
                       BoundingBox bounds, int depth, @Nullable BlockPos usedJigsawPos) {
        this.pieces.add(new PlacedPiece(this.library.templatesOf(element), rotation, origin, bounds, depth));
        // This draws from the random source only for elements without known templates.
        // Template-backed lookups ignore it.
        for (StructureTemplate.JigsawBlockInfo jigsaw : this.library.jigsawsOf(element, origin, rotation, this.random)) {
            // For the start piece usedJigsawPos is null, equals() is false, and every connector is
            // queued.
            if (jigsaw.info().pos().equals(usedJigsawPos)) continue; // connector consumed by the attach
            this.queue.add(new Open(jigsaw, depth + 1));
        }
    }

    /** Whether a candidate box intersects any already placed piece. */
    private boolean collides(BoundingBox candidate) {
        // A linear scan, so a full assembly costs O(n²) box tests in maxPieces.
        for (PlacedPiece placed : this.pieces) {
            if (placed.bounds().intersects(candidate)) return true;
        }
        return false;
    }

    /** The merge step — every placed template, transformed + rotated into the world. */
    private net.mehvahdjukaar.nautilus.render.BlockScene buildScene() {
        List<net.mehvahdjukaar.nautilus.render.BlockScene.Placement> cargo = new ArrayList<>();
        for (PlacedPiece piece : this.pieces) {
            for (Identifier templateId : piece.templates()) {
                for (net.mehvahdjukaar.nautilus.render.BlockScene.Placement p :
                        this.library.blocksOf(templateId)) {
                    // Local positions are rotated about the template origin and then shifted, the
                    // same mapping boundsOf and jigsawsOf use. Every template of a multi-template
                    // element shares one origin and rotation.
                    BlockPos worldPos = StructureTemplate
                            .transform(p.pos(), net.minecraft.world.level.block.Mirror.NONE,
                                    piece.rotation(), BlockPos.ZERO)
                            .offset(piece.origin());
                    cargo.add(new net.mehvahdjukaar.nautilus.render.BlockScene.Placement(
                            worldPos, p.state().rotate(piece.rotation())));
                }
            }
        }
        return net.mehvahdjukaar.nautilus.render.BlockScene.of(cargo);
    }

    /** The pool's distinct elements in shuffled order, with {@link EmptyPoolElement} filtered out. */
    private List<StructurePoolElement> candidates(StructureTemplatePool pool) {
        // getShuffledTemplates repeats an element once per weight. Keeping only its first
        // occurrence means weight decides how early an element is tried, but each is tried once.
        Set<StructurePoolElement> seen = Collections.newSetFromMap(new IdentityHashMap<>());
        List<StructurePoolElement> out = new ArrayList<>();
        for (StructurePoolElement element : pool.getShuffledTemplates(this.random)) {
            // Empty elements are never placed. A pool holding only them never attaches anything.
            if (element instanceof EmptyPoolElement) continue;
            if (seen.add(element)) out.add(element);
        }
        return out;
    }

    private List<Rotation> shuffledRotations() {
        // A fresh shuffle per element, and each one consumes draws.
        return Util.shuffledCopy(Rotation.values(), this.random);
    }
}
