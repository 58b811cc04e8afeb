package net.mehvahdjukaar.nautilus.workbench;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2960;

import org.jetbrains.annotations.Nullable;

/**
 * Sidecar discovery for font json files. The font JSON's providers reference three kinds of
 * binary: bitmap provider PNGs under {@code textures/(providers[].file)}, TTF providers under
 * {@code font/(providers[].file)}, and unihex providers under {@code (providers[].hex_file)}.
 * Files found in the pack are PRESENT, others EXTERNAL.
 * <p>
 * Operates by raw JSON read of the file rather than via the parsed value: it only needs a
 * {@code providers} array of {@code {type, file, hex_file}}-shaped objects.
 */
public final class FontSidecar implements SidecarAssets {

    @Override
    public List<Slot> discover(Path jsonFile, PackWorkspace pack, @Nullable Object parsedValue) {
        // Reads the file on disk and never uses parsedValue, so slots are still found when
        // parsedValue is null.
        JsonArray providers = readProviders(jsonFile);
        if (providers == null) return List.of();
        List<Slot> out = new ArrayList<>();
        for (JsonElement el : providers) {
            // Non-object providers, and providers without a primitive "type", are skipped
            // silently.
            if (!(el instanceof JsonObject p)) continue;
            String type = asString(p.get("type"));
            // Types are matched by suffix, so both "bitmap" and a prefixed form such as
            // "ns:bitmap" select the same branch.
            if (type == null) continue;
            // Bitmap providers reference textures/<file>; TTF providers reference
            // font/<file>; unihex providers reference <hex_file> directly.
            if (type.endsWith("bitmap")) {
                add(out, pack, asId(p.get("file")), "textures/", "texture");
            } else if (type.endsWith("ttf")) {
                add(out, pack, asId(p.get("file")), "font/", "font");
            } else if (type.endsWith("unihex")) {
                // The empty prefix means hex_file is resolved directly under assets/<ns>/.
                add(out, pack, asId(p.get("hex_file")), "", "hex");
            }
        }
        return out;
    }

    @Nullable
    private static JsonArray readProviders(Path jsonFile) {
        // A missing file, unreadable text, bad JSON or a non-array "providers" all return null,
        // which becomes an empty slot list. Nothing is thrown.
        try {
            if (!Files.isRegularFile(jsonFile)) return null;
            JsonElement root = JsonParser.parseString(Files.readString(jsonFile));
            if (!(root instanceof JsonObject o)) return null;
            if (!(o.get("providers") instanceof JsonArray arr)) return null;
            return arr;
        } catch (Throwable t) {
            return null;
        }
    }

    private static void add(List<Slot> out, PackWorkspace pack, @Nullable class_2960 id, String prefix, String label) {
        if (id == null) return;
        // The id path keeps its own extension; none is appended, unlike in the other sidecars. For
        // example, "ns:font/ascii.png" with prefix "textures/" resolves to
        // assets/ns/textures/font/ascii.png.
        Path file = pack.root().resolve("assets").resolve(id.method_12836()).resolve(prefix + id.method_12832());
        boolean present = Files.isRegularFile(file);
        out.add(new Slot(fileName(id.method_12832()), present ? file : null,
                present ? State.PRESENT : State.EXTERNAL, label));
    }

    @Nullable
    private static String asString(@Nullable JsonElement el) {
        return el != null && el.isJsonPrimitive() ? el.getAsString() : null;
    }

    @Nullable
    private static class_2960 asId(@Nullable JsonElement el) {
        String s = asString(el);
        // A null result here is dropped by add, so an unparseable file string creates no slot.
        return s == null ? null : class_2960.method_12829(s);
    }

    /**
     * Unlike the other sidecars, this adds no extension, because the path already carries one.
     */
    private static String fileName(String path) {
        int slash = path.lastIndexOf('/');
        return slash >= 0 ? path.substring(slash + 1) : path;
    }
}
