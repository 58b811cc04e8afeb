package net.mehvahdjukaar.nautilus.swing.toolkit;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JPanel;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;

/// A column for sidebar lists inside a scroll pane: it always takes the viewport's width, so
/// rows shrink and ellipsize instead of scrolling sideways.
public class ScrollableColumnPanel extends JPanel implements Scrollable {
    private final boolean tracksViewportHeight;

    /// @param tracksViewportHeight true to fill the viewport's height instead of scrolling vertically
    public ScrollableColumnPanel(boolean tracksViewportHeight) {
        this.tracksViewportHeight = tracksViewportHeight;
    }

    @Override
    public Dimension getPreferredScrollableViewportSize() {
        return getPreferredSize();
    }

    @Override
    public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
        // The same step is used in every direction and orientation. It is computed on each call,
        // so it follows zoom changes.
        return UiScale.px(16);
    }

    @Override
    public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
        // A block scroll moves one full visible page along the scrolled axis.
        return orientation == SwingConstants.VERTICAL ? visibleRect.height : visibleRect.width;
    }

    @Override
    public boolean getScrollableTracksViewportWidth() {
        // Always true: the column is sized to the viewport width, so it never scrolls sideways.
        return true;
    }

    @Override
    public boolean getScrollableTracksViewportHeight() {
        return tracksViewportHeight;
    }
}
