/*
 * Edits a JSON object as two index-aligned lists of editor nodes, one key editor and one value
 * editor per entry. The add button and each row's remove button change both lists together and
 * then call rebuildChildren, which redraws the rows through collectSlots. currentJson walks the
 * pairs in order, stops at the first key or value error, and writes each value under its key's
 * string form. setJson throws away every editor and builds one new pair per member of the incoming
 * object.
 */
package net.mehvahdjukaar.nautilus.swing.tree;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.mojang.serialization.DataResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

import net.mehvahdjukaar.codecui.Schema;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiLang;
import net.mehvahdjukaar.nautilus.swing.widget.SwingWidget;

import org.jetbrains.annotations.Nullable;

/**
 * {@code {key: value}} map, serialized as a JSON object. Each entry is a
 * {@code key -> value} row with a remove button; the add button appends a new
 * typed entry.
 */
final class MapNode extends ContainerNode {
    private final Schema<?> keySchema;
    private final Schema<?> valueSchema;
    /**
     * Entry i is keys.get(i) -> values.get(i); every add, remove and clear touches both lists, so
     * their sizes stay equal.
     */
    private final List<TreeNode> keys = new ArrayList<>();
    private final List<TreeNode> values = new ArrayList<>();
    private final JButton add;

    MapNode(Schema.MapOf<?, ?> schema) {
        this.keySchema = schema.key();
        this.valueSchema = schema.value();
        this.add = TreeControls.addButton(UiLang.get("map.add_entry"), () -> {
            keys.add(TreeNodes.create(keySchema));
            values.add(TreeNodes.create(valueSchema));
            // Without this rebuild the new entry would exist in the lists but have no visible row.
            rebuildChildren();
        });
    }

    @Override
    protected List<Slot> collectSlots() {
        List<Slot> slots = new ArrayList<>(keys.size());
        for (int i = 0; i < keys.size(); i++) {
            // The index is copied into an effectively final local so the lambda can capture it.
            // After a removal every slot is rebuilt, so the remaining rows get new buttons with
            // shifted indices: with three entries, removing 0 moves the others to 0 and 1.
            int idx = i;
            JButton remove = TreeControls.removeButton(() -> {
                keys.remove(idx);
                values.remove(idx);
                rebuildChildren();
            });
            // The row has no label of its own and only the remove control; EntryNode draws the key
            // editor itself.
            RowSpec spec = new RowSpec(null, false, false, null, null, null, remove);
            slots.add(new Slot(spec, new EntryNode(keys.get(i), values.get(i))));
        }
        return slots;
    }

    @Override
    protected @Nullable JComponent footerControl() {
        return add;
    }

    @Override
    protected String defaultBadge() {
        return UiLang.get("common.count", keys.size());
    }

    @Override
    public DataResult<JsonElement> currentJson() {
        JsonObject out = new JsonObject();
        for (int i = 0; i < keys.size(); i++) {
            DataResult<JsonElement> keyResult = keys.get(i).currentJson();
            if (keyResult.error().isPresent()) {
                int idx = i;
                return SwingWidget.prefixed(keyResult, msg -> "Map key[" + idx + "]: " + msg);
            }
            JsonElement keyJson = keyResult.result().orElse(null);
            // Keys must serialise to a JSON primitive, and getAsString turns numbers and booleans
            // into text, so a key of 5 is written as "5".
            if (keyJson == null || !keyJson.isJsonPrimitive()) {
                int idx = i;
                return DataResult.error(() -> "Map key[" + idx + "] missing or not stringifiable");
            }
            String keyStr = keyJson.getAsJsonPrimitive().getAsString();

            DataResult<JsonElement> valueResult = values.get(i).currentJson();
            if (valueResult.error().isPresent()) {
                int idx = i;
                return SwingWidget.prefixed(valueResult, msg -> "Map value[" + idx + "]: " + msg);
            }
            // A value with neither a result nor an error drops its entry. A repeated key string
            // keeps the later value, since JsonObject.add replaces an existing member.
            valueResult.result().ifPresent(valueJson -> out.add(keyStr, valueJson));
        }
        return DataResult.success(out);
    }

    @Override
    public void setJson(@Nullable JsonElement value) {
        // Clearing first means null or non-object input leaves the map empty.
        keys.clear();
        values.clear();
        if (value != null && value.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : value.getAsJsonObject().entrySet()) {
                TreeNode keyNode = TreeNodes.create(keySchema);
                TreeNode valueNode = TreeNodes.create(valueSchema);
                // Object member names are always strings, so the key editor receives a string
                // primitive whatever its schema is.
                keyNode.setJson(new JsonPrimitive(entry.getKey()));
                valueNode.setJson(entry.getValue());
                keys.add(keyNode);
                values.add(valueNode);
            }
        }
        rebuildChildren();
    }

    /** Renders one entry as a composite inline row: the map key editor, a {@code -&gt;}, and the value editor. */
    private static final class EntryNode implements TreeNode {
        private final TreeNode key;
        private final TreeNode value;
        /**
         * Built on the first component() call and cached, so later calls return the same panel.
         */
        private @Nullable JComponent row;

        EntryNode(TreeNode key, TreeNode value) {
            this.key = key;
            this.value = value;
        }

        @Override
        public JComponent component() {
            if (row != null) return row;
            JPanel row = new JPanel();
            row.setOpaque(false);
            row.setLayout(new BoxLayout(row, BoxLayout.X_AXIS));
            // X alignment 0 left-aligns the row inside its parent; Y alignment 0.5 on each part
            // centres key, arrow and value vertically.
            row.setAlignmentX(0f);
            JComponent keyComp = TreeControls.boundedEditor(key);
            keyComp.setAlignmentY(0.5f);
            JComponent valueComp = TreeControls.boundedEditor(value);
            valueComp.setAlignmentY(0.5f);
            JComponent arrow = TreeControls.arrow();
            arrow.setAlignmentY(0.5f);
            row.add(keyComp);
            row.add(arrow);
            row.add(valueComp);
            // The glue takes up spare width so the editors stay packed to the left.
            row.add(javax.swing.Box.createHorizontalGlue());
            this.row = row;
            return row;
        }

        @Override
        public DataResult<JsonElement> currentJson() {
            // The entry's JSON is the value's; the map itself writes the key.
            return value.currentJson();
        }

        @Override
        public void setJson(@Nullable JsonElement v) {
            // Only the value is set here; MapNode.setJson sets the key editor directly.
            value.setJson(v);
        }

        @Override
        public void collapseAll() {
            key.collapseAll();
            value.collapseAll();
        }

        @Override
        public void expandAll() {
            key.expandAll();
            value.expandAll();
        }

        @Override
        public void collapseOneLevel() {
            key.collapseOneLevel();
            value.collapseOneLevel();
        }

        @Override
        public void expandOneLevel() {
            key.expandOneLevel();
            value.expandOneLevel();
        }

        @Override
        public boolean hasExpandedChild() {
            // Reports an expanded child if either the key half or the value half has one.
            return key.hasExpandedChild() || value.hasExpandedChild();
        }
    }
}
