/*
 * Reports the single pack.png at the workspace root as one slot marked present or missing,
 * whatever the JSON file or parsed value.
 */
package net.mehvahdjukaar.nautilus.vanilla;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.mehvahdjukaar.nautilus.workbench.PackWorkspace;
import net.mehvahdjukaar.nautilus.workbench.SidecarAssets;

import org.jetbrains.annotations.Nullable;

/** The workspace root's {@code pack.png}, reported as present or missing. */
public final class PackIconSidecar implements SidecarAssets {

    @Override
    public List<Slot> discover(Path jsonFile, PackWorkspace pack, @Nullable Object parsedValue) {
        Path icon = pack.root().resolve("pack.png");
        // Only a regular file counts; otherwise the slot is missing with a null path.
        boolean present = Files.isRegularFile(icon);
        return List.of(new Slot("pack.png", present ? icon : null,
                present ? State.PRESENT : State.MISSING, "icon"));
    }
}
