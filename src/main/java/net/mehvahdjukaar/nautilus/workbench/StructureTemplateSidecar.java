/*
 * Ignores the decoded value and rereads the JSON from disk with Gson, gathers every string
 * "location" value at any depth into an insertion-ordered set, and turns each one that yields an
 * id into a server-data slot under "structure" with the ".nbt" extension. A missing or unparseable
 * file gives no slots.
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
import java.util.Map;
import java.util.Set;

import net.mehvahdjukaar.nautilus.SchemaEditor;
import net.minecraft.class_2960;

import org.jetbrains.annotations.Nullable;

/**
 * Enumerates the structure templates a structure JSON references — every
 * {@code "location"} string anywhere in the tree — as managed {@code .nbt}
 * sidecar slots.
 */
public final class StructureTemplateSidecar implements SidecarAssets {

    @Override
    public List<Slot> discover(Path jsonFile, PackWorkspace pack, @Nullable Object parsedValue) {
        // Collect unique, parseable "location" values from the JSON file on disk.
        JsonElement json = readJson(jsonFile);
        // A missing, unreadable or malformed file yields an empty list instead of an error.
        if (json == null) return List.of();

        // The linked set drops repeated locations but keeps first-seen order, so each template
        // gets one slot.
        Set<String> locations = new LinkedHashSet<>();
        collectLocations(json, locations);

        List<Slot> slots = new ArrayList<>(locations.size());
        for (String raw : locations) {
            class_2960 id = class_2960.method_12829(raw);
            // A null id means the string did not parse, so that location gets no slot.
            if (id == null) continue;
            slots.add(SidecarAssets.referenced(pack, SchemaEditor.Side.SERVER_DATA, id,
                    "structure", ".nbt", "structure"));
        }
        return slots;
    }

    private static @Nullable JsonElement readJson(Path jsonFile) {
        try {
            if (!Files.isRegularFile(jsonFile)) return null;
            return JsonParser.parseString(Files.readString(jsonFile));
        } catch (Throwable ignored) {
            return null;
        }
    }

    /** Recursively gathers every {@code "location"} primitive string in the tree. */
    private static void collectLocations(JsonElement el, Set<String> out) {
        if (el instanceof JsonObject obj) {
            JsonElement location = obj.get("location");
            // Only string primitives count; a non-string "location" is skipped here, though
            // objects under it are still searched below.
            if (location instanceof JsonPrimitive p && p.isString()) {
                out.add(p.getAsString());
            }
            // Recursion enters every value, so locations nested at any depth are found.
            for (Map.Entry<String, JsonElement> entry : obj.entrySet()) {
                collectLocations(entry.getValue(), out);
            }
        } else if (el instanceof JsonArray arr) {
            for (JsonElement e : arr) {
                collectLocations(e, out);
            }
        }
    }
}
