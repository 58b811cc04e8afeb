package net.mehvahdjukaar.nautilus.jigsaw;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.mehvahdjukaar.nautilus.render.BlockScene;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.pools.StructurePoolElement;
import net.minecraft.world.level.levelgen.structure.pools.StructureTemplatePool;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

import org.jetbrains.annotations.Nullable;

/**
 * A snapshot of everything one preview's assembly and rendering touch:
 *
 * <ul>
 *   <li><b>pools</b> — the raw {@link StructureTemplatePool} records.</li>
 *   <li><b>template cargo</b> — per-structure palette-expanded block placements in template-local
 *       space.</li>
 *   <li><b>placement shapes</b> — each pool element's templates, from which its jigsaw blocks and
 *       bounds are computed; elements without known templates fall back to the element's own
 *       methods with {@link #manager}.</li>
 * </ul>
 */
public record JigsawLibrary(
        Map<Identifier, StructureTemplatePool> pools,
        Map<StructurePoolElement, List<Identifier>> elementTemplates,
        Map<Identifier, StructureTemplate> templates,
        Map<Identifier, List<BlockScene.Placement>> templateBlocks,
        StructureTemplateManager manager) {

    /** The raw pool record for {@code id}, or {@code null} when it isn't in the snapshot. */
    @Nullable
    public StructureTemplatePool pool(@Nullable Identifier id) {
        // Null comes from fallbacks that have no registry key, and yields "no pool".
        return id == null ? null : this.pools.get(id);
    }

    // ------------------------------------------------------------ placement shapes

    /** The templates an element draws from; empty when unknown. */
    public List<Identifier> templatesOf(StructurePoolElement element) {
        // The resolver fills this map as an IdentityHashMap, so only element instances taken from
        // these same pool records are found.
        return this.elementTemplates.getOrDefault(element, List.of());
    }

    /** The template-local block placements of one template; empty when unknown. */
    public List<BlockScene.Placement> blocksOf(Identifier templateId) {
        return this.templateBlocks.getOrDefault(templateId, List.of());
    }

    /**
     * Jigsaw connectors for {@code element} at {@code (pos, rotation)}: filtered from the
     * element's first template, in {@code filterBlocks} order.
     */
    public List<StructureTemplate.JigsawBlockInfo> jigsawsOf(
            StructurePoolElement element, BlockPos pos, Rotation rotation, RandomSource random) {
        List<Identifier> ids = this.templatesOf(element);
        if (ids.isEmpty()) {
            // Unknown-shape element: ask the element itself.
            try {
                // Any failure means no connectors. The element can still be placed but opens
                // nothing.
                return element.getShuffledJigsawBlocks(this.manager, pos, rotation, random);
            } catch (Throwable t) {
                return List.of();
            }
        }
        // Only the first template supplies connectors. The rest add blocks and bounds but no
        // jigsaws.
        StructureTemplate first = this.templates.get(ids.getFirst());
        // Connectors are absent here even though boundsOf may still produce a box from the
        // element's other templates.
        if (first == null) return List.of();
        return first
                .filterBlocks(pos, new StructurePlaceSettings().setRotation(rotation), Blocks.JIGSAW, true)
                .stream()
                .map(StructureTemplate.JigsawBlockInfo::of)
                .toList();
    }

    /**
     * Box of {@code element} at {@code (pos, rotation)}: every template of the element
     * encapsulated. Unknown shapes take the raw {@code getBoundingBox}; failures yield
     * {@code null}.
     */
    @Nullable
    public BoundingBox boundsOf(StructurePoolElement element, BlockPos pos, Rotation rotation) {
        List<Identifier> ids = this.templatesOf(element);
        if (ids.isEmpty()) {
            try {
                return element.getBoundingBox(this.manager, pos, rotation);
            } catch (Throwable t) {
                return null;
            }
        }
        List<BoundingBox> boxes = new ArrayList<>(ids.size());
        for (Identifier id : ids) {
            StructureTemplate template = this.templates.get(id);
            // Missing templates are skipped, and the box is built from whichever ones loaded.
            if (template == null) continue;
            boxes.add(template.getBoundingBox(new StructurePlaceSettings().setRotation(rotation), pos));
        }
        // When no template loaded the result is null, which the assembler treats as unplaceable.
        return boxes.isEmpty() ? null : BoundingBox.encapsulatingBoxes(boxes).orElse(null);
    }

}
