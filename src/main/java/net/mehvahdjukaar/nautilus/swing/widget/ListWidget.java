/*
 * Edits a JSON array as a column of removable rows, each an editor for the element schema created
 * through SwingWidgetFactory. The rows list mirrors the on-screen rows in order, while
 * AbstractRowsWidget drives adding and removing. setJson rebuilds everything from
 * FormJson.listTokens, and currentJson encodes the rows together with any deferred tokens.
 */
package net.mehvahdjukaar.nautilus.swing.widget;

import com.google.gson.JsonElement;
import com.mojang.serialization.DataResult;

import java.util.ArrayList;
import java.util.List;

import net.mehvahdjukaar.codecui.Schema;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiLang;

import org.jetbrains.annotations.Nullable;

/**
 * A {@link Schema.ListOf}: one removable row per element, each the element schema's editor,
 * written as a JSON array ({@link FormJson#encodeList}).
 */
public final class ListWidget extends AbstractRowsWidget {

    private final Schema<?> element;
    private final List<SwingWidget> rows = new ArrayList<>();

    public ListWidget(Schema.ListOf<?> schema) {
        super(UiLang.get("list.add_item"));
        this.element = schema.element();
    }

    @Override
    protected void addEmptyRow() {
        // An empty row is a fresh element editor left at its own default.
        add(SwingWidgetFactory.create(element));
    }

    @Override
    protected void addRowFromToken(JsonElement token) {
        SwingWidget row = SwingWidgetFactory.create(element);
        // A loaded element gets a fresh editor that is fed the token before it is shown.
        row.setJson(token);
        add(row);
    }

    private void add(SwingWidget row) {
        // The data list is appended first, in step with the visible row, so both share one index.
        rows.add(row);
        addRow(row.component());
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
        return FormJson.encodeList(rows, deferredTokens());
    }

    @Override
    public void setJson(@Nullable JsonElement value) {
        // Both the visible rows and the data list are cleared before the tokens are rendered
        // again.
        clearRows();
        rows.clear();
        renderEntries(FormJson.listTokens(value));
        refreshDecorations();
        root.revalidate();
        root.repaint();
    }
}
