package net.mehvahdjukaar.nautilus.workbench;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.mehvahdjukaar.nautilus.SchemaEditor;
import net.minecraft.class_2960;

import org.jetbrains.annotations.Nullable;

/**
 * Pluggable discovery of non-JSON files a schema's files reference inside
 * the pack — textures, sounds, structures, … — shown as managed slots in the
 * editor alongside the JSON.
 *
 * <p>A provider is handed the JSON file being edited and its decoded
 * content and returns the slots that file uses.
 *
 * <p>Use {@link #referenced} to build a slot for one file; it resolves the
 * absolute path against the pack root and derives the file name.
 */
@FunctionalInterface
public interface SidecarAssets {

    /**
     * referenced only ever produces PRESENT or EXTERNAL; MISSING and UNUSED are never set in this
     * file.
     */
    enum State { PRESENT, MISSING, UNUSED, EXTERNAL }

    /**
     * One sidecar slot: the file's <em>name</em> (incl. extension, path-stripped)
     * plus the absolute path on disk (or {@code null}) and its state.
     *
     * <p>A texture slot may also carry the {@link #textureId()} of the pack
     * resource it backs. {@link #referenced} fills this in for client-resource
     * images; the 4-arg constructor leaves it {@code null}.
     */
    record Slot(String fileName, @Nullable Path path, State state, String label,
                @Nullable class_2960 textureId) {

        /** A slot with no backing texture id ({@link #textureId} {@code null}). */
        public Slot(String fileName, @Nullable Path path, State state, String label) {
            this(fileName, path, state, label, null);
        }

        /**
         * Null when the slot was built for a file that is not on disk.
         */
        @Nullable
        public Path path() {
            return path;
        }

        /**
         * Only set for client-resource images built by referenced; otherwise null.
         */
        @Nullable
        public class_2960 textureId() {
            return textureId;
        }
    }

    /**
     * Enumerates the sidecar files referenced by one schema JSON file.
     *
     * @param jsonFile    path of the JSON file being edited
     * @param pack        the pack that owns it
     * @param parsedValue the JSON file's decoded value, or {@code null}
     */
    List<Slot> discover(Path jsonFile, PackWorkspace pack, @Nullable Object parsedValue);

    /**
     * Builds the {@link Slot} for a sidecar file referenced by one or more
     * <em>candidate</em> ids, preferring the first that's actually on disk.
     * If none exists the returned slot is the first candidate, exactly as
     * {@link #referenced} would report it; {@code null} when there are no candidates.
     */
    static @Nullable Slot referencedFirstPresent(PackWorkspace pack, SchemaEditor.Side side,
                                                 List<class_2960> candidates, String dir,
                                                 String ext, String label) {
        // Remembers the first candidate, so a reference with no file on disk is reported under its
        // first id; stays null for an empty list.
        Slot canonical = null;
        for (class_2960 id : candidates) {
            Slot candidate = referenced(pack, side, id, dir, ext, label);
            // Stops at the first file found, so later candidates are never resolved.
            if (candidate.state() == State.PRESENT) return candidate;
            if (canonical == null) canonical = candidate;
        }
        return canonical;
    }

    /**
     * Builds the {@link Slot} for a sidecar file referenced by an id: its
     * absolute path, name, and state ({@code PRESENT} when the file exists,
     * otherwise {@code EXTERNAL}). Resolves under {@code side.base()} and the
     * id's namespace in the pack root.
     *
     * @param side  which side the file lives on
     * @param id    resource id; its path is placed under {@code dir}
     * @param dir   subdirectory under the namespace (e.g. {@code "sounds"}), or {@code ""}
     * @param ext   expected extension incl. dot (e.g. {@code ".png"})
     * @param label slot label shown in the UI
     */
    static Slot referenced(PackWorkspace pack, SchemaEditor.Side side, class_2960 id,
                           String dir, String ext, String label) {
        // An empty dir adds no leading slash. For example, dir "sounds", id path "ambient/wind"
        // and ext ".ogg" give "sounds/ambient/wind.ogg".
        String dirPrefix = dir.isEmpty() ? "" : net.mehvahdjukaar.nautilus.workbench.FileNamesUtil.normalizeSlashes(dir) + "/";
        String relativePath = dirPrefix + id.method_12832() + ext;
        // Layout is pack root, then side base, then id namespace, then the relative path.
        Path file = pack.root()
                .resolve(side.base()).resolve(id.method_12836()).resolve(relativePath);
        // A directory at that path counts as absent.
        boolean present = Files.isRegularFile(file);
        // For a client-resource image, also record the texture id it backs.
        class_2960 resourceId = null;
        // The texture id keeps dir and extension, so an id "ns:block/x" under dir "textures" maps
        // to "ns:textures/block/x.png".
        if (side == SchemaEditor.Side.CLIENT_RESOURCES && net.mehvahdjukaar.nautilus.workbench.FileNamesUtil.isImage(relativePath)) {
            resourceId = class_2960.method_43902(id.method_12836(), relativePath);
        }
        // File name without any directory part.
        String fileName = relativePath.substring(relativePath.lastIndexOf('/') + 1);
        // A file not on disk is reported as EXTERNAL with a null path.
        return new Slot(fileName, present ? file : null,
                present ? State.PRESENT : State.EXTERNAL, label, resourceId);
    }
}
