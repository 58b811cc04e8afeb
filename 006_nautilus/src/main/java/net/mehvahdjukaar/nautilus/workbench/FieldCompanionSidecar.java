package net.mehvahdjukaar.nautilus.workbench;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.mehvahdjukaar.nautilus.SchemaEditor;
import net.minecraft.resources.Identifier;

import org.jetbrains.annotations.Nullable;

/**
 * Companion located by a field the edited file itself references: reads
 * {@code <field>} ("ns:path") and resolves it as {@code <dir>/<path><ext>}, for
 * companions whose id is unrelated to the owner's filename.
 */
public final class FieldCompanionSidecar implements SidecarAssets {

    private final String fieldPath; // slash-separated path into the JSON, e.g. "definitionId"
    private final String dir;
    private final SchemaEditor.Side side;
    private final List<String> exts;
    private final String label;
    private final boolean required;

    public FieldCompanionSidecar(String fieldPath, String dir, SchemaEditor.Side side,
                                 List<String> exts, String label, boolean required) {
        this.fieldPath = fieldPath;
        this.dir = dir;
        this.side = side;
        // The copy fixes the extension priority order against later changes to the caller's list.
        // List.copyOf also rejects null elements.
        this.exts = List.copyOf(exts);
        this.label = label;
        this.required = required;
    }

    @Override
    public List<Slot> discover(Path jsonFile, PackWorkspace pack, @Nullable Object parsedValue) {
        // The id is read from the file on disk and parsedValue is ignored, so the companion is
        // listed even when the JSON does not deserialize.
        String idString = readField(jsonFile);
        if (idString == null) return List.of();
        // A value that is not a valid "ns:path" id lists nothing.
        Identifier ref = Identifier.tryParse(idString);
        if (ref == null) return List.of();
        Slot slot = SidecarAssets.firstPresentExt(pack, side, ref, dir, exts, label, required);
        return slot == null ? List.of() : List.of(slot);
    }

    /** Reads a (possibly nested) primitive field from the JSON on disk, or null. */
    private @Nullable String readField(Path jsonFile) {
        try {
            JsonElement root = JsonParser.parseString(Files.readString(jsonFile));
            JsonElement node = root;
            // For "a/b" this walks root.a.b. A non-object step or an absent key anywhere gives
            // null.
            for (String key : fieldPath.split("/")) {
                if (!(node instanceof JsonObject obj) || !obj.has(key)) return null;
                node = obj.get(key);
            }
            // Numbers and booleans come back as their text. Arrays, objects and JSON null give
            // null.
            return node.isJsonPrimitive() ? node.getAsString() : null;
        } catch (Exception e) {
            return null;
        }
    }
}
