package net.mehvahdjukaar.nautilus.swing.tree;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.mojang.serialization.DataResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.mehvahdjukaar.codecui.Schema;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiLang;
import net.mehvahdjukaar.nautilus.swing.widget.FormJson;
import net.mehvahdjukaar.nautilus.swing.widget.SwingWidget;

import org.jetbrains.annotations.Nullable;

/**
 * A {@link Schema.OneOf} ({@code typeField} + variant map): a variant
 * selector over sub-forms that are built lazily and cached per variant, with a
 * tooltip naming the {@code typeField}. Reuses {@link ChoiceNode}'s combo-over-sub-form
 * layout, badge and subtree operations; the wire form is {@code {typeField: key, ...}},
 * with the active sub-form flattened in for object variants when there is no value field.
 */
final class OneOfNode extends ChoiceNode {
    /**
     * Flag naming the key, in the JSON object, that carries the selected variant.
     */
    private final String typeField;
    private final @Nullable String valueField;
    private final Map<String, Schema<?>> variants;
    /**
     * One sub-form per variant key, created on first selection and kept afterwards. Switching away
     * and back returns the same node with its edits intact.
     */
    private final Map<String, TreeNode> subNodes = new HashMap<>();
    private @Nullable TreeNode currentSub;
    private @Nullable String currentKey;

    OneOfNode(Schema.OneOf<?> schema) {
        // The combo items are the variant keys, in the order the variants map iterates them.
        super(schema.variants().keySet().toArray(new String[0]));
        this.typeField = schema.typeField();
        this.valueField = schema.valueField();
        this.variants = schema.variants();
        combo.setToolTipText(UiLang.get("oneof.selects", typeField));

        // Show the first variant out of the box rather than an empty sub-form region.
        List<String> keys = new ArrayList<>(variants.keySet());
        // With no variants, currentKey stays null and currentJson reports that no variant is
        // selected.
        if (!keys.isEmpty()) swapSub(keys.getFirst());
    }

    /**
     * Sets both the key and its sub-form. A null key clears both. A key missing from variants
     * keeps the key but leaves no sub-form, so only the tag is written. Calling it again with the
     * same key reuses the cached node.
     */
    private void swapSub(@Nullable String key) {
        currentKey = key;
        Schema<?> sub = key == null ? null : variants.get(key);
        currentSub = sub == null ? null : subNodes.computeIfAbsent(key, k -> TreeNodes.create(sub));
    }

    @Override
    protected void onComboChanged() {
        // A null selection passes through as a null key.
        swapSub((String) combo.getSelectedItem());
        rebuildChildren();
    }

    @Override
    protected @Nullable TreeNode selectedNode() {
        return currentSub;
    }

    // Subtree ops must reach every live variant, not just the selected one: switching
    // variants swaps the subtree, so a node left collapsed by Collapse All would
    // otherwise reappear expanded on a switch-back.
    @Override
    public void collapseAll() {
        for (TreeNode sub : subNodes.values()) sub.collapseAll();
        super.collapseAll();
    }

    @Override
    public void expandAll() {
        for (TreeNode sub : subNodes.values()) sub.expandAll();
        super.expandAll();
    }

    @Override
    public DataResult<JsonElement> currentJson() {
        if (currentKey == null)
            return DataResult.error(() -> UiLang.get("oneof.no_variant_selected"));
        JsonObject out = new JsonObject();
        out.add(typeField, new JsonPrimitive(currentKey));
        if (currentSub != null) {
            DataResult<JsonElement> sub = currentSub.currentJson();
            if (sub.error().isPresent()) {
                // A sub-form error replaces the whole result, with the variant key added in front
                // of the message.
                return SwingWidget.prefixed(sub, msg -> "Variant '" + currentKey + "': " + msg);
            }
            JsonElement subJson = sub.result().orElse(null);
            if (subJson != null) {
                if (valueField != null) {
                    // Field mode: drop an empty-object payload.
                    if (!(subJson.isJsonObject() && subJson.getAsJsonObject().isEmpty())) {
                        out.add(valueField, subJson);
                    }
                } else if (subJson.isJsonObject()) {
                    // Flatten object variants inline alongside typeField.
                    for (Map.Entry<String, JsonElement> e : subJson.getAsJsonObject().entrySet()) {
                        out.add(e.getKey(), e.getValue());
                    }
                } else {
                    // Non-object payloads with no value field go under the literal key "value".
                    out.add("value", subJson);
                }
            }
        }
        return DataResult.success(out);
    }

    @Override
    public void setJson(@Nullable JsonElement value) {
        if (value == null || !value.isJsonObject()) return;
        JsonObject obj = value.getAsJsonObject();
        JsonElement tag = obj.get(typeField);
        // Only a string tag is accepted. Any other input leaves the current variant and its data
        // untouched.
        if (tag == null || !tag.isJsonPrimitive() || !tag.getAsJsonPrimitive().isString()) return;
        // Match the tag against the known variant keys; unknown tags leave the editor as is.
        String key = FormJson.decodeDispatchKey(obj, typeField, variants.keySet());
        if (key == null) return;
        // Swapping first means currentSub is the loaded variant's node before it receives the
        // payload. A re-entrant swap to the same key is harmless because nodes are cached.
        swapSub(key);
        combo.setSelectedItem(key);
        if (currentSub != null) {
            currentSub.setJson(FormJson.decodeDispatchPayload(obj, valueField, currentSub));
        }
        rebuildChildren();
    }
}
