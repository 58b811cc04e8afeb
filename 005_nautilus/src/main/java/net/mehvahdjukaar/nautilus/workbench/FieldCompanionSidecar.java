package net.mehvahdjukaar.nautilus.workbench;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.file.Path;
import java.util.List;

import net.mehvahdjukaar.nautilus.SchemaEditor.Side;
import net.minecraft.class_2960;

import org.jetbrains.annotations.Nullable;

/**
 * A companion located by a JSON field reference: the slash-separated {@code field} path (e.g.
 * {@code "wip/tie_link"}) holds an id string naming the companion, which is then looked up under
 * the configured dir.
 */
public final class FieldCompanionSidecar extends CompanionSidecar {

    private final String fieldPath;

    public FieldCompanionSidecar(String fieldPath, String dir, Side side, List<String> exts,
                                 String label, boolean required) {
        super(side, dir, exts, label, required);
        this.fieldPath = fieldPath;
    }

    @Override
    protected @Nullable class_2960 resolve(Path jsonFile, PackWorkspace pack) {
        String idString = readField(jsonFile);
        // A missing or non-string field gives no companion; otherwise the id string is handed to
        // class_2960.method_12829 as is.
        return idString == null ? null : class_2960.method_12829(idString);
    }

    /** Walks the slash-separated {@link #fieldPath} to the referenced id string, or {@code null}. */
    private @Nullable String readField(Path jsonFile) {
        JsonElement node = JsonFiles.read(jsonFile);
        if (node == null) return null;
        // Keys come from String.split, so trailing slashes are dropped, while a leading or doubled
        // slash yields an empty key that must exist literally in the JSON.
        for (String key : fieldPath.split("/")) {
            // Only objects are walked. An array or primitive met before the last key, or a missing
            // key, ends the lookup with null.
            if (!(node instanceof JsonObject obj) || !obj.has(key)) return null;
            node = obj.get(key);
        }
        // The final node must be a primitive. A number or boolean there becomes its string form,
        // and an object or array gives null.
        return JsonFiles.asString(node);
    }
}
