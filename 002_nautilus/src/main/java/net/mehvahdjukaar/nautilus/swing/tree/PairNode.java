/*
 * Holds two child editors built from the first and second schemas and shows them as rows named
 * "first" and "second". `currentJson` checks the first child, then the second, and merges their
 * objects. If the two outputs are not both objects, it returns one of them. `setJson` hands the
 * same whole value to both children.
 */
package net.mehvahdjukaar.nautilus.swing.tree;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.mojang.serialization.DataResult;

import java.util.List;

import net.mehvahdjukaar.codecui.Schema;
import net.mehvahdjukaar.nautilus.swing.widget.SwingWidget;

import org.jetbrains.annotations.Nullable;

/**
 * Two sibling slots: {@code currentJson} shallow-merges the two child objects; setJson writes both.
 */
final class PairNode extends ContainerNode {

    private final TreeNode first;
    private final TreeNode second;

    PairNode(Schema.PairOf<?, ?> schema) {
        this.first = TreeNodes.create(schema.first());
        this.second = TreeNodes.create(schema.second());
    }

    @Override
    protected List<Slot> collectSlots() {
        return List.of(
                new Slot(new RowSpec("first", false, false, null, null, null), first),
                new Slot(new RowSpec("second", false, false, null, null, null), second));
    }

    @Override
    public DataResult<JsonElement> currentJson() {
        DataResult<JsonElement> firstJson = first.currentJson();
        // Errors are checked in order, so when both children fail only the first child's error is
        // returned.
        if (firstJson.error().isPresent())
            return SwingWidget.prefixed(firstJson, msg -> "Pair.first: " + msg);
        DataResult<JsonElement> secondJson = second.currentJson();
        if (secondJson.error().isPresent())
            return SwingWidget.prefixed(secondJson, msg -> "Pair.second: " + msg);
        // A result with no value is treated as JsonNull, which the non-object branch below depends
        // on.
        JsonElement a = firstJson.result().orElse(JsonNull.INSTANCE);
        JsonElement b = secondJson.result().orElse(JsonNull.INSTANCE);
        if (a.isJsonObject() && b.isJsonObject()) {
            JsonObject merged = new JsonObject();
            for (var kv : a.getAsJsonObject().entrySet()) merged.add(kv.getKey(), kv.getValue());
            // The second child's entries are added last and win on duplicate keys: {"a":1,"b":2}
            // and {"b":3} merge to {"a":1,"b":3}.
            for (var kv : b.getAsJsonObject().entrySet()) merged.add(kv.getKey(), kv.getValue());
            return DataResult.success(merged);
        }
        // Outside the object case, the second value wins unless it is JsonNull. For example,
        // a={"x":1} with b=5 returns 5 and drops a.
        return DataResult.success(b.isJsonNull() ? a : b);
    }

    @Override
    public void setJson(@Nullable JsonElement v) {
        // Both children get the full value because `currentJson` merges them into one object, so
        // each child reads its own keys from it.
        first.setJson(v);
        second.setJson(v);
    }
}
