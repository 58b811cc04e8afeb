/*
 * Edits a value described by two schemas at once by stacking one editor per half vertically in a
 * single panel. Both editors load the same whole JSON value, and on save FormJson.mergePair
 * combines their outputs. Fold commands and the expanded check are forwarded to whichever of the
 * two editors can fold.
 */
package net.mehvahdjukaar.nautilus.swing.widget;

import com.google.gson.JsonElement;
import com.mojang.serialization.DataResult;

import java.awt.Component;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;

import net.mehvahdjukaar.codecui.Schema;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiScale;

import org.jetbrains.annotations.Nullable;

/**
 * A {@link Schema.PairOf}: both halves' editors stacked. Both read the same JSON; on write two
 * object halves merge ({@link FormJson#mergePair}).
 */
public final class PairOfWidget implements SwingWidget, CollapsibleContainer {

    private final SwingWidget first;
    private final SwingWidget second;
    private final JPanel root = new JPanel();

    public PairOfWidget(Schema.PairOf<?, ?> schema) {
        // Each half gets its own editor from its own schema, independent of the other.
        this.first = SwingWidgetFactory.create(schema.first());
        this.second = SwingWidgetFactory.create(schema.second());
        root.setLayout(new BoxLayout(root, BoxLayout.Y_AXIS));
        root.setOpaque(false);
        // BoxLayout along Y aligns children by their alignmentX, so both are set to the left edge
        // to line up.
        first.component().setAlignmentX(Component.LEFT_ALIGNMENT);
        second.component().setAlignmentX(Component.LEFT_ALIGNMENT);
        root.add(first.component());
        // A small vertical gap separates the two editors.
        root.add(Box.createVerticalStrut(UiScale.small()));
        root.add(second.component());
    }

    @Override
    public JComponent component() {
        return root;
    }

    @Override
    public DataResult<JsonElement> currentJson() {
        return FormJson.mergePair(first, second);
    }

    @Override
    public void setJson(@Nullable JsonElement value) {
        // Each half receives the entire value rather than a split of it, so each reads the whole
        // value through its own schema.
        first.setJson(value);
        second.setJson(value);
    }

    @Override
    public void collapseAll() {
        // Only a half that can fold is affected; a one-line editor is skipped.
        RecordWidget.each(List.of(first, second), CollapsibleContainer::collapseAll);
    }

    @Override
    public void expandAll() {
        RecordWidget.each(List.of(first, second), CollapsibleContainer::expandAll);
    }

    @Override
    public void collapseOneLevel() {
        RecordWidget.each(List.of(first, second), CollapsibleContainer::collapseOneLevel);
    }

    @Override
    public void expandOneLevel() {
        RecordWidget.each(List.of(first, second), CollapsibleContainer::expandOneLevel);
    }

    @Override
    public boolean hasExpandedChild() {
        // True if either half can fold and reports an expanded child.
        return RecordWidget.anyExpanded(List.of(first, second));
    }
}
