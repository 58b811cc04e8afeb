/*
 * Reads the font JSON straight from disk, ignoring the parsed value, and walks its providers
 * array. Each provider object whose string type ends in bitmap, ttf or unihex has its file
 * reference parsed as an id and turned into one client-resources slot. A missing or malformed
 * file, or a provider without a usable type or id, just yields fewer slots, never an error.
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
import net.minecraft.resources.Identifier;

import org.jetbrains.annotations.Nullable;

/**
 * Lists the assets a font definition references through its {@code providers}:
 * <ul>
 *   <li>{@code bitmap} → its {@code file} under {@code assets/<ns>/textures/}</li>
 *   <li>{@code ttf}    → its {@code file} under {@code assets/<ns>/font/}</li>
 *   <li>{@code unihex} → its {@code hex_file} under {@code assets/<ns>/}</li>
 * </ul>
 */
public final class FontSidecar implements SidecarAssets {

    @Override
    public List<Slot> discover(Path jsonFile, PackWorkspace pack, @Nullable Object parsedValue) {
        JsonArray providers = readProviders(jsonFile);
        if (providers == null) return List.of();
        List<Slot> slots = new ArrayList<>();
        for (JsonElement el : providers) {
            if (!(el instanceof JsonObject p)) continue;
            String type = asString(p.get("type"));
            if (type == null) continue;
            // Using endsWith accepts both a bare type and a namespaced one, such as "bitmap" and
            // "minecraft:bitmap".
            if (type.endsWith("bitmap")) {
                add(slots, pack, asId(p.get("file")), "textures", "texture");
            } else if (type.endsWith("ttf")) {
                add(slots, pack, asId(p.get("file")), "font", "font");
            } else if (type.endsWith("unihex")) {
                // The empty dir makes the id path resolve directly under the namespace folder, so
                // "minecraft:font/x.zip" becomes <ns>/font/x.zip.
                add(slots, pack, asId(p.get("hex_file")), "", "hex");
            }
        }
        return slots;
    }

    private static @Nullable JsonArray readProviders(Path jsonFile) {
        try {
            // Returning null here and on any parse failure makes discover return an empty list.
            if (!Files.isRegularFile(jsonFile)) return null;
            JsonElement root = JsonParser.parseString(Files.readString(jsonFile));
            if (!(root instanceof JsonObject obj)) return null;
            JsonElement p = obj.get("providers");
            return (p instanceof JsonArray arr) ? arr : null;
        } catch (Throwable t) {
            return null;
        }
    }

    private static void add(List<Slot> slots, PackWorkspace pack, @Nullable Identifier id,
                            String dir, String label) {
        if (id == null) return;
        // The extension is empty because font file ids carry their own, so "ns:font/a.png" with
        // dir textures resolves to textures/font/a.png.
        slots.add(SidecarAssets.referenced(pack, SchemaEditor.Side.CLIENT_RESOURCES, id,
                dir, "", label));
    }

    private static @Nullable String asString(@Nullable JsonElement el) {
        return (el != null && el.isJsonPrimitive()) ? el.getAsString() : null;
    }

    private static @Nullable Identifier asId(@Nullable JsonElement el) {
        String s = asString(el);
        return s == null ? null : Identifier.tryParse(s);
    }
}
