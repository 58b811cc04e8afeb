/*
 * Lists the structure NBT files that a decoded template pool refers to. The pool is encoded back
 * to JSON with ops obtained from the server-data registries. Every string "location" found at any
 * depth is gathered, deduplicated, parsed into an id and looked up under
 * data/<ns>/structure/<path>.nbt in the pack. If there are no registries, or encoding fails, the
 * result is empty.
 */
package net.mehvahdjukaar.nautilus.workbench;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.JsonOps;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.mehvahdjukaar.nautilus.GameHost;
import net.mehvahdjukaar.nautilus.SchemaEditor;
import net.minecraft.class_2960;
import net.minecraft.class_3785;
import net.minecraft.class_7225;

import org.jetbrains.annotations.Nullable;

/**
 * Sidecar discovery for structure template pools ({@link class_3785}). Every {@code location}
 * in the encoded pool names a structure NBT file under {@code data/<ns>/structure/}; each is
 * marked PRESENT if found in the pack, otherwise EXTERNAL.
 */
public final class StructureTemplateSidecar implements SidecarAssets {

    @Override
    public List<Slot> discover(Path jsonFile, PackWorkspace pack, @Nullable Object parsedValue) {
        if (!(parsedValue instanceof class_3785 pool)) return List.of();
        // Encode the pool back to JSON with registry-aware ops, then collect every
        // "location" string from the result.
        class_7225.class_7874 registries = GameHost.registries(SchemaEditor.Side.SERVER_DATA);
        // Encoding needs these registries, so without them no slots can be found.
        if (registries == null) return List.of();
        DynamicOps<JsonElement> ops = registries.method_57093(JsonOps.INSTANCE);
        JsonElement encoded;
        try {
            // Both an empty encode result and a thrown exception end discovery with an empty list.
            encoded = class_3785.field_25853.encodeStart(ops, pool).result().orElse(null);
        } catch (Throwable t) {
            return List.of();
        }
        if (encoded == null) return List.of();
        // Insertion order is kept, so the slots follow the order in which locations first appear
        // in the JSON, and repeated locations give only one slot.
        Set<String> seen = new LinkedHashSet<>();
        collectLocations(encoded, seen);
        List<Slot> out = new ArrayList<>(seen.size());
        for (String raw : seen) {
            // Strings that do not parse into an id are skipped instead of failing the whole list.
            class_2960 id = class_2960.method_12829(raw);
            if (id == null) continue;
            // For example, "minecraft:village/a" maps to data/minecraft/structure/village/a.nbt,
            // and its chip is named "a.nbt".
            Path nbt = pack.root().resolve("data").resolve(id.method_12836()).resolve("structure").resolve(id.method_12832() + ".nbt");
            boolean present = Files.isRegularFile(nbt);
            out.add(new Slot(fileName(id.method_12832()), present ? nbt : null,
                    present ? State.PRESENT : State.EXTERNAL, "structure"));
        }
        return out;
    }

    /**
     * Walks objects and arrays depth-first. A "location" that is not a string is ignored, and so
     * are primitives at the top level.
     */
    private static void collectLocations(JsonElement el, Set<String> out) {
        if (el instanceof JsonObject o) {
            JsonElement loc = o.get("location");
            if (loc instanceof JsonPrimitive p && p.isString()) out.add(p.getAsString());
            // It keeps descending after taking this object's location, because nested elements can
            // hold their own locations.
            for (var entry : o.entrySet()) collectLocations(entry.getValue(), out);
        } else if (el instanceof JsonArray arr) {
            for (var child : arr) collectLocations(child, out);
        }
    }

    private static String fileName(String path) {
        int slash = path.lastIndexOf('/');
        return (slash >= 0 ? path.substring(slash + 1) : path) + ".nbt";
    }
}
