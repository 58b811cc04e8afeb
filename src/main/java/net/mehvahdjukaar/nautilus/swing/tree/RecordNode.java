package net.mehvahdjukaar.nautilus.swing.tree;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.mojang.serialization.DataResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;

import net.mehvahdjukaar.codecui.Schema;
import net.mehvahdjukaar.nautilus.swing.widget.SwingWidget;
import net.mehvahdjukaar.nautilus.workbench.TextUtil;

import org.jetbrains.annotations.Nullable;

/**
 * A {@link Schema.Record} - a bag of named fields, each shown as a
 * {@code name -> editor} row. An optional field starts at its schema default and,
 * once it carries other content, shows a clear toggle that resets it to that
 * default; optional container fields stay collapsed while empty; required fields
 * carry a {@code *} marker that is shown while the field is unset.
 *
 * <p>Inline fields ({@code Field.inline}) hand the same JSON object to the inner
 * schema and splice the result's keys into this record's object; the rest write under
 * their named key.
 */
final class RecordNode extends ContainerNode {
    /**
     * Per-field state. The index in entries matches the row order and the order in which keys are
     * written.
     */
    private static final class FieldEntry {
        final Schema.Field<?, ?> field;
        final TreeNode child;
        /** Required marker for mandatory fields; {@code null} for optional ones. */
        final @Nullable JLabel requiredMark;
        /** Clear toggle, optional fields only; visible while the field carries authored content. */
        @Nullable JLabel clearToggle;
        /** This field's untouched-default JSON, the clear target and the emptiness baseline. */
        @Nullable JsonElement unsetBaseline;
        /** Whether the field was absent from the loaded JSON or has been cleared. */
        boolean absentInLoad = true;

        FieldEntry(Schema.Field<?, ?> field, TreeNode child) {
            this.field = field;
            this.child = child;
            // Only required fields get a marker. The clear toggle and baseline are set later, and
            // only for optionals.
            this.requiredMark = field.optional() ? null : TreeControls.requiredStar();
        }
    }

    private final List<FieldEntry> entries = new ArrayList<>();

    RecordNode(Schema.Record<?> schema) {
        for (Schema.Field<?, ?> field : schema.fields()) {
            TreeNode child = TreeNodes.create(field.schema());
            FieldEntry entry = new FieldEntry(field, child);
            entries.add(entry);
            // List items are labelled after the field's title-cased name.
            if (child instanceof ListNode list) {
                // The item label comes from the field name, e.g. "max_count" becomes the
                // title-cased form TextUtil.titleCase gives it.
                list.setItemLabel(TextUtil.titleCase(field.name()));
            }
            if (field.optional()) {
                // Seed the child with the schema default and remember that form as the
                // baseline; the clear toggle resets the field back to it.
                JsonElement defJson = primitiveToJson(field.defaultValue());
                // A default that is not a Boolean, Number or String gives null here. The child
                // then keeps its fresh state, and that state becomes the baseline.
                if (defJson != null) child.setJson(defJson);
                // The snapshot must come after seeding, so the baseline is the seeded default
                // form.
                entry.unsetBaseline = snapshot(child);
                entry.clearToggle = TreeControls.clearToggle(() -> clearOptionalField(entry));
            }
        }
        // Markers and toggles are computed once, after every entry exists.
        refreshRequiredMarks();
        syncOptionalCollapse();
    }

    private static boolean isEmptyOptional(FieldEntry e) {
        // An absent or cleared field counts as empty even when its child shows the seeded default.
        if (e.absentInLoad) return true;
        DataResult<JsonElement> r = e.child.currentJson();
        if (isUnset(r)) return true;
        JsonElement json = r.result().orElse(null);
        return json != null && json.equals(e.unsetBaseline);
    }

    // Optional container fields start collapsed while empty and open while populated;
    // this reruns whenever a field's emptiness can change (setJson / clear).
    private void syncOptionalCollapse() {
        for (FieldEntry e : entries) {
            if (e.field.optional() && e.child instanceof ContainerNode c)
                c.setInitiallyCollapsed(isEmptyOptional(e));
        }
    }

    @Override
    protected List<Slot> collectSlots() {
        List<Slot> slots = new ArrayList<>(entries.size());
        for (FieldEntry e : entries) {
            slots.add(new Slot(RowSpec.of(TextUtil.titleCase(e.field.name()),
                    e.field.optional(), e.field.inline(), e.requiredMark).withClear(e.clearToggle), e.child));
        }
        return slots;
    }

