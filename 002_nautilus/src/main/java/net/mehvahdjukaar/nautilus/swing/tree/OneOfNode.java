/*
 * Edits a tagged union: the combo lists the variant keys, and choosing one builds or reuses that
 * variant's sub-editor and rebuilds the children. `currentJson` writes the type field plus the
 * active sub-editor's output. `setJson` reads the type field, switches to that variant and passes
 * the value on. Sub-editors are cached per key, so a variant's input survives switching away and
 * back, and the fold operations walk every cached sub-editor.
 */
package net.mehvahdjukaar.nautilus.swing.tree;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.mojang.serialization.DataResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.mehvahdjukaar.codecui.Schema;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiLang;
import net.mehvahdjukaar.nautilus.swing.widget.SwingWidget;

import org.jetbrains.annotations.Nullable;

/** Disjoint {@code oneOf} variant picker: a selector for the type field plus the active variant's sub-editor. */
final class OneOfNode extends ChoiceNode {

    private final String typeField;
    private final Map<String, Schema<?>> variants;
    /**
     * One editor per variant key that has been selected at least once, built lazily by `swapSub`;
     * entries are never removed.
     */
    private final Map<String, TreeNode> subNodes = new HashMap<>();

    @Nullable
    private TreeNode currentSub;
    @Nullable
    private String currentKey;

    OneOfNode(Schema.OneOf<?> schema) {
        // The combo items are the variant keys in the map's iteration order, the same order used
        // for the initial selection below.
        super(schema.variants().keySet().toArray(new String[0]));
        this.typeField = schema.typeField();
        this.variants = schema.variants();
        this.combo.setToolTipText(UiLang.get("oneof.selects", typeField));

        var keys = new ArrayList<>(variants.keySet());
        // An empty variant map leaves `currentKey` null, so `currentJson` reports the no-variant
        // error until a key is set.
        if (!keys.isEmpty())
            swapSub(keys.getFirst());
    }

    private void swapSub(@Nullable String key) {
        this.currentKey = key;
        Schema<?> sub = key == null ? null : variants.get(key);
        // A null or unknown key clears `currentSub`; otherwise `computeIfAbsent` builds the editor
        // only on the first visit to that key.
        this.currentSub = sub == null ? null : subNodes.computeIfAbsent(key, k -> TreeNodes.create(sub));
    }

    @Override
    protected void onComboChanged() {
        swapSub((String) combo.getSelectedItem());
        rebuildChildren();
    }

    @Override
    protected @Nullable TreeNode selectedNode() {
        return currentSub;
    }

    // every variant's subtree is walked, not only the active one, so hidden variants stay in step
    @Override
    public void collapseAll() {
        for (TreeNode sub : subNodes.values())
            sub.collapseAll();
        super.collapseAll();
    }

    @Override
    public void expandAll() {
        for (TreeNode sub : subNodes.values())
            sub.expandAll();
        super.expandAll();
    }

    @Override
    public boolean collapseOneLevel() {
        boolean anyExpandedBelow = false;
        for (TreeNode sub : subNodes.values())
            anyExpandedBelow |= sub.collapseOneLevel();
        // The node's own fold step is told whether any cached sub-editor still had something
        // expanded.
        return collapseSelfOneLevel(anyExpandedBelow);
    }

    @Override
    public void expandOneLevel() {
        if (!revealSelfOneLevel())
            return;
        for (TreeNode sub : subNodes.values())
            sub.expandOneLevel();
    }

    @Override
    public DataResult<JsonElement> currentJson() {
        if (currentKey == null)
            return DataResult.error(() -> UiLang.get("oneof.no_variant_selected"));
        JsonObject out = new JsonObject();
        // The tag is added first, so a sub-editor key with the same name as `typeField` replaces
        // it. For example, with typeField "type", key "circle" and sub output {"r":2}, the result
        // is {"type":"circle","r":2}, while a sub output of 5 gives {"type":"circle","value":5}.
        out.add(typeField, new JsonPrimitive(currentKey));
        if (currentSub != null) {
            DataResult<JsonElement> sub = currentSub.currentJson();
            if (sub.error().isPresent())
                return SwingWidget.prefixed(sub, msg -> "Variant '" + currentKey + "': " + msg);
            // A successful result carrying no value yields an object with only the tag.
            JsonElement subJson = sub.result().orElse(null);
            if (subJson != null) {
                if (subJson.isJsonObject()) {
                    for (var e : subJson.getAsJsonObject().entrySet())
                        out.add(e.getKey(), e.getValue());
                } else {
                    out.add("value", subJson);
                }
            }
        }
        return DataResult.success(out);
    }

    @Override
    public void setJson(@Nullable JsonElement v) {
        // A null value, a non-object, a missing or non-string tag, or an unknown key all return
        // early and leave the current variant and values untouched.
        if (v == null || !v.isJsonObject())
            return;
        JsonObject obj = v.getAsJsonObject();
        JsonElement tag = obj.get(typeField);
        if (tag == null || !tag.isJsonPrimitive() || !tag.getAsJsonPrimitive().isString())
            return;
        String key = tag.getAsString();
        if (!variants.containsKey(key))
            return;
        swapSub(key);
        combo.setSelectedItem(key);
        if (currentSub != null) {
            // non-object variant values are stored under "value" (see currentJson)
            JsonElement cur = currentSub.currentJson().result().orElse(null);
            // The current output shape of the sub-editor decides the unwrapping: only a non-object
            // editor with a "value" member receives that member; otherwise the whole object, tag
            // included, is passed.
            boolean wrapped = obj.has("value") && cur != null && !cur.isJsonObject();
            currentSub.setJson(wrapped ? obj.get("value") : obj);
        }
        rebuildChildren();
    }
}
