/*
 * Wraps a schema reference that is built lazily. The holder panel first shows the expand button
 * from RefState; once RefState reports materialization, the target's own widget replaces that
 * button. JSON reads and writes go through RefState. Validation and the collapse and expand
 * commands reach the inner widget only after it exists; until then, validation returns null and
 * the commands do nothing.
 */
package net.mehvahdjukaar.nautilus.swing.widget;

import com.google.gson.JsonElement;
import com.mojang.serialization.DataResult;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;

import net.mehvahdjukaar.codecui.Schema;

import org.jetbrains.annotations.Nullable;

/**
 * A recursive {@link Schema.Ref}: an "Edit ..." button until it is clicked or a value arrives,
 * then the target's own widget in its place ({@link RefState}).
 */
public final class RefWidget implements SwingWidget, CollapsibleContainer {

    private final RefState<SwingWidget> state;
    private final JPanel holder = new JPanel(new BorderLayout());

    public RefWidget(Schema.Ref<?> schema) {
        // The factory builds the target's widget; the opaque constructor is the other builder
        // RefState may use.
        this.state = new RefState<>(schema, SwingWidgetFactory::create, OpaqueWidget::new);
        holder.setOpaque(false);
        holder.add(state.expandButton(), BorderLayout.CENTER);
        // Swaps the button for the inner component in place. Swing does not re-layout a panel
        // after removeAll and add, so revalidate and repaint are needed or the old button stays on
        // screen.
        state.setOnMaterialized(() -> {
            holder.removeAll();
            holder.add(state.inner().component(), BorderLayout.CENTER);
            holder.revalidate();
            holder.repaint();
        });
    }

    /**
     * Zero or one child, so the bulk commands below become no-ops before materialization.
     */
    private List<SwingWidget> children() {
        SwingWidget inner = state.inner();
        return inner == null ? List.of() : List.of(inner);
    }

    @Override
    public JComponent component() {
        return holder;
    }

    @Override
    public DataResult<JsonElement> currentJson() {
        return state.currentJson();
    }

    @Override
    public void setJson(@Nullable JsonElement value) {
        state.setJson(value);
    }

    @Override
    public @Nullable String validationError() {
        SwingWidget inner = state.inner();
        return inner == null ? null : inner.validationError();
    }

    @Override
    public void collapseAll() {
        RecordWidget.each(children(), CollapsibleContainer::collapseAll);
    }

    @Override
    public void expandAll() {
        RecordWidget.each(children(), CollapsibleContainer::expandAll);
    }

    @Override
    public void collapseOneLevel() {
        RecordWidget.each(children(), CollapsibleContainer::collapseOneLevel);
    }

    @Override
    public void expandOneLevel() {
        RecordWidget.each(children(), CollapsibleContainer::expandOneLevel);
    }

    @Override
    public boolean hasExpandedChild() {
        return RecordWidget.anyExpanded(children());
    }
}