    @Override
    public DataResult<JsonElement> currentJson() {
        JsonObject obj = new JsonObject();
        DataResult<JsonElement> firstError = null;
        for (FieldEntry e : entries) {
            DataResult<JsonElement> r = e.child.currentJson();
            // Evaluating also refreshes the required marker and the clear toggle, so every call to
            // currentJson updates the UI.
            updateMark(e, r);
            if (isUnset(r)) {
                // Only the first error is kept, but the loop still visits every field so all
                // markers and toggles update.
                if (firstError == null) {
                    if (!e.field.optional()) {
                        firstError = r.error().isPresent()
                                ? SwingWidget.prefixed(r, msg -> "Field '" + e.field.name() + "': " + msg)
                                : DataResult.error(() -> "Field '" + e.field.name() + "' is required");
                    } else if (r.error().isPresent() && (!e.absentInLoad || e.unsetBaseline != null)) {
                        // An optional only reports its error once it holds content of its own.
                        firstError = SwingWidget.prefixed(r, msg -> "Field '" + e.field.name() + "': " + msg);
                    }
                }
                setClearVisible(e, false);
                continue;
            }
            JsonElement json = r.result().orElseThrow();
            // An optional still at its default baseline writes nothing.
            if (e.field.optional() && json.equals(e.unsetBaseline)) {
                setClearVisible(e, false);
                continue;
            }
            setClearVisible(e, true);
            // An inline field whose JSON is not an object falls through and is written under its
            // own name.
            if (e.field.inline() && json.isJsonObject()) {
                for (Map.Entry<String, JsonElement> kv : json.getAsJsonObject().entrySet()) {
                    // Keys are added in field order, so a later field replaces an earlier key with
                    // the same name.
                    obj.add(kv.getKey(), kv.getValue());
                }
                continue;
            }
            obj.add(e.field.name(), json);
        }
        // The object built so far is dropped whenever any error was recorded.
        return firstError != null ? firstError : DataResult.success(obj);
    }

    @Override
    public void setJson(@Nullable JsonElement value) {
        if (value == null || !value.isJsonObject()) {
            // Non-object input resets every field: optionals to their default,
            // required ones to absent.
            for (FieldEntry e : entries) {
                e.absentInLoad = true;
                e.child.setJson(e.field.optional() ? primitiveToJson(e.field.defaultValue()) : null);
            }
            refreshRequiredMarks();
            syncOptionalCollapse();
            return;
        }
        JsonObject obj = value.getAsJsonObject();
        for (FieldEntry e : entries) {
            if (e.field.inline()) {
                // Inline fields read the whole object, so they always count as present.
                e.absentInLoad = false;
                e.child.setJson(obj);
                continue;
            }
            JsonElement sub = obj.get(e.field.name());
            // Only the key's absence counts. An explicit JSON null is treated as present.
            e.absentInLoad = (sub == null);
            if (sub == null && e.field.optional()) {
                // Absent optionals fall back to the schema default.
                sub = primitiveToJson(e.field.defaultValue());
            }
            e.child.setJson(sub);
        }
        refreshRequiredMarks();
        syncOptionalCollapse();
    }

    /** Re-evaluates each child's current JSON to refresh its required marker and clear toggle. */
    private void refreshRequiredMarks() {
        for (FieldEntry e : entries) {
            if (e.requiredMark != null) updateMark(e, e.child.currentJson());
            if (e.clearToggle != null) setClearVisible(e, !isEmptyOptional(e));
        }
    }

    private static void updateMark(FieldEntry e, DataResult<JsonElement> current) {
        if (e.requiredMark != null) e.requiredMark.setVisible(isUnset(current));
    }

    private static void setClearVisible(FieldEntry e, boolean visible) {
        if (e.clearToggle != null && e.clearToggle.isVisible() != visible) e.clearToggle.setVisible(visible);
    }

    /** Clearing an optional resets it to the untouched default form. */
    private void clearOptionalField(FieldEntry e) {
        // Marking the field absent makes isEmptyOptional true, which hides the toggle and
        // collapses the container whatever the default holds.
        e.absentInLoad = true;
        e.child.setJson(primitiveToJson(e.field.defaultValue()));
        refreshRequiredMarks();
        syncOptionalCollapse();
    }

    private static boolean isUnset(DataResult<JsonElement> r) {
        // Unset means an error or an explicit JSON null. A result that is empty but has no error
        // is not unset.
        if (r.error().isPresent()) return true;
        JsonElement json = r.result().orElse(null);
        return json != null && json.isJsonNull();
    }

    private static @Nullable JsonElement snapshot(TreeNode node) {
        // A child that fails to evaluate simply has no baseline.
        try {
            return node.currentJson().result().orElse(null);
        } catch (Throwable t) {
            return null;
        }
    }

    @Nullable
    static JsonElement primitiveToJson(@Nullable Object def) {
        // Only Boolean, Number and String defaults convert. Anything else gives null, which the
        // callers pass on as an absent value.
        if (def instanceof Boolean b) return new JsonPrimitive(b);
        if (def instanceof Number n) return new JsonPrimitive(n);
        if (def instanceof String s) return new JsonPrimitive(s);
        return null;
    }
}
