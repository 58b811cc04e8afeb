package net.mehvahdjukaar.nautilus.workbench;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.mehvahdjukaar.nautilus.SchemaEditor.Side;
import net.minecraft.class_2960;

import org.jetbrains.annotations.Nullable;

/**
 * A configurable companion-asset scanner over a JSON file's siblings: an ordered list of named
 * slots, each claiming at most one sibling file, plus an optional classifier that surfaces the
 * remaining siblings as unused leftovers.
 *
 * <p>Slots resolve by <em>acceptance list</em>: the first accepted name present in the directory
 * wins.
 *
 * <pre>{@code
 * SiblingSidecar slots = new SiblingSidecar(Side.CLIENT_RESOURCES, ".json",
 *         (parsed, stem) -> List.of(new SiblingSidecar.Expected(
 *                 List.of(stem + ".json"), "substitute", false)),
 *         null);
 * }</pre>
 */
public final class SiblingSidecar implements SidecarAssets {

    /**
     * One expected sidecar file: its acceptable names (canonical first), its UI label, and whether
     * it is required (a required file missing on disk is reported as {@link State#MISSING}; an
     * optional one is simply omitted).
     *
     * <p>A {@code referenced} expectation resolves by its id instead of a file name, so the asset may
     * live anywhere under the side tree rather than only beside the JSON.
     */
    public record Expected(List<String> acceptedNames, String label, boolean required,
                           @Nullable class_2960 referenced) {

        /**
         * A slot found by file name alone: no referenced id, so discover looks only among the
         * JSON's siblings.
         */
        public Expected(List<String> acceptedNames, String label, boolean required) {
            this(acceptedNames, label, required, null);
        }

        /** The first accepted name, or the label when there are none. */
        public String canonicalName() {
            // With no accepted names, a missing required slot is still reported, under its label.
            return acceptedNames.isEmpty() ? label : acceptedNames.getFirst();
        }

        /** The id this slot resolves to, or {@code null} when it discovers by file name. */
        public @Nullable class_2960 referenced() {
            return referenced;
        }
    }

    /** Computes the slots for one parsed file: {@code stem} is the JSON's own file stem. */
    @FunctionalInterface
    public interface Slots {
        List<Expected> expected(@Nullable Object parsedValue, String stem);
    }

    /**
     * Classifies a sibling file not claimed by an expected slot as a leftover worth surfacing
     * (returning its UI label) or not ({@code null}).
     */
    @FunctionalInterface
    public interface Leftovers {
        @Nullable
        String roleOf(String fileName, String stem);
    }

    private final Side side;
    private final String ext;
    private final Slots slots;
    private final @Nullable Leftovers leftovers;

    /**
     * ext is used only for referenced expectations. Name-based slots match whole file names as
     * given.
     */
    public SiblingSidecar(Side side, String ext, Slots slots, @Nullable Leftovers leftovers) {
        this.side = side;
        this.ext = ext;
        this.slots = slots;
        this.leftovers = leftovers;
    }

    @Override
    public List<Slot> discover(Path jsonFile, PackWorkspace pack, @Nullable Object parsedValue) {
        Path dir = jsonFile.getParent();
        Path fileName = jsonFile.getFileName();
        // A path with no parent or no file name yields no slots rather than failing.
        if (dir == null || fileName == null) return List.of();
        String stem = FileNames.stem(fileName.toString());
        // firstPresent lowercases each name before looking it up, so matches depend on this map
        // being keyed by lowercase file names.
        Map<String, Path> siblings = pack.childrenByName(dir);

        List<Slot> out = new ArrayList<>();
        // A sibling claimed here is skipped by later slots and never surfaces as a leftover.
        Set<Path> consumed = new HashSet<>();
        for (Expected expected : slots.expected(parsedValue, stem)) {
            // Referenced slots do not look among the siblings and add nothing to consumed.
            if (expected.referenced() != null) {
                out.add(referencedSlot(pack, expected));
                continue;
            }
            Path found = firstPresent(siblings, expected.acceptedNames());
            if (found != null) {
                // If two slots accept the same file, only the first gets it. The later slot is
                // dropped and is not reported MISSING, even when required.
                if (consumed.add(found)) {
                    out.add(new Slot(String.valueOf(found.getFileName()), found, State.PRESENT, expected.label()));
                }
            } else if (expected.required()) {
                // Required but absent: report it under its canonical name.
                out.add(new Slot(expected.canonicalName(), null, State.MISSING, expected.label()));
            }
        }
        if (leftovers != null) {
            // Leftovers come out in the map's iteration order, after all expected slots.
            for (Path sibling : siblings.values()) {
                if (consumed.contains(sibling)) continue;
                String name = String.valueOf(sibling.getFileName());
                String role = leftovers.roleOf(name, stem);
                if (role != null) out.add(new Slot(name, sibling, State.UNUSED, role));
            }
        }
        return List.copyOf(out);
    }

    /**
     * A {@code referenced} expectation as a slot, resolved through {@link SidecarAssets#required} or
     * {@link SidecarAssets#referenced} depending on whether it is required.
     */
    private Slot referencedSlot(PackWorkspace pack, Expected expected) {
        class_2960 id = expected.referenced();
        return expected.required()
                ? SidecarAssets.required(pack, side, id, "", ext, expected.label())
                : SidecarAssets.referenced(pack, side, id, "", ext, expected.label());
    }

    /** The first accepted name present among one directory's files, looked up in lowercase. */
    private static @Nullable Path firstPresent(Map<String, Path> siblings, List<String> names) {
        for (String name : names) {
            // Locale.ROOT keeps the lowercasing the same under every default locale, such as one
            // where 'I' lowercases differently.
            Path found = siblings.get(name.toLowerCase(Locale.ROOT));
            if (found != null) return found;
        }
        return null;
    }
}
