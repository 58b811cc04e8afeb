/*
 * Builds one child editor per declared field, in schema order. Optional fields are preloaded with
 * their primitive default, and that state is recorded as a baseline. `currentJson` assembles an
 * object from the children: it skips unset and unchanged optional fields, flattens inline object
 * fields into the parent, and reports the first missing required field. `setJson` distributes an
 * object back over the fields. Both methods refresh the asterisks of the required fields.
 */
package net.mehvahdjukaar.nautilus.swing.tree;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.mojang.serialization.DataResult;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;

import net.mehvahdjukaar.codecui.Schema;
import net.mehvahdjukaar.nautilus.swing.widget.SwingWidget;
import net.mehvahdjukaar.nautilus.workbench.TextUtil;

import org.jetbrains.annotations.Nullable;

/**
 * Record block: each declared field rendered as a row,
 * inline-record fields flatten their keys directly into the parent's JSON object.
 */
final class RecordNode extends ContainerNode {

    /**
     * Per-field bundle of the schema field, its editor and, for required fields only, the asterisk
     * whose visibility tracks whether the field is unset.
     */
    private static final class FieldEntry {
        final Schema.Field<?, ?> field;
        final TreeNode child;
        @Nullable
        final JLabel requiredMark;

        // snapshot of this field's editor right after it was built from its declared default —
        // what "not set" looks like for an optional field, compared by equals() on save
        @Nullable
        JsonElement unsetBaseline;

        FieldEntry(Schema.Field<?, ?> field, TreeNode child) {
            this.field = field;
            this.child = child;
            this.requiredMark = field.optional() ? null : TreeControls.requiredStar();
        }
    }

    private final List<FieldEntry> entries = new ArrayList<>();

    RecordNode(Schema.Record<?> schema) {
        for (var field : schema.fields()) {
            TreeNode child = TreeNodes.create(field.schema());
            var entry = new FieldEntry(field, child);
            entries.add(entry);
            // List editors get the title-cased field name as their item label.
            if (child instanceof ListNode list)
                list.setItemLabel(TextUtil.titleCase(field.name()));
            // optional fields start out showing their declared default —
            // stored on save only if the value differs from it
            if (field.optional()) {
                // Only Boolean, Number and String defaults convert; any other default leaves the
                // editor as it was built, yet a baseline is still taken.
                JsonElement defJson = primitiveToJson(field.defaultValue());
                if (defJson != null)
                    child.setJson(defJson);
                // The snapshot is taken after the default is applied, so the baseline matches what
                // an untouched field produces.
                entry.unsetBaseline = snapshot(child);
            }
        }
        refreshRequiredMarks();
    }

    @Override
    protected List<Slot> collectSlots() {
        List<Slot> slots = new ArrayList<>(entries.size());
        for (var e : entries)
            slots.add(new Slot(
                    RowSpec.of(TextUtil.titleCase(e.field.name()), e.field.optional(),
                            e.field.inline(), e.requiredMark),
                    e.child));
        return slots;
    }

    @Override
    public DataResult<JsonElement> currentJson() {
        JsonObject obj = new JsonObject();
        // Only the first required-field error is kept, but the loop still visits every field so
        // every mark is updated.
        DataResult<JsonElement> firstError = null;
        for (var e : entries) {
            DataResult<JsonElement> r = e.child.currentJson();
            updateMark(e, r);
            if (isUnset(r)) {
                // An unset optional field is silently omitted. An unset required field yields its
                // editor's error with the field name prefixed, or a plain "is required" error when
                // the value is JsonNull.
                if (!e.field.optional() && firstError == null)
                    firstError = r.error().isPresent()
                            ? SwingWidget.prefixed(r, msg -> "Field '" + e.field.name() + "': " + msg)
                            : DataResult.error(() -> "Field '" + e.field.name() + "' is required");
                continue;
            }
            JsonElement json = r.result().orElseThrow();
            // For example, an optional "count" with default 3 starts at 3 with baseline 3. Leaving
            // it at 3, or typing 3 back in, omits the key; entering 4 stores "count":4.
            if (e.field.optional() && json.equals(e.unsetBaseline))
                continue; // untouched optional field carrying its default — store nothing
            // An inline field's keys are merged into the parent object, and later fields overwrite
            // earlier ones on a clash. An inline field whose value is not an object is stored
            // under its own name instead.
            if (e.field.inline() && json.isJsonObject()) {
                for (var kv : json.getAsJsonObject().entrySet())
                    obj.add(kv.getKey(), kv.getValue());
            } else {
                obj.add(e.field.name(), json);
            }
        }
        // Any required-field error replaces the whole object, even though the other fields were
        // collected.
        return firstError != null ? firstError : DataResult.success(obj);
    }

    @Override
    public void setJson(@Nullable JsonElement v) {
        // A null or non-object value resets the form: optional fields return to their primitive
        // default (or null), and required fields receive null.
        if (v == null || !v.isJsonObject()) {
            for (var e : entries)
                e.child.setJson(e.field.optional()
                        ? primitiveToJson(e.field.defaultValue()) : null);
            refreshRequiredMarks();
            return;
        }
        JsonObject obj = v.getAsJsonObject();
        for (var e : entries) {
            if (e.field.inline()) {
                // An inline field reads its keys from the parent object itself, which mirrors the
                // flattening in `currentJson`.
                e.child.setJson(obj);
            } else {
                JsonElement sub = obj.get(e.field.name());
                // A missing optional key restores the default, matching the omission on save, so a
                // saved object reloads to the same state.
                if (sub == null && e.field.optional())
                    sub = primitiveToJson(e.field.defaultValue());
                e.child.setJson(sub);
            }
        }
        refreshRequiredMarks();
    }

    private void refreshRequiredMarks() {
        for (var e : entries)
            if (e.requiredMark != null)
                updateMark(e, e.child.currentJson());
    }

    private static void updateMark(FieldEntry e, DataResult<JsonElement> current) {
        if (e.requiredMark != null)
            e.requiredMark.setVisible(isUnset(current));
    }

    // unsaveable state: an error, or JsonNull (the tree's "nothing entered" convention)
    private static boolean isUnset(DataResult<JsonElement> r) {
        if (r.error().isPresent())
            return true;
        JsonElement json = r.result().orElse(null);
        return json != null && json.isJsonNull();
    }

    @Nullable
    private static JsonElement snapshot(TreeNode node) {
        // Any Throwable yields a null baseline; `json.equals(null)` is then false, so that
        // optional field is always stored.
        try {
            return node.currentJson().result().orElse(null);
        } catch (Throwable t) {
            return null;
        }
    }

    @Nullable
    static JsonElement primitiveToJson(@Nullable Object def) {
        if (def instanceof Boolean b) return new JsonPrimitive(b);
        if (def instanceof Number n) return new JsonPrimitive(n);
        if (def instanceof String s) return new JsonPrimitive(s);
        return null;
    }
}
