/*
 * Edits a JSON array whose elements share one schema. Each row is a node built from the element
 * schema and is shown as a numbered slot with a remove button, with an add button below and an
 * item count in the header. Adding, removing and `setJson` each change `rows` and then call
 * `rebuildChildren`, which collects the slots again, so numbering and the count refresh together.
 */
package net.mehvahdjukaar.nautilus.swing.tree;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.mojang.serialization.DataResult;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;

import net.mehvahdjukaar.codecui.Schema;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiLang;
import net.mehvahdjukaar.nautilus.swing.widget.SwingWidget;
import net.mehvahdjukaar.nautilus.workbench.TextUtil;

import org.jetbrains.annotations.Nullable;

final class ListNode extends ContainerNode {
    private final Schema<?> elementSchema;
    private final List<TreeNode> rows = new ArrayList<>();
    private final JButton add;

    ListNode(Schema.ListOf<?> schema) {
        this.elementSchema = schema.element();
        this.add = TreeControls.addButton(UiLang.get("list.add_item"), () -> {
            // A new row is an empty node for the element schema, appended at the end.
            rows.add(TreeNodes.create(elementSchema));
            rebuildChildren();
        });
    }

    /** Sets the add button's tooltip from the singular form of the given plural label. */
    void setItemLabel(String pluralPretty) {
        add.setToolTipText(UiLang.get("list.add", TextUtil.singularize(pluralPretty)));
    }

    @Override
    protected List<Slot> collectSlots() {
        // Runs on every rebuild and tree-wide expand/collapse, so the remove buttons are created
        // fresh each time.
        List<Slot> slots = new ArrayList<>(rows.size());
        for (int i = 0; i < rows.size(); i++) {
            TreeNode node = rows.get(i);
            // Removes the captured node rather than index `i`, so it targets the row that was
            // shown even if earlier rows changed.
            JButton remove = TreeControls.removeButton(() -> { rows.remove(node); rebuildChildren(); });
            // Row titles are 1-based: the third row is labelled "3".
            RowSpec spec = new RowSpec(String.valueOf(i + 1), false, false,
                    null, null, null, remove);
            slots.add(new Slot(spec, node));
        }
        return slots;
    }

    @Override
    protected @Nullable JComponent footerControl() {
        return add;
    }

    @Override
    protected String defaultBadge() {
        // Read when the header is applied at the end of each rebuild, so after an add the count
        // already includes the new row.
        return UiLang.get("common.count", rows.size());
    }

    @Override
    public DataResult<JsonElement> currentJson() {
        JsonArray array = new JsonArray();
        for (int i = 0; i < rows.size(); i++) {
            DataResult<JsonElement> result = rows.get(i).currentJson();
            // Stops at the first failing row and reports its 0-based index: an error in the row
            // labelled "3" reads "List[2]: …".
            if (result.error().isPresent()) {
                int index = i;
                return SwingWidget.prefixed(result, msg -> "List[" + index + "]: " + msg);
            }
            result.result().ifPresent(array::add);
        }
        return DataResult.success(array);
    }

    @Override
    public void setJson(@Nullable JsonElement value) {
        // Replaces every existing row; a null or non-array value leaves the list empty.
        rows.clear();
        if (value != null && value.isJsonArray()) {
            for (JsonElement element : value.getAsJsonArray()) {
                TreeNode node = TreeNodes.create(elementSchema);
                // Each element is loaded into a fresh node before it joins the list.
                node.setJson(element);
                rows.add(node);
            }
        }
        rebuildChildren();
    }
}
