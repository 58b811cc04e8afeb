/*
 * Edits an untagged union by pairing the inherited choice combo with an AnyOfState that owns the
 * alternatives' editors, each built through SwingWidgetFactory. The combo labels come from
 * AnyOfFit.labelsOf on the same schema, so combo indexes and state indexes refer to the same
 * alternatives. A combo change selects that index in the state and swaps in its editor. A load
 * lets the state pick the index, then moves the combo to it through selectQuietly.
 */
package net.mehvahdjukaar.nautilus.swing.widget;

import com.google.gson.JsonElement;
import com.mojang.serialization.DataResult;

import net.mehvahdjukaar.codecui.Schema;

import org.jetbrains.annotations.Nullable;

/**
 * An untagged union ({@link Schema.AnyOf}): the alternative combo over the selected
 * alternative's editor; a loaded value picks the best-fitting alternative ({@link AnyOfState}).
 */
public final class AnyOfWidget extends AbstractChoiceWidget {

    private final AnyOfState<SwingWidget> state;

    public AnyOfWidget(Schema.AnyOf<?> schema) {
        super(AnyOfFit.labelsOf(schema));
        this.state = new AnyOfState<>(schema, SwingWidgetFactory::create);
        // Shows the state's initially selected editor at once, so the variant area is filled from
        // construction.
        showVariant(state.selectedEditor());
    }

    @Override
    protected void onComboChanged() {
        state.select(combo.getSelectedIndex());
        showVariant(state.selectedEditor());
    }

    @Override
    public DataResult<JsonElement> currentJson() {
        return state.currentJson();
    }

    @Override
    public void setJson(@Nullable JsonElement value) {
        // A negative index from load leaves the combo selection as it was, but the editor is still
        // reshown from the state.
        int index = state.load(value);
        if (index >= 0) selectQuietly(index);
        showVariant(state.selectedEditor());
    }

    @Override
    public void collapseAll() {
        // Fold commands reach every editor in state.options(), not only the selected
        // alternative's.
        RecordWidget.each(state.options(), CollapsibleContainer::collapseAll);
    }

    @Override
    public void expandAll() {
        RecordWidget.each(state.options(), CollapsibleContainer::expandAll);
    }

    @Override
    public void collapseOneLevel() {
        RecordWidget.each(state.options(), CollapsibleContainer::collapseOneLevel);
    }

    @Override
    public void expandOneLevel() {
        RecordWidget.each(state.options(), CollapsibleContainer::expandOneLevel);
    }

    @Override
    public boolean hasExpandedChild() {
        return RecordWidget.anyExpanded(state.options());
    }
}
