/*
 * Reports a single slot for the pack icon, pack.png at the pack root, no matter which JSON file
 * was opened.
 */
package net.mehvahdjukaar.nautilus.workbench;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/** Sidecar assets for {@code pack.mcmeta}: the pack icon. */
public final class PackIconSidecar implements SidecarAssets {

    @Override
    public List<Slot> discover(Path jsonFile, PackWorkspace pack, @Nullable Object parsedValue) {
        Path icon = pack.root().resolve("pack.png");
        boolean exists = Files.isRegularFile(icon);
        // A missing icon gets a null path and the MISSING state.
        return List.of(new Slot("pack.png", exists ? icon : null,
            exists ? State.PRESENT : State.MISSING, "icon"));
    }
}
