/*
 * Finds structure template references by reading and parsing the JSON file from disk, then
 * recursively collecting every string "location" field into an ordered set. Each distinct value
 * that parses as an identifier becomes a server-data slot for a .nbt file in the structure folder.
 */
package net.mehvahdjukaar.nautilus.workbench;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.mehvahdjukaar.nautilus.SchemaEditor;
import net.minecraft.resources.Identifier;

import org.jetbrains.annotations.Nullable;

/// Sidecar plugin for files that encode template references as
/// `{"location": "ns:path"}`. Every string `location` value in the file's
/// JSON tree is walked recursively; each unique value becomes a row
/// pointing at `data/<ns>/structure/<path>.nbt`.
public final class StructureTemplateSidecar implements SidecarAssets {

    @Override
    public List<Slot> discover(Path jsonFile, PackWorkspace pack, @Nullable Object parsedValue) {
        JsonElement json = readJson(jsonFile);
        if (json == null) return List.of();
        // LinkedHashSet drops duplicate locations but keeps first-seen order, so each template
        // gets one slot.
        Set<String> locations = new LinkedHashSet<>();
        collectLocations(json, locations);
        List<Slot> out = new ArrayList<>(locations.size());
        for (String raw : locations) {
            Identifier id = Identifier.tryParse(raw);
            // Strings that are not valid identifiers are skipped instead of failing the whole
            // scan.
            if (id == null) continue;
            out.add(SidecarAssets.referenced(pack, SchemaEditor.Side.SERVER_DATA, id, "structure", ".nbt", "structure"));
        }
        return out;
    }

    private static @Nullable JsonElement readJson(Path jsonFile) {
        try {
            // A missing or non-regular path, or any read or parse error, yields null, which
            // discover turns into an empty list.
            if (!Files.isRegularFile(jsonFile)) return null;
            return JsonParser.parseString(Files.readString(jsonFile));
        } catch (Throwable ignored) { return null; }
    }

    private static void collectLocations(JsonElement el, Set<String> out) {
        if (el instanceof JsonObject obj) {
            JsonElement loc = obj.get("location");
            if (loc instanceof JsonPrimitive p && p.isString()) {
                out.add(p.getAsString());
            }
            // Recursion visits every child, so references nested at any depth are found.
            for (var e : obj.entrySet()) collectLocations(e.getValue(), out);
        } else if (el instanceof JsonArray arr) {
            for (var e : arr) collectLocations(e, out);
        }
    }
}
