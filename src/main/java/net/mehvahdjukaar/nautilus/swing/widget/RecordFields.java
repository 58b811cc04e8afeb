package net.mehvahdjukaar.nautilus.swing.widget;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.mojang.serialization.DataResult;

import java.util.List;
import java.util.Map;

import javax.swing.JComponent;

import net.mehvahdjukaar.codecui.Schema;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiLang;

import org.jetbrains.annotations.Nullable;

/**
 * Shared record/object field machinery: the load/save protocol for a list of fields, plus the {@code REQUIRED}
 * marker and {@code [x] Clear} toggle visibility.
 *
 * <p>The fold ({@link #encode}) classifies each field: unset and required → error; unset and optional → omitted
 * (an error is surfaced only when the field was present in the load or has a valid unset baseline); optional and
 * equal to its unset baseline → omitted; otherwise emitted, inline object fields merged flat into the parent object.</p>
 */
public final class RecordFields {

    /**
     * One field's shared state. {@link #captureBaseline} records the child's value at its schema default as
     * {@code unsetBaseline}; {@link #clear} and a load where the field is absent set {@code absentInLoad}.
     */
    public static class Entry<T extends SwingWidget> {
        public final Schema.Field<?, ?> field;
        public final T child;
        /** The child's JSON at the "not set" state (schema default, or {@code null} for none); equal ⇒ omitted. */
        public @Nullable JsonElement unsetBaseline;
        public @Nullable JComponent requiredMark;
        public @Nullable JComponent clearToggle;
        /** Was this field absent from the loaded JSON? Starts {@code true}. */
        public boolean absentInLoad = true;

        public Entry(Schema.Field<?, ?> field, T child) {
            this.field = field;
            this.child = child;
        }
    }

    /**
     * Seeds the child with the schema default (when it is a primitive) and records the child's resulting value as
     * the unset baseline.
     */
    public static void captureBaseline(Entry<?> e) {
        // Only boolean, number and string defaults are seeded; any other default leaves the child
        // as it is.
        JsonElement defJson = primitiveToJson(e.field.defaultValue());
        if (defJson != null) e.child.setJson(defJson);
        // A child that is in error at its unset state leaves the baseline null.
        e.unsetBaseline = e.child.currentJson().result().orElse(null);
    }

    /**
     * Folds all fields into one JSON object, updating each field's required marker and clear toggle on the way.
     * The first failing field's error is returned instead of the object.
     */
    public static DataResult<JsonElement> encode(List<? extends Entry<?>> entries) {
        JsonObject obj = new JsonObject();
        DataResult<JsonElement> firstError = null;
        for (Entry<?> e : entries) {
            DataResult<JsonElement> r = e.child.currentJson();
            updateMark(e, r);
            if (isUnset(r)) {
                // Only the first error is kept, but the loop goes on, so later fields still get
                // their marks and toggles updated.
                if (firstError == null) {
                    // A required unset field reports the child's own error prefixed with the field
                    // name, or a plain "required" message when the child holds JSON null.
                    if (!e.field.optional()) firstError = r.error().isPresent()
                            ? SwingWidget.prefixed(r, msg -> UiLang.get("fold.field_error", e.field.name(), msg))
                            : DataResult.error(() -> UiLang.get("fold.field_required", e.field.name()));
                    else if (r.error().isPresent() && (!e.absentInLoad || e.unsetBaseline != null))
                        firstError = SwingWidget.prefixed(r, msg -> UiLang.get("fold.field_error", e.field.name(), msg));
                }
                setClearVisible(e, false);
            }
            else {
                // isUnset ruled out an error, so a result is present here.
                JsonElement json = r.result().orElseThrow();
                // An optional field equal to its baseline is left out. Example: with default 5, a
                // child showing 5 is omitted, while 6 is written as "name": 6.
                if (e.field.optional() && json.equals(e.unsetBaseline)) {
                    setClearVisible(e, false);
                }
                else {
                    setClearVisible(e, true);
                    // An inline object's keys are copied into the parent, and a repeated key
                    // replaces the earlier value. An inline value that is not an object is stored
                    // under the field name.
                    if (e.field.inline() && json.isJsonObject())
                        for (Map.Entry<String, JsonElement> kv : json.getAsJsonObject().entrySet())
                            obj.add(kv.getKey(), kv.getValue());
                    else obj.add(e.field.name(), json);
                }
            }
        }
        // On error the partly built object is dropped.
        return firstError != null ? firstError : DataResult.success(obj);
    }

