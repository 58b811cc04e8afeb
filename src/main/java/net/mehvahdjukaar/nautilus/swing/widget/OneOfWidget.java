/*
 * Edits a tagged union: the inherited combo lists the keys from DispatchState.variantKeys, and a
 * DispatchState holds the current key and builds variant editors through SwingWidgetFactory. Combo
 * and state are kept in step by key string. A combo change selects that key in the state, and a
 * load lets the state choose the key, which then moves the combo through selectQuietly. Fold
 * commands reach only the editors the state has built so far.
 */
package net.mehvahdjukaar.nautilus.swing.widget;

import com.google.gson.JsonElement;
import com.mojang.serialization.DataResult;

import net.mehvahdjukaar.codecui.Schema;

import org.jetbrains.annotations.Nullable;

/**
 * A tagged union ({@link Schema.OneOf}): the type combo over the selected variant's editor,
 * built lazily per variant ({@link DispatchState}).
 */
public final class OneOfWidget extends AbstractChoiceWidget {

    private final DispatchState<SwingWidget> state;

    public OneOfWidget(Schema.OneOf<?> schema) {
        super(DispatchState.variantKeys(schema));
        this.state = new DispatchState<>(schema, SwingWidgetFactory::create);
        // The tooltip text comes from the state, built from the schema.
        combo.setToolTipText(state.selectorTooltip());
        // The first variant is selected before showing, so an editor is displayed from
        // construction.
        state.selectFirst();
        showVariant(state.currentEditor());
    }

    @Override
    protected void onComboChanged() {
        // The combo items are the variant key strings given to the super constructor, so the cast
        // matches what it holds.
        state.select((String) combo.getSelectedItem());
        showVariant(state.currentEditor());
    }

    @Override
    public DataResult<JsonElement> currentJson() {
        return state.currentJson();
    }

    @Override
    public void setJson(@Nullable JsonElement value) {
        // Load runs first, so currentKey and currentEditor already reflect the loaded value when
        // the combo and the display follow.
        state.load(value);
        selectQuietly(state.currentKey());
        showVariant(state.currentEditor());
    }

    @Override
    public void collapseAll() {
        // builtEditors covers only variants whose editors exist, so a variant never built is not
        // created just to fold it.
        RecordWidget.each(state.builtEditors(), CollapsibleContainer::collapseAll);
    }

    @Override
    public void expandAll() {
        RecordWidget.each(state.builtEditors(), CollapsibleContainer::expandAll);
    }

    @Override
    public void collapseOneLevel() {
        RecordWidget.each(state.builtEditors(), CollapsibleContainer::collapseOneLevel);
    }

    @Override
    public void expandOneLevel() {
        RecordWidget.each(state.builtEditors(), CollapsibleContainer::expandOneLevel);
    }

    @Override
    public boolean hasExpandedChild() {
        return RecordWidget.anyExpanded(state.builtEditors());
    }
}
