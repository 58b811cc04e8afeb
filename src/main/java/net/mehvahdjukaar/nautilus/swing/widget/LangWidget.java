/*
 * Edits a language file as rows of translation key and text, built on AbstractRowsWidget's row
 * handling. Each row pairs a TranslationKeyField, wrapped as a SwingWidget by keyWidget, with a
 * StringWidget for the text. The rows list is kept in the same order as the on-screen rows, so
 * removeRowData can drop an entry by index. Loading empties both, then rebuilds from
 * FormJson.mapTokens through renderEntries. Saving passes rows and any deferred tokens to
 * FormJson.encodeMap.
 */
package net.mehvahdjukaar.nautilus.swing.widget;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.mojang.serialization.DataResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;

import net.mehvahdjukaar.nautilus.swing.toolkit.UiLang;

import org.jetbrains.annotations.Nullable;

/**
 * A language file: one {@code translation key | text} row per entry, the key in a
 * {@link TranslationKeyField} (icon and block/item/entity picker), written as a flat JSON object
 * of strings.
 */
public final class LangWidget extends AbstractRowsWidget {

    /** The widget for a lang file's {@code Map<String, String>} codec. */
    public static final SwingWidgetDef<Map<String, String>> DEF = schema -> new LangWidget();

    /**
     * Index-aligned with the base class's on-screen rows; every add and remove must touch both.
     */
    private final List<MapRow<StringWidget>> rows = new ArrayList<>();

    private LangWidget() {
        super(UiLang.get("map.add_entry"));
    }

    @Override
    protected void addEmptyRow() {
        // A new entry starts with an empty key and an empty text string.
        add("", new JsonPrimitive(""));
    }

    @Override
    protected void addRowFromToken(JsonElement token) {
        // A token is a two-element array of key and value; the key must be a string-like
        // primitive, while the value goes to StringWidget unchanged.
        JsonArray pair = token.getAsJsonArray();
        add(pair.get(0).getAsString(), pair.get(1));
    }

    private void add(String key, JsonElement text) {
        TranslationKeyField keyField = new TranslationKeyField();
        keyField.setKey(key);
        StringWidget value = new StringWidget(Integer.MAX_VALUE);
        value.setJson(text);
        // The data row is recorded before the visible row is added, keeping both lists in the same
        // order.
        rows.add(new MapRow<>(keyWidget(keyField), value));
        addRow(pairColumns(keyField, value.component()));
    }

    /** The key field as the map row's key editor. */
    private static SwingWidget keyWidget(TranslationKeyField field) {
        // An adapter so the key field can sit in a MapRow and be encoded like any other key
        // editor; it always reports success.
        return new SwingWidget() {
            @Override
            public JComponent component() {
                return field;
            }

            @Override
            public DataResult<JsonElement> currentJson() {
                return DataResult.success(new JsonPrimitive(field.getKey()));
            }

            @Override
            public void setJson(@Nullable JsonElement value) {
                // Anything other than a primitive, null included, resets the key to the empty
                // string.
                field.setKey(value != null && value.isJsonPrimitive() ? value.getAsString() : "");
            }
        };
    }

    @Override
    protected void removeRowData(int index) {
        rows.remove(index);
    }

    @Override
    protected int rowCount() {
        return rows.size();
    }

    @Override
    public DataResult<JsonElement> currentJson() {
        return FormJson.encodeMap(rows, deferredTokens());
    }

    @Override
    public void setJson(@Nullable JsonElement value) {
        // The visible rows and the data list are both emptied before rendering, so their indexes
        // start aligned.
        clearRows();
        rows.clear();
        renderEntries(FormJson.mapTokens(value));
        refreshDecorations();
        root.revalidate();
        root.repaint();
    }
}