    /**
     * Distributes a loaded record object's entries to the children. Inline fields receive the whole object; named
     * fields absent from the JSON get {@code absentInLoad} set, and an optional one takes its schema default. A
     * non-object input resets every entry to its unset state.
     */
    public static void decode(List<? extends Entry<?>> entries, @Nullable JsonElement value) {
        if (value != null && value.isJsonObject()) {
            JsonObject obj = value.getAsJsonObject();
            for (Entry<?> e : entries) {
                if (e.field.inline()) {
                    // An inline field reads the whole object, so it always counts as present.
                    e.absentInLoad = false;
                    e.child.setJson(obj);
                }
                else {
                    JsonElement sub = obj.get(e.field.name());
                    // JsonObject.get returns JsonNull for an explicit null, so "name": null counts
                    // as present, and only a missing key counts as absent.
                    e.absentInLoad = sub == null;
                    // A required field that is missing gets null. An optional one gets its
                    // primitive default, or null when it has none.
                    if (sub == null && e.field.optional()) sub = primitiveToJson(e.field.defaultValue());
                    e.child.setJson(sub);
                }
            }
        }
        else {
            // Null, arrays and primitives all reset every field, because a record only reads an
            // object.
            for (Entry<?> e : entries) {
                e.absentInLoad = true;
                e.child.setJson(e.field.optional() ? primitiveToJson(e.field.defaultValue()) : null);
            }
        }
    }

    /**
     * Recomputes every field's display: the required marker, and the [x] Clear toggle visible iff the field is not
     * an empty optional.
     */
    public static void refreshMarks(List<? extends Entry<?>> entries) {
        for (Entry<?> e : entries) {
            if (e.requiredMark != null) updateMark(e, e.child.currentJson());
            if (e.clearToggle != null) setClearVisible(e, !isEmptyOptional(e));
        }
    }

    /** Resets the field to its unset state: marks it absent and reloads the schema default. */
    public static void clear(Entry<?> e) {
        e.absentInLoad = true;
        // Reloads the primitive default, or null when there is none. The baseline itself is left
        // unchanged.
        e.child.setJson(primitiveToJson(e.field.defaultValue()));
    }

    /** True when the field is absent-in-load, unset, or holds exactly its unset baseline. */
    public static boolean isEmptyOptional(Entry<?> e) {
        // Checked first, so a field absent from the load counts as empty without reading the
        // child.
        if (e.absentInLoad) return true;
        DataResult<JsonElement> r = e.child.currentJson();
        if (isUnset(r)) return true;
        JsonElement json = r.result().orElse(null);
        return json != null && json.equals(e.unsetBaseline);
    }

    private static void updateMark(Entry<?> e, DataResult<JsonElement> current) {
        if (e.requiredMark != null) e.requiredMark.setVisible(isUnset(current));
    }

    private static void setClearVisible(Entry<?> e, boolean visible) {
        // Calls setVisible only on an actual change, which avoids needless relayouts.
        if (e.clearToggle != null && e.clearToggle.isVisible() != visible) e.clearToggle.setVisible(visible);
    }

    /** Unset = a {@code DataResult} error, or an explicit JSON {@code null}. */
    private static boolean isUnset(DataResult<JsonElement> r) {
        if (r.error().isPresent()) return true;
        JsonElement json = r.result().orElse(null);
        return json != null && json.isJsonNull();
    }

    /** Converts a boolean, number or string default to a JSON primitive; anything else yields {@code null}. */
    private static @Nullable JsonElement primitiveToJson(@Nullable Object def) {
        if (def instanceof Boolean b) return new JsonPrimitive(b);
        if (def instanceof Number n) return new JsonPrimitive(n);
        if (def instanceof String s) return new JsonPrimitive(s);
        return null;
    }
}
