package net.mehvahdjukaar.nautilus.workbench;

import java.nio.file.Path;
import java.util.List;

import net.mehvahdjukaar.nautilus.SchemaEditor.Side;
import net.minecraft.class_2960;

import org.jetbrains.annotations.Nullable;

/**
 * A JSON's single companion asset. Subclasses supply the companion's id in {@link #resolve}; this
 * base looks that id up below the configured side and dir, trying each allowed extension in order,
 * and reports at most one slot.
 */
public abstract class CompanionSidecar implements SidecarAssets {

    private final Side side;
    private final String dir;
    private final List<String> exts;
    private final String label;
    private final boolean required;

    protected CompanionSidecar(Side side, String dir, List<String> exts, String label,
                               boolean required) {
        this.side = side;
        this.dir = dir;
        // List.copyOf fixes the lookup order here, so later changes to the caller's list have no
        // effect; a null extension throws at construction.
        this.exts = List.copyOf(exts);
        this.label = label;
        this.required = required;
    }

    /**
     * The companion's id, or {@code null} when this JSON has no companion (e.g. its id can't be
     * read).
     */
    protected abstract @Nullable class_2960 resolve(Path jsonFile, PackWorkspace pack);

    /**
     * Final, so subclasses choose only which id to look up, never how the lookup runs or how many
     * slots come back.
     */
    @Override
    public final List<SidecarAssets.Slot> discover(Path jsonFile, PackWorkspace pack, @Nullable Object parsedValue) {
        class_2960 companion = resolve(jsonFile, pack);
        // A JSON with no companion id reports no slot at all, not an empty or missing one.
        if (companion == null) return List.of();
        Slot slot = SidecarAssets.firstPresentExt(pack, side, companion, dir, exts, label, required);
        return slot == null ? List.of() : List.of(slot);
    }
}
