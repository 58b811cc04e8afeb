package net.mehvahdjukaar.nautilus.swing.preview;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;

import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * A {@link FlowLayout} that wraps its components onto more rows and reports the height of the
 * wrapped rows as its preferred size, so a panel inside a scroll pane or a BoxLayout grows
 * downwards instead of running off to the right.
 */
final class WrapLayout extends FlowLayout {

    WrapLayout(int align, int hgap, int vgap) {
        super(align, hgap, vgap);
    }

    @Override
    public Dimension preferredLayoutSize(Container target) {
        return layoutSize(target, true);
    }

    @Override
    public Dimension minimumLayoutSize(Container target) {
        Dimension d = layoutSize(target, false);
        // Subtracting hgap + 1 keeps the minimum below any width already laid out, so the
        // container can still shrink.
        d.width -= getHgap() + 1;
        return d;
    }

    private Dimension layoutSize(Container target, boolean preferred) {
        // Child sizes and visibility are read under the tree lock, like the other AWT layout
        // managers do.
        synchronized (target.getTreeLock()) {
            // Wrap at the target's width; before it has one, at its parent's (or unbounded).
            Container sized = target;
            while (sized.getSize().width == 0 && sized.getParent() != null) sized = sized.getParent();
            int targetWidth = sized.getSize().width;
            // No bounded width anywhere up the chain puts every component on one row.
            if (targetWidth == 0) targetWidth = Integer.MAX_VALUE;

            Insets insets = target.getInsets();
            int hgap = getHgap();
            int vgap = getVgap();
            // The usable width excludes the insets and the hgap FlowLayout leaves on each side.
            int maxWidth = targetWidth - (insets.left + insets.right + hgap * 2);

            Dimension dim = new Dimension(0, 0);
            int rowWidth = 0;
            int rowHeight = 0;
            for (int i = 0; i < target.getComponentCount(); i++) {
                var c = target.getComponent(i);
                if (!c.isVisible()) continue;
                Dimension d = preferred ? c.getPreferredSize() : c.getMinimumSize();
                if (rowWidth + d.width > maxWidth) {
                    addRow(dim, rowWidth, rowHeight);
                    rowWidth = 0;
                    rowHeight = 0;
                }
                if (rowWidth != 0) rowWidth += hgap;
                rowWidth += d.width;
                rowHeight = Math.max(rowHeight, d.height);
            }
            // Flushes the last row, which the loop never closes.
            addRow(dim, rowWidth, rowHeight);

            dim.width += insets.left + insets.right + hgap * 2;
            dim.height += insets.top + insets.bottom + vgap * 2;
            // Inside a scroll pane, leave room so the layout can shrink when the viewport does.
            if (SwingUtilities.getAncestorOfClass(JScrollPane.class, target) != null && target.isValid()) {
                dim.width -= hgap + 1;
            }
            return dim;
        }
    }

    private void addRow(Dimension dim, int rowWidth, int rowHeight) {
        dim.width = Math.max(dim.width, rowWidth);
        // The vertical gap goes only between rows. Rows of 20 and 20 with vgap 5 give 45 before
        // the outer padding is added.
        if (dim.height > 0) dim.height += getVgap();
        dim.height += rowHeight;
    }
}
