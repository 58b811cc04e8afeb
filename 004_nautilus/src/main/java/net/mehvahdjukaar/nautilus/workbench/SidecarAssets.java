package net.mehvahdjukaar.nautilus.workbench;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_2960;

import org.jetbrains.annotations.Nullable;

/**
 * Declares the binary assets (PNGs, sounds…) that a {@link CodecEntry}'s file uses, discovered
 * in the pack workspace and shown as chips in the Resource Builder.
 */
@FunctionalInterface
public interface SidecarAssets {

    /** How a declared asset renders as a chip in the strip. */
    enum State {
        /** File resolves in the pack. */
        PRESENT,
        /** Referenced asset whose file isn't on disk. */
        MISSING,
        /** File on disk that nothing references. */
        UNUSED,
        /** Referenced asset not found in this pack; its {@link Slot#path()} is {@code null}. */
        EXTERNAL,
    }

    /**
     * One asset slot — the path it targets plus how to render the chip.
     *
     * @param fileName  the bare filename shown on the chip
     * @param path      the on-disk path of the asset; null when the file isn't in the pack
     * @param state     how the slot renders (see {@link State})
     * @param label     short string naming the kind of asset, e.g. {@code "sound"}
     * @param textureId optional id of a texture this slot points at; null when there is none
     */
    record Slot(String fileName, @Nullable Path path, State state, String label,
                @Nullable class_2960 textureId) {
        @Nullable public Path path() { return this.path; }

        /**
         * The texture id is null whenever a slot was built with the four-argument constructor.
         */
        @Nullable public class_2960 textureId() { return this.textureId; }

        /** Convenience 4-arg constructor — the textureId defaults to null. */
        public Slot(String fileName, @Nullable Path path, State state, String label) {
            // This is used by sidecars whose slots point at no texture. In the code here, only
            // AssetTextureSidecar supplies a textureId.
            this(fileName, path, state, label, null);
        }
    }

    /**
     * Discover this entry's assets for {@code jsonFile}, each with its {@link State}.
     *
     * @param jsonFile    the on-disk path of the entry's own file
     * @param pack        the workspace to look the assets up in
     * @param parsedValue the codec-decoded value, or null
     */
    List<Slot> discover(Path jsonFile, PackWorkspace pack, @Nullable Object parsedValue);
}
