package net.mehvahdjukaar.nautilus.swing.tree;

import com.google.gson.JsonElement;
import com.mojang.serialization.DataResult;

import java.util.ArrayList;
import java.util.List;

import net.mehvahdjukaar.codecui.Schema;
import net.mehvahdjukaar.nautilus.swing.toolkit.IdEquivalence;

import org.jetbrains.annotations.Nullable;

final class AnyOfNode extends ChoiceNode {
    private final List<TreeNode> options = new ArrayList<>();
    private int selected = 0;

    AnyOfNode(Schema.AnyOf<?> schema) {
        super(labelsOf(schema));
        for (Schema.AnyOf.Option option : schema.options()) {
            options.add(TreeNodes.create(option.schema()));
        }
    }

    private static String[] labelsOf(Schema.AnyOf<?> schema) {
        String[] labels = new String[schema.options().size()];
        for (int i = 0; i < labels.length; i++) {
            Schema.AnyOf.Option option = schema.options().get(i);
            labels[i] = option.label() != null ? option.label() : "#" + (i + 1);
        }
        return labels;
    }

    @Override
    protected void onComboChanged() {
        int idx = combo.getSelectedIndex();
        if (idx >= 0) selected = idx;
        rebuildChildren();
    }

    @Override
    protected @Nullable TreeNode selectedNode() {
        return selected >= 0 && selected < options.size() ? options.get(selected) : null;
    }

    @Override
    public void collapseAll() {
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
        if (options.isEmpty()) return DataResult.error(() -> "no alternatives to encode");
        return options.get(selected).currentJson();
    }

    @Override
    public void setJson(@Nullable JsonElement value) {
        if (value == null || options.isEmpty()) return;
        int best = -1;
        int bestScore = 0;
        for (int i = 0; i < options.size(); i++) {
            int score = fitScore(options.get(i), value);
            if (score > bestScore) {
                bestScore = score;
                best = i;
                if (score == SCORE_EXACT) break;
            }
        }
        if (best < 0) best = 0; // nothing matched; fall back to the first alternative
        selected = best;
        options.get(best).setJson(value);
        combo.setSelectedIndex(best);
        rebuildChildren();
    }

    private static final int SCORE_NONE = 0;
    private static final int SCORE_KIND = 1;
    private static final int SCORE_ROUNDTRIP = 2;
    private static final int SCORE_EXACT = 3;

    private static int fitScore(TreeNode node, JsonElement value) {
        try {
            node.setJson(value);
        } catch (Throwable t) {
            return SCORE_NONE;
        }
        JsonElement back = node.currentJson().result().orElse(null);
        if (back == null) return SCORE_NONE;
        if (IdEquivalence.jsonEquivalent(back, value)) {
            return node.validationError() == null ? SCORE_EXACT : SCORE_ROUNDTRIP;
        }
        return sameKind(back, value) ? SCORE_KIND : SCORE_NONE;
    }

    private static boolean sameKind(JsonElement first, JsonElement second) {
        return first.isJsonObject() == second.isJsonObject()
                && first.isJsonArray() == second.isJsonArray()
                && first.isJsonPrimitive() == second.isJsonPrimitive();
    }

}
