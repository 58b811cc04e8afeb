package net.mehvahdjukaar.nautilus.jigsaw;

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
 * Read-only adapter the assembler queries; resolvers build it, the assembler never knows where
 * the data came from. Per-template answers are precomputed at resolve time.
 */
public record JigsawLibrary(
        Map<class_2960, class_3785> pools,
        Map<class_3784, List<class_2960>> elementTemplates,
        Map<class_2960, class_3499> templates,
        Map<class_2960, List<BlockScene.Placement>> templateBlocks,
        class_3485 manager) {

    @Nullable
    public class_3785 pool(@Nullable class_2960 id) {
        // A null id returns null, so callers can pass an absent fallback id directly.
        return id == null ? null : pools.get(id);
    }

    /** Template ids the element references; empty for feature/empty elements. */
    public List<class_2960> templatesOf(class_3784 element) {
        // The resolver builds this map keyed by instance, so only element objects taken from the
        // resolved pools are found.
        return elementTemplates.getOrDefault(element, List.of());
    }

    public List<BlockScene.Placement> blocksOf(class_2960 templateId) {
        return templateBlocks.getOrDefault(templateId, List.of());
    }

    /**
     * Connectors of an element at its placement point. Template elements answer from the
     * snapshot of their first template; elements without templates answer live.
     */
    public List<class_3499.class_10326> jigsawsOf(
            class_3784 element, class_2338 pos, class_2470 rotation, class_5819 random) {
        List<class_2960> ids = templatesOf(element);
        // Elements without templates are asked directly, and any exception means no connectors.
        if (ids.isEmpty()) {
            try {
                return element.method_16627(manager, pos, rotation, random);
            } catch (Throwable ignored) {
                return List.of();
            }
        }
        // Only the first template supplies connectors; further templates contribute bounds and
        // blocks only.
        class_3499 template = templates.get(ids.getFirst());
        if (template == null) {
            // A template that failed to load has no entry here, so the element has no connectors.
            return List.of();
        }
        return template.method_15165(pos, new class_3492().method_15123(rotation), class_2246.field_16540, true)
                .stream().map(class_3499.class_10326::method_64824).toList();
    }

    /** World-space footprint; union across an element's templates. Null = unresolvable. */
    @Nullable
    public class_3341 boundsOf(class_3784 element, class_2338 pos, class_2470 rotation) {
        List<class_2960> ids = templatesOf(element);
        if (ids.isEmpty()) {
            try {
                return element.method_16628(manager, pos, rotation);
            } catch (Throwable ignored) {
                return null;
            }
        }
        List<class_3341> boxes = new ArrayList<>(ids.size());
        for (class_2960 id : ids) {
            class_3499 template = templates.get(id);
            if (template != null) {
                boxes.add(template.method_16187(new class_3492().method_15123(rotation), pos));
            }
        }
        // The union of all loaded template boxes. Null when none loaded, which the assembler
        // treats as unplaceable.
        return boxes.isEmpty() ? null : class_3341.method_35413(boxes).orElse(null);
    }
}
