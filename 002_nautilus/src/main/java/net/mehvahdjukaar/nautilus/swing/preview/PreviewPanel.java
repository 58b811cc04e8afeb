package net.mehvahdjukaar.nautilus.swing.preview;

import java.awt.Component;

import javax.swing.Box;
import javax.swing.JComponent;

import net.mehvahdjukaar.nautilus.swing.toolkit.UiLang;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiScale;

/**
 * Base for preview tabs: a {@link PreviewSurface}, with the {@link PreviewStatus}
 * placed after the controls of its first toolbar row. A tab that passes no rows gets
 * one to hold the status alone.
 */
abstract class PreviewPanel implements TabPreview {
    private final PreviewStatus status = new PreviewStatus();
    /**
     * Null until install runs; statusText and statusError check for that.
     */
    private PreviewSurface root;
    private int requestSeq;

    /** Builds the surface from the content and the toolbar rows. */
    protected final void install(JComponent content, Box... rows) {
        // With no rows there would be nowhere to put the status.
        if (rows.length == 0) rows = new Box[]{row()};
        Box toolbar = Box.createVerticalBox();
        for (int i = 0; i < rows.length; i++) {
            Box r = rows[i];
            if (i == 0) {
                // Gap between the row's own controls and the status.
                if (r.getComponentCount() > 0) r.add(Box.createHorizontalStrut(UiScale.med()));
                r.add(status);
            }
            // Glue at the end keeps each row's contents packed to the left.
            r.add(Box.createHorizontalGlue());
            // Spacing goes between rows only, never above the first.
            if (i > 0) toolbar.add(Box.createVerticalStrut(UiScale.small()));
            toolbar.add(r);
        }
        this.root = new PreviewSurface(toolbar, content);
    }

    /** A control row: the components with {@link UiScale#small()} gaps between them. */
    protected static Box row(Component... items) {
        Box box = Box.createHorizontalBox();
        for (int i = 0; i < items.length; i++) {
            if (i > 0) box.add(Box.createHorizontalStrut(UiScale.small()));
            box.add(items[i]);
        }
        return box;
    }

    @Override
    public final JComponent component() {
        return root;
    }

    /** Shows the message in the status and the content on the canvas. */
    protected final void statusText(String message) {
        status.info(message);
        if (root != null) root.showContent();
    }

    /**
     * The failure itself goes on the canvas, where it can wrap, so the status
     * only has to say that it failed.
     */
    protected final void statusError(String message) {
        status.error(UiLang.get("preview.error"));
        if (root != null) root.showMessage(message, true);
    }

    /** Opens a new request and returns its seq, for {@link #isCurrent} to check later. */
    protected final int beginRequest() {
        // Each call invalidates every seq handed out before it.
        return ++requestSeq;
    }

    /** Whether {@code seq} belongs to the latest request. */
    protected final boolean isCurrent(int seq) {
        return seq == requestSeq;
    }
}
