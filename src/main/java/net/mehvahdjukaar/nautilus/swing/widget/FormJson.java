package net.mehvahdjukaar.nautilus.swing.widget;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.mojang.serialization.DataResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.mehvahdjukaar.nautilus.swing.toolkit.UiLang;
import net.mehvahdjukaar.nautilus.workbench.JsonFiles;

import org.jetbrains.annotations.Nullable;

/**
 * JSON combinators shared by the composite editors. Every encoder is headless and returns a
 * {@link DataResult}, so composite logic is unit-testable in isolation and child failures carry
 * a numbered locator.
 */
public final class FormJson {
    /** Bare registry paths are implicitly {@code minecraft:}-namespaced in data files. */
    private static final String DEFAULT_NS = "minecraft:";

    /**
     * Encodes a dispatch variant: {@code {"type": key}} plus the sub-editor's JSON — under the
     * variant's value field when there is one (an empty object payload is left out), else spread
     * flat when it is an object, else under a {@code "value"} key. A null sub-JSON contributes no
     * entry: the result is the tag alone. Errors carry the variant key as a locator.
     *
     * @param sub the variant's editor, or {@code null} for an unbuilt variant
     */
    public static DataResult<JsonElement> encodeDispatch(
            String typeField, String key, @Nullable String valueField, @Nullable SwingWidget sub) {
        var out = new JsonObject();
        out.add(typeField, new JsonPrimitive(key));
        if (sub != null) {
            var result = sub.currentJson();
            // A failing sub-editor fails the whole variant, and no partial tag object is returned.
            if (result.error().isPresent()) {
                return SwingWidget.prefixed(result, m -> UiLang.get("fold.variant", key, m));
            }
            // A success with no value counts as a null payload and adds nothing.
            JsonElement subJson = result.result().orElse(null);
            if (subJson != null) {
                if (valueField != null) {
                    // An empty object payload is omitted, leaving just the tag.
                    if (!subJson.isJsonObject() || !subJson.getAsJsonObject().isEmpty()) {
                        out.add(valueField, subJson);
                    }
                } else if (subJson.isJsonObject()) {
                    // Flattened beside the tag, e.g. tag "a" with payload {"x":1} gives
                    // {"type":"a","x":1}.
                    for (var entry : subJson.getAsJsonObject().entrySet()) out.add(entry.getKey(), entry.getValue());
                } else {
                    // A non-object payload without a value field goes under "value".
                    out.add("value", subJson);
                }
            }
        }
        return DataResult.success(out);
    }

    /**
     * Resolves a variant key from a JSON value's type tag: exact key match, or the bare-name
     * equivalence both ways with the {@code minecraft:} namespace. {@code null} when nothing
     * matches.
     */
    @Nullable
    public static String decodeDispatchKey(JsonObject obj, String typeField, Set<String> variantKeys) {
        String tag = JsonFiles.asString(obj.get(typeField));
        // With no readable tag, no variant can match.
        if (tag == null) return null;
        if (variantKeys.contains(tag)) return tag;
        // "stone" matches a key "minecraft:stone", and "minecraft:stone" matches a key "stone".
        // Other namespaces match only exactly.
        if (tag.indexOf(':') < 0) {
            String qualified = DEFAULT_NS + tag;
            if (variantKeys.contains(qualified)) return qualified;
        } else if (tag.startsWith(DEFAULT_NS)) {
            String bare = tag.substring(DEFAULT_NS.length());
            if (variantKeys.contains(bare)) return bare;
        }
        return null;
    }

    /**
     * The payload {@link #encodeDispatch} wrote for a variant: the value field's entry when there is one, the
     * {@code "value"} entry beside the tag when the variant's editor holds a non-object, else the whole object.
     */
    public static @Nullable JsonElement decodeDispatchPayload(JsonObject obj, @Nullable String valueField, SwingWidget editor) {
        if (valueField != null) return obj.get(valueField);
        // Wrapped only when the object is exactly the tag plus "value" and the editor currently
        // yields a non-object, e.g. {"type":"x","value":3}. An editor with no current result
        // counts as an object, so the whole object is used.
        boolean wrapped = obj.size() == 2 && obj.has("value")
                && !editor.currentJson().result().map(JsonElement::isJsonObject).orElse(true);
        return wrapped ? obj.get("value") : obj;
    }

