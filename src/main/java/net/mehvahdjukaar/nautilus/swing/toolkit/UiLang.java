package net.mehvahdjukaar.nautilus.swing.toolkit;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.IllegalFormatException;
import java.util.Locale;
import java.util.Map;

/// The workbench's UI strings, read from the shipped `assets/nautilus_studio/ui_lang/en_us.json`.
/// Each string holds `%s` where its arguments go, in order.
public final class UiLang {
    private static final String FILE = "/assets/nautilus_studio/ui_lang/en_us.json";
    /**
     * Loaded once when the class initialises, so later edits to the file are not seen.
     */
    private static final Map<String, String> STRINGS = load();

    private UiLang() {}

    /// The string for [key] with [args] formatted in; the key itself when no string has it.
    public static String get(String key, Object... args) {
        String pattern = STRINGS.get(key);
        // A missing key shows as the key itself. This also happens for every key if the file
        // failed to load.
        if (pattern == null) return key;
        // Without args the pattern is returned unformatted, so "%%" stays doubled; with args it
        // becomes one percent sign.
        if (args.length == 0) return pattern;
        try {
            return String.format(Locale.ROOT, pattern, args);
        } catch (IllegalFormatException e) {
            // A pattern that doesn't fit its args shows unformatted instead of throwing.
            return pattern;
        }
    }

    private static Map<String, String> load() {
        Map<String, String> out = new HashMap<>();
        try (InputStream in = UiLang.class.getResourceAsStream(FILE)) {
            if (in == null) return out;
            JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            // A value that getAsString rejects stops the read, but keys read before it stay.
            for (Map.Entry<String, JsonElement> e : json.entrySet()) out.put(e.getKey(), e.getValue().getAsString());
        } catch (Exception ignored) {
            // An unreadable file leaves every key showing as itself.
        }
        return out;
    }
}
