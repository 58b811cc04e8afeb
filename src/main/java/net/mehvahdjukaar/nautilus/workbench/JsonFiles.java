package net.mehvahdjukaar.nautilus.workbench;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_2960;

import org.jetbrains.annotations.Nullable;

/**
 * Forgiving, read-only access to on-disk pack JSON: a file that is missing, binary, or malformed
 * reads as {@code null} rather than throwing. Pure — Gson + NIO, no shared mutable state.
 *
 * <pre>{@code
 * JsonElement root = JsonFiles.read(file);             // null on garbage / missing, never throws
 * String type = JsonFiles.string(recipe.getAsJsonObject(), "type"); // null when absent
 * Set<String> refs = JsonFiles.collectStrings(root, "item");  // every "item" field, nested too
 * }</pre>
 */
public final class JsonFiles {

    /**
     * Parses a file into a {@link JsonElement}, or {@code null} when the file is missing, fails to
     * parse, or is binary.
     */
    public static @Nullable JsonElement read(Path file) {
        try {
            // Directories and missing paths return null without an attempt to read.
            if (!Files.isRegularFile(file)) return null;
            // readString decodes as UTF-8 and throws on invalid bytes, which is how binary files
            // end up as null.
            return JsonParser.parseString(Files.readString(file));
        } catch (Throwable ignored) {
            return null;
        }
    }

    /** The string value of a primitive {@code el}, or {@code null} otherwise. */
    public static @Nullable String asString(@Nullable JsonElement el) {
        // A JSON null is not a primitive and reads as null; numbers and booleans read as strings.
        return el != null && el.isJsonPrimitive() ? el.getAsString() : null;
    }

    /** The string value of {@code obj}'s {@code key} field, else {@code null}. */
    public static @Nullable String string(JsonObject obj, String key) {
        return asString(obj.get(key));
    }

    /** The id parsed from a primitive {@code el}, or {@code null} when absent or unparseable. */
    public static @Nullable class_2960 asId(@Nullable JsonElement el) {
        String s = asString(el);
        return s == null ? null : class_2960.method_12829(s);
    }

    /** Every string value of a {@code key} field, at any depth under {@code json}, in traversal order and de-duplicated. */
    public static Set<String> collectStrings(@Nullable JsonElement json, String key) {
        // The LinkedHashSet keeps first-seen order and drops repeats.
        Set<String> out = new LinkedHashSet<>();
        collectStrings(json, key, out);
        return out;
    }

    /**
     * Recursion depth follows the JSON nesting depth.
     */
    private static void collectStrings(@Nullable JsonElement el, String key, Set<String> out) {
        if (el instanceof JsonObject obj) {
            // The key's own value is taken before descending. Entries under that key are searched
            // as well, and non-string primitives are collected in string form.
            String value = asString(obj.get(key));
            if (value != null) out.add(value);
            for (Map.Entry<String, JsonElement> entry : obj.entrySet()) {
                collectStrings(entry.getValue(), key, out);
            }
        } else if (el instanceof JsonArray arr) {
            for (JsonElement e : arr) {
                collectStrings(e, key, out);
            }
        }
    }
}
