/*
 * A sidecar discovery contract plus helpers that turn an id into a Slot: where a companion file
 * would sit in a pack, and whether it exists there. referenced builds the path and marks it
 * PRESENT or EXTERNAL. required and firstPresentExt turn EXTERNAL into MISSING when the asset must
 * exist. firstPresentExt and referencedFirstPresent try several extensions or ids and return the
 * first present slot, or else the first slot tried.
 */
package net.mehvahdjukaar.nautilus.workbench;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.mehvahdjukaar.nautilus.SchemaEditor;
import net.minecraft.class_2960;

import org.jetbrains.annotations.Nullable;

@FunctionalInterface
public interface SidecarAssets {

    List<Slot> discover(Path jsonFile, PackWorkspace pack, @Nullable Object parsedValue);

    static Slot referenced(PackWorkspace pack, SchemaEditor.Side side, class_2960 id, String dir, String ext, String label) {
        // For dir "textures", id mod:item/gem and ext ".png", the relative path is
        // "textures/item/gem.png", resolved under root/side.base()/mod.
        String dirPrefix = dir.isEmpty() ? "" : FileNamesUtil.normalizeSlashes(dir) + "/";
        String relativePath = dirPrefix + id.method_12832() + ext;
        Path file = pack.root().resolve(side.base()).resolve(id.method_12836()).resolve(relativePath);
        boolean present = Files.isRegularFile(file);
        class_2960 resourceId = null;
        // Only client-resource images get a texture id, and it uses the full relative path
        // including dir and extension.
        if (side == SchemaEditor.Side.CLIENT_RESOURCES && FileNamesUtil.isImage(relativePath)) {
            resourceId = class_2960.method_43902(id.method_12836(), relativePath);
        }
        // With no slash, lastIndexOf gives -1, so the whole relative path becomes the file name.
        String fileName = relativePath.substring(relativePath.lastIndexOf('/') + 1);
        return new Slot(fileName, present ? file : null, present ? State.PRESENT : State.EXTERNAL, label, resourceId);
    }

    static Slot required(PackWorkspace pack, SchemaEditor.Side side, class_2960 id, String dir, String ext, String label) {
        Slot slot = referenced(pack, side, id, dir, ext, label);
        return slot.state() == State.EXTERNAL
                ? new Slot(slot.fileName(), null, State.MISSING, label, slot.textureId())
                : slot;
    }

    static @Nullable Slot firstPresentExt(PackWorkspace pack, SchemaEditor.Side side, class_2960 id, String dir,
                                          List<String> exts, String label, boolean required) {
        Slot canonical = null;
        // An empty extension list becomes one empty extension, so the id path is used exactly as
        // written.
        for (String ext : exts.isEmpty() ? java.util.List.of("") : exts) {
            Slot slot = referenced(pack, side, id, dir, ext, label);
            if (slot.state() == State.PRESENT) return slot;
            // The first slot tried is kept as the fallback: with exts [".png", ".jpg"] and neither
            // file present, the result names gem.png.
            if (canonical == null) canonical = slot;
        }
        if (required && canonical != null && canonical.state() == State.EXTERNAL) {
            return new Slot(canonical.fileName(), null, State.MISSING, label, canonical.textureId());
        }
        return canonical;
    }

    static @Nullable Slot referencedFirstPresent(PackWorkspace pack, SchemaEditor.Side side,
                                                  List<class_2960> candidates, String dir, String ext, String label) {
        Slot canonical = null;
        for (class_2960 id : candidates) {
            Slot candidate = referenced(pack, side, id, dir, ext, label);
            if (candidate.state() == State.PRESENT) return candidate;
            if (canonical == null) canonical = candidate;
        }
        // Returns null only when candidates is empty.
        return canonical;
    }

    /**
     * UNUSED is never produced by these helpers.
     */
    enum State { PRESENT, MISSING, UNUSED, EXTERNAL }

    record Slot(String fileName, @Nullable Path path, State state, String label, @Nullable class_2960 textureId) {
        /**
         * Shorthand for a slot without a texture id.
         */
        public Slot(String fileName, @Nullable Path path, State state, String label) {
            this(fileName, path, state, label, null);
        }

        @Nullable
        public Path path() {
            return path;
        }

        @Nullable
        public class_2960 textureId() {
            return textureId;
        }
    }
}
