package net.mehvahdjukaar.nautilus.vanilla.jigsaw;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.mehvahdjukaar.nautilus.render.BlockScene;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2470;
import net.minecraft.class_2960;
import net.minecraft.class_3341;
import net.minecraft.class_3485;
import net.minecraft.class_3492;
import net.minecraft.class_3499;
import net.minecraft.class_3784;
import net.minecraft.class_3785;
import net.minecraft.class_5819;

import org.jetbrains.annotations.Nullable;

/**
 * Everything the preview's jigsaw traversal needs, resolved from data rather than from a live level.
 * Built once by {@link JigsawResolver}.
 */
public record JigsawLibrary(
        // pool id -> parsed template pool
        Map<class_2960, class_3785> pools,
        // element identity -> the structure template(s) it resolves to
        Map<class_3784, List<class_2960>> elementTemplates,
        // structure template id -> loaded template
        Map<class_2960, class_3499> templates,
        // structure template id -> pre-rendered origin-relative blocks
        Map<class_2960, List<BlockScene.Placement>> templateBlocks,
        // used for elements without a loaded template
        class_3485 manager) {

    @Nullable
    public class_3785 pool(@Nullable class_2960 id) {
        // A null id, such as an absent fallback key, resolves to no pool.
        return id == null ? null : pools.get(id);
    }

    public List<class_2960> templatesOf(class_3784 element) {
        // Unknown elements get an empty list, which sends jigsawBlocks and boundsOf to the
        // element's own lookup.
        return elementTemplates.getOrDefault(element, List.of());
    }

    public List<BlockScene.Placement> blocksOf(class_2960 templateId) {
        return templateBlocks.getOrDefault(templateId, List.of());
    }

    /**
     * The jigsaw blocks for {@code element} placed at {@code pos}, from the loaded template (no world).
     */
    public List<class_3499.class_3501> jigsawsOf(class_3784 element, class_2338 pos,
                                                 class_2470 rotation, class_5819 random) {
        return jigsawBlocks(templates, manager, element, templatesOf(element), pos, rotation, random);
    }

    /**
     * Jigsaw blocks usable while building a {@link JigsawLibrary}. Elements with known templates answer
     * from their first template held in {@code templates}; everything else falls back to the element's
     * own lookup.
     */
    static List<class_3499.class_3501> jigsawBlocks(Map<class_2960, class_3499> templates,
                                                    class_3485 manager,
                                                    class_3784 element,
                                                    List<class_2960> templateIds, class_2338 pos,
                                                    class_2470 rotation, class_5819 random) {
        // Only the first template supplies jigsaws; the others still add bounds and blocks.
        if (!templateIds.isEmpty()) {
            class_3499 template = templates.get(templateIds.getFirst());
            // An id with no loaded template falls through to the element lookup.
            if (template != null) {
                // This path ignores random, so only the element fallback consumes it.
                return template.method_15165(pos, new class_3492().method_15123(rotation),
                        class_2246.field_16540, true);
            }
        }
        try {
            return element.method_16627(manager, pos, rotation, random);
        } catch (Throwable t) {
            return List.of();
        }
    }

    /**
     * World bounds of {@code element} placed at {@code pos}, computed from the loaded template sizes (no
     * world access). Elements with known templates union their templates' boxes; others defer to the
     * element itself.
     */
    @Nullable
    public class_3341 boundsOf(class_3784 element, class_2338 pos, class_2470 rotation) {
        List<class_2960> ids = templatesOf(element);
        if (ids.isEmpty()) {
            try {
                return element.method_16628(manager, pos, rotation);
            } catch (Throwable t) {
                // Null bounds make callers skip this element or rotation.
                return null;
            }
        }
        List<class_3341> boxes = new ArrayList<>(ids.size());
        for (class_2960 id : ids) {
            class_3499 template = templates.get(id);
            // Ids without a loaded template are skipped. If none load, the result is null with no
            // element fallback.
            if (template != null) {
                boxes.add(template.method_16187(new class_3492().method_15123(rotation), pos));
            }
        }
        // This is one enclosing box: x 0–4 and 6–9 give 0–9, so the gap counts as occupied.
        return boxes.isEmpty() ? null : class_3341.method_35413(boxes).orElse(null);
    }
}
