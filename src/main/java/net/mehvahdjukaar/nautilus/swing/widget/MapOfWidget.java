/*
 * Edits a JSON object as key/value rows: the key editor comes from the key schema, and the value
 * editor from MapValues for the key's current text. Three parallel lists (rows, valueHolders,
 * valueKeys) share one index per row and are always added to and removed from together. Each value
 * editor sits in its own holder panel, so followKeys can swap it in place when the key text no
 * longer matches the key it was built for. That check runs only from currentJson and only for
 * key-dependent maps, so a changed key takes effect on the next read.
 */
package net.mehvahdjukaar.nautilus.swing.widget;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.mojang.serialization.DataResult;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.swing.JPanel;

import net.mehvahdjukaar.codecui.Schema;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiLang;

import org.jetbrains.annotations.Nullable;

/**
 * A {@link Schema.MapOf} or {@link Schema.DispatchedMapOf}: one removable {@code key | value}
 * row per entry, written as a JSON object ({@link FormJson#encodeMap}). In a dispatched map the
 * value editor follows the key ({@link MapValues}): it is rebuilt, keeping its JSON, once the
 * key has changed; a blank key gets a raw JSON editor.
 */
public final class MapOfWidget extends AbstractRowsWidget {

    private final Schema<?> keySchema;
    private final MapValues values;
    private final List<MapRow<SwingWidget>> rows = new ArrayList<>();
    /**
     * One BorderLayout panel per row wrapping the value editor, so the editor can be replaced
     * without rebuilding the row.
     */
    private final List<JPanel> valueHolders = new ArrayList<>();
    /** The key each row's value editor was built for. */
    private final List<@Nullable String> valueKeys = new ArrayList<>();

    public MapOfWidget(Schema.MapOf<?, ?> schema) {
        this(schema.key(), MapValues.of(schema));
    }

    public MapOfWidget(Schema.DispatchedMapOf<?, ?> schema) {
        this(schema.key(), MapValues.of(schema));
    }

    private MapOfWidget(Schema<?> keySchema, MapValues values) {
        super(UiLang.get("map.add_entry"));
        this.keySchema = keySchema;
        this.values = values;
    }

    @Override
    protected void addEmptyRow() {
        add(SwingWidgetFactory.create(keySchema), null);
    }

    @Override
    protected void addRowFromToken(JsonElement token) {
        JsonArray pair = token.getAsJsonArray();
        SwingWidget key = SwingWidgetFactory.create(keySchema);
        key.setJson(pair.get(0));
        add(key, pair.get(1));
    }

    private void add(SwingWidget key, @Nullable JsonElement value) {
        // The value editor is chosen from the key's text at creation; for an empty row this is the
        // key editor's default value, read the same way.
        String keyText = keyText(key);
        SwingWidget editor = valueEditor(keyText);
        // A null value (an empty row) leaves the value editor at its own default.
        if (value != null) editor.setJson(value);
        JPanel holder = new JPanel(new BorderLayout());
        holder.setOpaque(false);
        holder.add(editor.component(), BorderLayout.CENTER);
        rows.add(new MapRow<>(key, editor));
        valueHolders.add(holder);
        valueKeys.add(keyText);
        addRow(pairColumns(key.component(), holder));
    }

    private SwingWidget valueEditor(@Nullable String key) {
        Schema<?> schema = values.forKey(key);
        // When MapValues has no schema for the key, the value is edited as raw JSON text.
        return schema == null ? new OpaqueWidget() : SwingWidgetFactory.create(schema);
    }

    private static @Nullable String keyText(SwingWidget key) {
        // An error result, or a key that is not a primitive, counts as having no key text (null).
        JsonElement json = key.currentJson().result().orElse(null);
        return json != null && json.isJsonPrimitive() ? json.getAsString() : null;
    }

    /** Rebuilds the value editors whose key changed since they were built (dispatched maps). */
    private void followKeys() {
        for (int i = 0; i < rows.size(); i++) {
            MapRow<SwingWidget> row = rows.get(i);
            String keyText = keyText(row.key());
            // Objects.equals treats two null keys as equal, so a row that stays keyless keeps its
            // editor.
            if (Objects.equals(keyText, valueKeys.get(i))) continue;
            SwingWidget editor = valueEditor(keyText);
            // The old editor's JSON is carried over unless it failed or is JSON null; e.g. a row
            // with value 5 whose key changes gets 5 loaded into the editor built for the new key.
            row.value().currentJson().result().filter(j -> !j.isJsonNull()).ifPresent(editor::setJson);
            // MapRow is a record, so the row is replaced with the new editor rather than changed
            // in place.
            rows.set(i, new MapRow<>(row.key(), editor));
            valueKeys.set(i, keyText);
            JPanel holder = valueHolders.get(i);
            // The new editor's component replaces the old one in the same holder, then the holder
            // is revalidated and repainted.
            holder.removeAll();
            holder.add(editor.component(), BorderLayout.CENTER);
            holder.revalidate();
            holder.repaint();
        }
    }

    @Override
    protected void removeRowData(int index) {
        // All three lists drop the same index, keeping them aligned with the base class's rows.
        rows.remove(index);
        valueHolders.remove(index);
        valueKeys.remove(index);
    }

    @Override
    protected int rowCount() {
        return rows.size();
    }

    @Override
    public DataResult<JsonElement> currentJson() {
        // Keys are followed before encoding, so each written value comes from an editor built for
        // its current key.
        if (values.keyDependent()) followKeys();
        return FormJson.encodeMap(rows, deferredTokens());
    }

    @Override
    public void setJson(@Nullable JsonElement value) {
        // Every parallel list is cleared before the tokens are rendered again, so indexes start
        // aligned.
        clearRows();
        rows.clear();
        valueHolders.clear();
        valueKeys.clear();
        renderEntries(FormJson.mapTokens(value));
        refreshDecorations();
        root.revalidate();
        root.repaint();
    }
}
