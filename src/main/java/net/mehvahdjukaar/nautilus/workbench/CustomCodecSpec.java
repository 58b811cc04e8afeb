package net.mehvahdjukaar.nautilus.workbench;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.mehvahdjukaar.nautilus.SchemaEditor;

import org.jetbrains.annotations.Nullable;

/**
 * The user's custom codec for the Custom tab: the codec's fully-qualified {@code className} and its
 * selected {@code fieldName}, which root it targets, where its files live, and a display label.
 * Serialized as a small JSON object.
 *
 * @param className    the codec holder's fully-qualified class name
 * @param fieldName    selected codec field, or null/blank to leave unpinned
 * @param side         which root the file lives under
 * @param containerDir the json-relative container directory, or null/blank for none
 * @param label        the display name, or null/blank for none
 */
public record CustomCodecSpec(String className, @Nullable String fieldName,
                              SchemaEditor.Side side, @Nullable String containerDir, @Nullable String label) {

    /**
     * Serializes to a JSON object.
     */
    public JsonObject toJson() {
        JsonObject o = new JsonObject();
        o.addProperty("class", className);
        // Blank optional values are omitted, matching string(), which reads blank as absent.
        if (notBlank(fieldName)) o.addProperty("field", fieldName);
        // Any side other than SERVER_DATA is written as "client".
        o.addProperty("side", side == SchemaEditor.Side.SERVER_DATA ? "server" : "client");
        if (notBlank(containerDir)) o.addProperty("dir", containerDir);
        if (notBlank(label)) o.addProperty("label", label);
        return o;
    }

    /**
     * Parses from a JSON object, or null when it lacks a valid class name.
     */
    public static @Nullable CustomCodecSpec fromJson(JsonElement el) {
        if (el == null || !el.isJsonObject()) return null;
        JsonObject o = el.getAsJsonObject();
        String cls = string(o, "class");
        // "class" is the only required key; a missing or blank value rejects the whole spec.
        if (cls == null) return null;
        // Anything but "server", including a missing key, reads back as CLIENT_RESOURCES, so both
        // sides survive a round trip.
        SchemaEditor.Side side = "server".equals(string(o, "side")) ? SchemaEditor.Side.SERVER_DATA
                : SchemaEditor.Side.CLIENT_RESOURCES;
        return new CustomCodecSpec(cls, string(o, "field"), side, string(o, "dir"), string(o, "label"));
    }

    private static boolean notBlank(@Nullable String s) {
        return s != null && !s.isBlank();
    }

    private static @Nullable String string(JsonObject o, String key) {
        // Objects, arrays and JSON null count as absent. A number or boolean is read as its text.
        if (!o.has(key) || !o.get(key).isJsonPrimitive()) return null;
        String v = o.get(key).getAsString();
        return (v == null || v.isBlank()) ? null : v;
    }
}