    /**
     * Encodes {@code pair<a, b>}: two object halves flatten into one object. A null half
     * contributes nothing; a failing half fails the whole pair with a {@code first:}/{@code
     * second:} locator; otherwise the second half's JSON is used unless it is null.
     */
    public static DataResult<JsonElement> mergePair(SwingWidget first, SwingWidget second) {
        var firstResult = first.currentJson();
        if (firstResult.error().isPresent()) {
            return SwingWidget.prefixed(firstResult, m -> UiLang.get("fold.pair_first", m));
        }
        var secondResult = second.currentJson();
        if (secondResult.error().isPresent()) {
            return SwingWidget.prefixed(secondResult, m -> UiLang.get("fold.pair_second", m));
        }
        // A missing result counts as JSON null here.
        JsonElement a = firstResult.result().orElse(JsonNull.INSTANCE);
        JsonElement b = secondResult.result().orElse(JsonNull.INSTANCE);
        if (a.isJsonObject() && b.isJsonObject()) {
            var merged = new JsonObject();
            for (var entry : a.getAsJsonObject().entrySet()) merged.add(entry.getKey(), entry.getValue());
            for (var entry : b.getAsJsonObject().entrySet()) merged.add(entry.getKey(), entry.getValue()); // second wins
            return DataResult.success(merged);
        }
        // With no object pair, the second half wins unless it is null, e.g. a=1 and b=null gives
        // 1.
        return DataResult.success(b.isJsonNull() ? a : b);
    }

    /**
     * Encodes a list by concatenating the materialized rows' JSON with the deferred tokens in
     * their original order; a failing row fails the list with a numbered locator.
     */
    public static DataResult<JsonElement> encodeList(List<? extends SwingWidget> rows, List<JsonElement> deferred) {
        var out = new JsonArray();
        for (int i = 0; i < rows.size(); i++) {
            var r = rows.get(i).currentJson();
            if (r.error().isPresent()) {
                // A copy the lambda can capture, because i changes.
                int idx = i;
                return SwingWidget.prefixed(r, m -> UiLang.get("fold.list_item", idx, m));
            }
            // A row with no result is skipped, so the array can be shorter than the row count.
            r.result().ifPresent(out::add);
        }
        // Deferred tokens always follow every materialized row.
        for (var token : deferred) out.add(token);
        return DataResult.success(out);
    }

    /**
     * Encodes a map: the entries' JSON flattens into one object, then the deferred tokens merge
     * under their original keys without overwriting materialized entries — the on-screen map wins
     * a duplicate key. A missing or non-primitive key surfaces as a failure; entry failures carry
     * a numbered locator.
     */
    public static DataResult<JsonElement> encodeMap(List<? extends MapRow<?>> rows, List<JsonElement> deferred) {
        var out = new JsonObject();
        for (int i = 0; i < rows.size(); i++) {
            int idx = i;
            MapRow<?> row = rows.get(i);
            var keyResult = row.key().currentJson();
            if (keyResult.error().isPresent()) {
                return SwingWidget.prefixed(keyResult, m -> UiLang.get("fold.map_key", idx, m));
            }
            JsonElement keyJson = keyResult.result().orElse(null);
            if (keyJson == null) return DataResult.error(() -> UiLang.get("fold.map_key_missing", idx));
            if (!keyJson.isJsonPrimitive()) {
                return DataResult.error(() -> UiLang.get("fold.map_key_not_string", idx));
            }
            // Numbers and booleans become their string spelling, e.g. 5 becomes "5".
            String keyStr = keyJson.getAsJsonPrimitive().getAsString();
            var valueResult = row.value().currentJson();
            if (valueResult.error().isPresent()) {
                return SwingWidget.prefixed(valueResult, m -> UiLang.get("fold.map_value", idx, m));
            }
            // A later row with the same key replaces an earlier row's value; a row with no value
            // result adds no entry.
            valueResult.result().ifPresent(v -> out.add(keyStr, v));
        }
        addDeferredEntries(out, deferred);
        return DataResult.success(out);
    }

    /** Merges deferred {@code [key, value]} tokens into {@code out} without overwriting. */
    public static void addDeferredEntries(JsonObject out, List<JsonElement> deferred) {
        for (var token : deferred) {
            // Each token must be a two-element [key, value] array as built by mapTokens. Any other
            // shape throws here.
            var pair = token.getAsJsonArray();
            String key = pair.get(0).getAsString();
            if (!out.has(key)) out.add(key, pair.get(1));
        }
    }

    /** A live JSON array's elements as render tokens; a non-array or null yields none. */
    public static List<JsonElement> listTokens(@Nullable JsonElement value) {
        var tokens = new ArrayList<JsonElement>();
        if (value != null && value.isJsonArray()) {
            // The tokens are the array's own elements, not deep copies.
            for (var el : value.getAsJsonArray()) tokens.add(el);
        }
        return tokens;
    }

    /** A live JSON object's entries as {@code [key, value]} render tokens; else none. */
    public static List<JsonElement> mapTokens(@Nullable JsonElement value) {
        var tokens = new ArrayList<JsonElement>();
        if (value != null && value.isJsonObject()) {
            for (var entry : value.getAsJsonObject().entrySet()) {
                var token = new JsonArray();
                token.add(entry.getKey());
                token.add(entry.getValue());
                tokens.add(token);
            }
        }
        return tokens;
    }

}
