/*
 * Lists the assets a font definition refers to by reading the JSON file from disk and walking its
 * providers array. Each provider's type is matched by suffix, and its referenced id becomes a slot
 * through SidecarAssets.referenced, on the client-resources side with a folder and label chosen
 * per provider kind. A file that cannot be read or lacks the expected structure yields no slots.
 */
package net.mehvahdjukaar.nautilus.workbench;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.mehvahdjukaar.nautilus.SchemaEditor;
import net.minecraft.class_2960;

import org.jetbrains.annotations.Nullable;

/**
 * Sidecar assets for font JSON files: the textures, font files and glyph
 * files its bitmap, ttf and unihex providers point at.
 */
public final class FontSidecar implements SidecarAssets {

    @Override
    public List<Slot> discover(Path jsonFile, PackWorkspace pack, @Nullable Object parsedValue) {
        // The parsedValue argument is not used; the file on disk is read again instead.
        JsonArray providers = readProviders(jsonFile);
        if (providers == null) return List.of();

        List<Slot> slots = new ArrayList<>();
        for (JsonElement el : providers) {
            if (!(el instanceof JsonObject provider)) continue;
            String type = asString(provider.get("type"));
            // Providers that are not objects or lack a string type add nothing.
            if (type == null) continue;

            // Suffix matching accepts both "bitmap" and namespaced forms such as
            // "minecraft:bitmap".
            if (type.endsWith("bitmap")) {
                add(slots, pack, asId(provider.get("file")), "textures", "texture");
            } else if (type.endsWith("ttf")) {
                add(slots, pack, asId(provider.get("file")), "font", "font");
            } else if (type.endsWith("unihex")) {
                // Unihex providers name their file under hex_file and are given an empty folder.
                add(slots, pack, asId(provider.get("hex_file")), "", "hex");
            }
        }
        return slots;
    }

    private static @Nullable JsonArray readProviders(Path jsonFile) {
        try {
            if (!Files.isRegularFile(jsonFile)) return null;
            JsonElement root = JsonParser.parseString(Files.readString(jsonFile));
            if (!(root instanceof JsonObject obj) || !(obj.get("providers") instanceof JsonArray arr)) return null;
            return arr;
        } catch (Throwable ignored) {
            return null;
        }
    }

    private static void add(List<Slot> slots, PackWorkspace pack, @Nullable class_2960 id,
                            String dir, String label) {
        // A missing or non-string id produces no slot.
        if (id == null) return;
        slots.add(SidecarAssets.referenced(pack, SchemaEditor.Side.CLIENT_RESOURCES, id, dir, "", label));
    }

    private static @Nullable String asString(@Nullable JsonElement el) {
        return el != null && el.isJsonPrimitive() ? el.getAsString() : null;
    }

    private static @Nullable class_2960 asId(@Nullable JsonElement el) {
        String s = asString(el);
        // The string is passed to class_2960.method_12829 unchanged.
        return s == null ? null : class_2960.method_12829(s);
    }
}
