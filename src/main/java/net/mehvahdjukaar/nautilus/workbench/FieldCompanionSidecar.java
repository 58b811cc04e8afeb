/*
 * Finds one companion asset whose id is stored as a string inside the JSON file itself. discover
 * reads the file, walks fieldPath as slash-separated object keys and parses the value into a
 * class_2960 id. It then asks SidecarAssets.firstPresentExt for a slot under dir with the
 * configured extensions. Any failure along the way gives an empty list.
 */
package net.mehvahdjukaar.nautilus.workbench;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.mehvahdjukaar.nautilus.SchemaEditor;
import net.minecraft.class_2960;

import org.jetbrains.annotations.Nullable;

public final class FieldCompanionSidecar implements SidecarAssets {

    private final String fieldPath;
    private final String dir;
    private final SchemaEditor.Side side;
    private final List<String> exts;
    private final String label;
    private final boolean required;

    public FieldCompanionSidecar(String fieldPath, String dir, SchemaEditor.Side side, List<String> exts,
                                 String label, boolean required) {
        this.fieldPath = fieldPath;
        this.dir = dir;
        this.side = side;
        // List.copyOf takes an unmodifiable copy, so later changes to the caller's list don't
        // affect lookups; it rejects null elements.
        this.exts = List.copyOf(exts);
        this.label = label;
        this.required = required;
    }

    @Override
    public List<Slot> discover(Path jsonFile, PackWorkspace pack, @Nullable Object parsedValue) {
        // The field is read from the file on disk; parsedValue is not consulted.
        String idString = readField(jsonFile);
        if (idString == null) return List.of();
        class_2960 asset = class_2960.method_12829(idString);
        if (asset == null) return List.of();
        Slot slot = SidecarAssets.firstPresentExt(pack, side, asset, dir, exts, label, required);
        return slot == null ? List.of() : List.of(slot);
    }

    private @Nullable String readField(Path jsonFile) {
        try {
            JsonElement node = JsonParser.parseString(Files.readString(jsonFile));
            // fieldPath "textures/layer0" reads root["textures"]["layer0"]. A non-object step or a
            // missing key stops with null.
            for (String key : fieldPath.split("/")) {
                if (!(node instanceof JsonObject obj) || !obj.has(key)) return null;
                node = obj.get(key);
            }
            // Numbers and booleans come back as their string form, while objects, arrays and JSON
            // null give null.
            return node.isJsonPrimitive() ? node.getAsString() : null;
        } catch (Exception e) {
            return null;
        }
    }
}
