package net.mehvahdjukaar.nautilus.swing.tree;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.mojang.serialization.DataResult;

import java.util.List;
import java.util.Map;

import net.mehvahdjukaar.codecui.Schema;
import net.mehvahdjukaar.nautilus.swing.widget.SwingWidget;

import org.jetbrains.annotations.Nullable;

/**
 * {@code Pair<A, B>} - a two-slot pair. Wire shape: when both sides serialise to
 * objects their keys are merged into one object; otherwise the second side is
 * written unless it is null, in which case the first is.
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
                new Slot(new RowSpec("first", false, false, null, null, null, null), first),
                new Slot(new RowSpec("second", false, false, null, null, null, null), second));
    }

    @Override
    public DataResult<JsonElement> currentJson() {
        // The first side is checked before the second, so only the first error is reported.
        DataResult<JsonElement> firstResult = first.currentJson();
        if (firstResult.error().isPresent()) {
            return SwingWidget.prefixed(firstResult, msg -> "Pair.first: " + msg);
        }
        DataResult<JsonElement> secondResult = second.currentJson();
        if (secondResult.error().isPresent()) {
            return SwingWidget.prefixed(secondResult, msg -> "Pair.second: " + msg);
        }
        // A side with no result counts as JSON null.
        JsonElement a = firstResult.result().orElse(JsonNull.INSTANCE);
        JsonElement b = secondResult.result().orElse(JsonNull.INSTANCE);
        // Merge object sides key by key; the second side wins on clashing keys.
        if (a.isJsonObject() && b.isJsonObject()) {
            JsonObject merged = new JsonObject();
            // Example: first {"x":1,"y":2} and second {"y":3} give {"x":1,"y":3}.
            for (Map.Entry<String, JsonElement> kv : a.getAsJsonObject().entrySet()) {
                merged.add(kv.getKey(), kv.getValue());
            }
            for (Map.Entry<String, JsonElement> kv : b.getAsJsonObject().entrySet()) {
                merged.add(kv.getKey(), kv.getValue());
            }
            return DataResult.success(merged);
        }
        // Otherwise prefer the second side unless it is null.
        return DataResult.success(b.isJsonNull() ? a : b);
    }

    @Override
    public void setJson(@Nullable JsonElement value) {
        // Both sides receive the whole element, and each reads the part that matches its own
        // schema.
        first.setJson(value);
        second.setJson(value);
    }
}
