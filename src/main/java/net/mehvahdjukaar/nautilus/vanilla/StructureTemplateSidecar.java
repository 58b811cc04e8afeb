/*
 * Re-reads the JSON file and turns each string that JsonFiles.collectStrings finds under the
 * location key into a server-data slot for a .nbt template in the structure directory.
 */
package net.mehvahdjukaar.nautilus.vanilla;

import com.google.gson.JsonElement;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.mehvahdjukaar.nautilus.SchemaEditor.Side;
import net.mehvahdjukaar.nautilus.workbench.JsonFiles;
import net.mehvahdjukaar.nautilus.workbench.SidecarAssets;
import net.mehvahdjukaar.nautilus.workbench.PackWorkspace;
import net.minecraft.class_2960;

import org.jetbrains.annotations.Nullable;

/** Structure {@code .nbt} files referenced by {@code location} strings in the JSON. */
public final class StructureTemplateSidecar implements SidecarAssets {

    @Override
    public List<Slot> discover(Path jsonFile, PackWorkspace pack, @Nullable Object parsedValue) {
        JsonElement json = JsonFiles.read(jsonFile);
        // A null result from JsonFiles.read gives no slots.
        if (json == null) return List.of();

        List<Slot> slots = new ArrayList<>();
        for (String raw : JsonFiles.collectStrings(json, "location")) {
            class_2960 id = class_2960.method_12829(raw);
            // A string that yields no id is skipped, so one bad location does not stop the others
            // from being reported.
            if (id == null) continue;
            slots.add(SidecarAssets.referenced(pack, Side.SERVER_DATA, id, "structure", ".nbt", "structure"));
        }
        return slots;
    }
}
