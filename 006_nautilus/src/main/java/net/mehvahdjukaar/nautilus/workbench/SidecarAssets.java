package net.mehvahdjukaar.nautilus.workbench;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.mehvahdjukaar.nautilus.SchemaEditor;
import net.minecraft.resources.Identifier;

import org.jetbrains.annotations.Nullable;

/**
 * Discovers the companion asset files a {@code .json} entry references, so the workbench
 * can show them as slots next to the JSON with their status (present / external /
 * missing / unused).
 */
@FunctionalInterface
public interface SidecarAssets {

    /**
     * Everything one entry references beyond its own file - textures, fonts,
     * companions.
     */
    List<Slot> discover(Path jsonFile, PackWorkspace pack, @Nullable Object parsedValue);

    /** One referenced/attached file. {@code path} is set only when the file exists;
     *  {@code textureId} is the namespaced texture id for client-resource images,
     *  otherwise {@code null}. */
    record Slot(String fileName, @Nullable Path path, State state, String label,
                @Nullable Identifier textureId) {
        /**
         * The four-argument form leaves textureId null.
         */
        public Slot(String fileName, @Nullable Path path, State state, String label) {
            this(fileName, path, state, label, null);
        }

        public @Nullable Path path() { return path; }

        public @Nullable Identifier textureId() { return textureId; }
    }

    enum State {
        /** File exists in the pack folder. */
        PRESENT,
        /** Required file that is not in the pack. */
        MISSING,
        UNUSED,
        /** Referenced file that is not in the pack. */
        EXTERNAL,
    }

    /** Factory: builds the {@link Slot} for an id {@code id} ({@code ns:path}), resolved
     * under {@code <side base>/<ns>/<dir>/<path><ext>}. If the file is absent the slot is
     * {@link State#EXTERNAL} with no path. For non-directory companions use {@code dir=""}
     * and {@code ext=""}. An image client-asset slot also carries the <em>namespaced</em>
     * texture {@link Slot#textureId() id} ({@code <ns>:<dir>/<path><ext>}). */
    static Slot referenced(PackWorkspace pack, SchemaEditor.Side side, Identifier id,
                           String dir, String ext, String label) {
        // An empty dir adds no prefix, so there is no leading slash. dir "textures", id
        // "ns:item/foo" and ext ".png" give "textures/item/foo.png" under <base>/ns.
        String dirPrefix = dir.isEmpty() ? "" : FileNamesUtil.normalizeSlashes(dir) + "/";
        String relativePath = dirPrefix + id.getPath() + ext;
        Path file = pack.root().resolve(side.base()).resolve(id.getNamespace()).resolve(relativePath);
        // A directory with that name counts as absent.
        boolean present = Files.isRegularFile(file);
        Identifier resourceId = null;
        // Only client-resource images get a texture id. tryBuild may still return null for an
        // illegal path.
        if (side == SchemaEditor.Side.CLIENT_RESOURCES && FileNamesUtil.isImage(relativePath)) {
            resourceId = Identifier.tryBuild(id.getNamespace(), relativePath);
        }
        // This is the last path segment, e.g. "foo.png".
        String fileName = relativePath.substring(relativePath.lastIndexOf('/') + 1);
        return new Slot(fileName, present ? file : null, present ? State.PRESENT : State.EXTERNAL,
                label, resourceId);
    }

    /** Like {@link #referenced} but shows a {@link State#MISSING} slot whenever the file
     * doesn't exist. */
    static Slot required(PackWorkspace pack, SchemaEditor.Side side, Identifier id,
                         String dir, String ext, String label) {
        Slot slot = referenced(pack, side, id, dir, ext, label);
        // A MISSING slot keeps the file name and texture id but has no path.
        return slot.state() == State.EXTERNAL
                ? new Slot(slot.fileName(), null, State.MISSING, label, slot.textureId())
                : slot;
    }

    /** First extension present among {@code exts} (preference order), else the slot for
     * the first extension - turned {@code MISSING} when {@code missingIfAbsent}. */
    static @Nullable Slot firstPresentExt(PackWorkspace pack, SchemaEditor.Side side, Identifier id,
                                          String dir, List<String> exts, String label, boolean missingIfAbsent) {
        Slot first = null;
        // An empty list is tried as a single "" extension, so at least one candidate is built and
        // the result is non-null.
        for (String ext : exts.isEmpty() ? List.of("") : exts) {
            Slot s = referenced(pack, side, id, dir, ext, label);
            // The earliest extension in the list that is present wins, and later ones are not
            // checked.
            if (s.state() == State.PRESENT) return s;
            if (first == null) first = s;
        }
        // referenced only yields PRESENT or EXTERNAL, so reaching here means no extension was
        // present.
        if (missingIfAbsent && first != null && first.state() == State.EXTERNAL) {
            return new Slot(first.fileName(), null, State.MISSING, label, first.textureId());
        }
        return first;
    }

    /**
     * The first candidate whose file sits in the pack folder ({@link State#PRESENT}),
     * else the first candidate; {@code null} when there are no candidates.
     */
    static @Nullable Slot referencedFirstPresent(PackWorkspace pack, SchemaEditor.Side side,
                                                 List<Identifier> ids, String dir, String ext, String label) {
        Slot canonical = null;
        for (Identifier id : ids) {
            Slot s = referenced(pack, side, id, dir, ext, label);
            // The order of ids is the preference. The first one present returns immediately.
            if (s.state() == State.PRESENT) return s;
            if (canonical == null) canonical = s;
        }
        return canonical;
    }
}
