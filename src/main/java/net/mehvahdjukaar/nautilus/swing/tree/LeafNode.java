/*
 * Adapts a `SwingWidget` to a tree leaf by forwarding the component, JSON reading and writing, and
 * validation straight to the widget. It adds only a per-widget-type width cap.
 */
package net.mehvahdjukaar.nautilus.swing.tree;

import com.google.gson.JsonElement;
import com.mojang.serialization.DataResult;

import javax.swing.JComponent;

import net.mehvahdjukaar.nautilus.swing.widget.BoolWidget;
import net.mehvahdjukaar.nautilus.swing.widget.ColorWidget;
import net.mehvahdjukaar.nautilus.swing.widget.EnumWidget;
import net.mehvahdjukaar.nautilus.swing.widget.NumberWidget;
import net.mehvahdjukaar.nautilus.swing.widget.ResourceIdWidget;
import net.mehvahdjukaar.nautilus.swing.widget.StringWidget;
import net.mehvahdjukaar.nautilus.swing.widget.SwingWidget;
import net.mehvahdjukaar.nautilus.swing.widget.TagIdWidget;

import org.jetbrains.annotations.Nullable;

/** Wraps any {@link SwingWidget} as a tree leaf. */
final class LeafNode implements TreeNode {
    private final SwingWidget widget;

    LeafNode(SwingWidget widget) {
        this.widget = widget;
    }

    /** Maximum width of this widget type's editor; {@code 0} means no cap. */
    int widthCap() {
        // Booleans get a fixed cap of 60, far narrower than a text field.
        if (widget instanceof BoolWidget) return 60;
        // Number, enum and color editors share the standard field width.
        if (widget instanceof NumberWidget
                || widget instanceof EnumWidget
                || widget instanceof ColorWidget) return TreeControls.FIELD_WIDTH;
        // String, resource id and tag id editors are capped at the same field width as numbers.
        if (widget instanceof StringWidget
                || widget instanceof ResourceIdWidget
                || widget instanceof TagIdWidget) return TreeControls.FIELD_WIDTH;
        return 0; // stretch to fill the panel width
    }

    @Override
    public JComponent component() {
        return widget.component();
    }

    @Override
    public DataResult<JsonElement> currentJson() {
        return widget.currentJson();
    }

    @Override
    public void setJson(@Nullable JsonElement value) {
        // Null is passed through unchanged; the widget decides what it means.
        widget.setJson(value);
    }

    @Override
    public @Nullable String validationError() {
        return widget.validationError();
    }
}
