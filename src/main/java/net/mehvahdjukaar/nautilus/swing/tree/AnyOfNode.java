/*
 * Offers a combo of alternative schemas and shows only the chosen one's children. Every option's
 * node is built once up front and kept, so switching back and forth preserves each alternative's
 * edits. The `selected` index and the combo are kept in step: combo changes copy the index, then
 * rebuild; `setJson` picks an index with `AnyOfFit.bestIndex` and pushes it into the combo.
 * Encoding delegates to the selected option.
 */
package net.mehvahdjukaar.nautilus.swing.tree;

import com.google.gson.JsonElement;
import com.mojang.serialization.DataResult;

import java.util.ArrayList;
import java.util.List;

import net.mehvahdjukaar.codecui.Schema;
import net.mehvahdjukaar.nautilus.swing.widget.AnyOfFit;

import org.jetbrains.annotations.Nullable;

final class AnyOfNode extends ChoiceNode {
    private final List<TreeNode> options = new ArrayList<>();
    private int selected = 0;

    AnyOfNode(Schema.AnyOf<?> schema) {
        super(AnyOfFit.labelsOf(schema));
        for (Schema.AnyOf.Option option : schema.options()) {
            options.add(TreeNodes.create(option.schema()));
        }
    }

    @Override
    protected void onComboChanged() {
        int idx = combo.getSelectedIndex();
        // An index of -1 means nothing is selected; keeping the previous value keeps `selected` in
        // range for `currentJson`.
        if (idx >= 0) selected = idx;
        rebuildChildren();
    }

    @Override
    protected @Nullable TreeNode selectedNode() {
        return selected >= 0 && selected < options.size() ? options.get(selected) : null;
    }

    @Override
    public void collapseAll() {
        // Collapses every option, hidden ones included, so a later switch shows them collapsed
        // too.
        for (TreeNode option : options) option.collapseAll();
        super.collapseAll();
    }

    @Override
    public void expandAll() {
        for (TreeNode option : options) option.expandAll();
        super.expandAll();
    }

    @Override
    public DataResult<JsonElement> currentJson() {
        // Guard needed because `options.get(0)` would throw on an empty list.
        if (options.isEmpty()) return DataResult.error(() -> "no alternatives to encode");
        return options.get(selected).currentJson();
    }

    @Override
    public void setJson(@Nullable JsonElement value) {
        // A null value leaves the current selection and option contents as they are.
        if (value == null || options.isEmpty()) return;
        selected = AnyOfFit.bestIndex(options, value);
        combo.setSelectedIndex(selected);
        rebuildChildren();
    }

}
