/*
 * Re-reads the font JSON from disk, ignoring the parsed value, and walks its providers array. Each
 * bitmap, TTF or unihex provider's file id becomes a client-resource slot; providers of other
 * types, without a type, or without a usable id add nothing.
 */
package net.mehvahdjukaar.nautilus.vanilla;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.mehvahdjukaar.nautilus.SchemaEditor.Side;
import net.mehvahdjukaar.nautilus.workbench.JsonFiles;
import net.mehvahdjukaar.nautilus.workbench.PackWorkspace;
import net.mehvahdjukaar.nautilus.workbench.SidecarAssets;
import net.minecraft.class_2960;

import org.jetbrains.annotations.Nullable;

/** Sidecar for client fonts: the files referenced by bitmap, TTF and unihex providers. */
public final class FontSidecar implements SidecarAssets {

    @Override
    public List<Slot> discover(Path jsonFile, PackWorkspace pack, @Nullable Object parsedValue) {
        // If the file is not an object with a providers array, no slots are reported.
        JsonArray providers = readProviders(jsonFile);
        if (providers == null) return List.of();

        List<Slot> slots = new ArrayList<>();
        for (JsonElement el : providers) {
            if (!(el instanceof JsonObject provider)) continue;
            String type = JsonFiles.asString(provider.get("type"));
            if (type == null) continue;
            // Types are matched by suffix, so a namespaced "minecraft:bitmap" and a bare "bitmap"
            // both match. Bitmap files resolve under textures and TTF files under font.
            if (type.endsWith("bitmap")) {
                add(slots, pack, JsonFiles.asId(provider.get("file")), "textures", "texture");
            } else if (type.endsWith("ttf")) {
                add(slots, pack, JsonFiles.asId(provider.get("file")), "font", "font");
            } else if (type.endsWith("unihex")) {
                // Unihex reads hex_file instead of file and passes an empty directory; every
                // provider here passes an empty suffix.
                add(slots, pack, JsonFiles.asId(provider.get("hex_file")), "", "hex");
            }
        }
        return slots;
    }

    private static @Nullable JsonArray readProviders(Path jsonFile) {
        JsonElement root = JsonFiles.read(jsonFile);
        return root instanceof JsonObject obj && obj.get("providers") instanceof JsonArray arr ? arr : null;
    }

    private static void add(List<Slot> slots, PackWorkspace pack, @Nullable class_2960 id, String dir, String label) {
        // A null id from JsonFiles.asId adds no slot.
        if (id == null) return;
        slots.add(SidecarAssets.referenced(pack, Side.CLIENT_RESOURCES, id, dir, "", label));
    }
}
