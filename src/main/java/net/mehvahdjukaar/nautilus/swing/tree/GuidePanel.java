package net.mehvahdjukaar.nautilus.swing.tree;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagLayout;
import java.awt.RenderingHints;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.Border;

import net.mehvahdjukaar.nautilus.swing.toolkit.UiScale;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiTheme;

/**
 * The child column inside a container: it indents by {@link #indent()} and paints a vertical guide
 * line at {@link #gutter()} (the chevron's center) down to the bottom of the last row, plus a horizontal
 * tick at the vertical midpoint of each child row.
 *
 * <p>Rows are marked with client properties: {@link #ROW} for the line's extent, {@link #TICK} for a
 * leaf label cell, and {@link #TICK_HEADER} for a nested container block. A tick spans the gap between
 * the line and the row's left edge.
 *
 * <p>While hot (its container's header is hovered) the line is drawn in the accent color and the ticks
 * in a blend of the divider and accent colors.
 */
final class GuidePanel extends JPanel {
    /** Property marking a row to receive a horizontal tick (a leaf row's label cell). */
    static final String TICK = "nautilus.tree.tick";
    /**
     * Property marking a row to receive a horizontal tick at its {@link ContainerNode} block's
     * {@link ContainerNode#header} vertical center (not the block's center, which sits below the header
     * when the container has children).
     */
    static final String TICK_HEADER = "nautilus.tree.tick_header";
    /** Property marking a row that contributes to the vertical extent of the guide line. */
    static final String ROW = "nautilus.tree.row";

    private boolean hot;

    GuidePanel() {
        super(new GridBagLayout());
        setOpaque(false);
        setBorder(indentBorder());
    }

    /** Re-reads {@link #indent()} when the look and feel changes. */
    @Override
    public void updateUI() {
        super.updateUI();
        setBorder(indentBorder());
    }

    private static Border indentBorder() {
        return BorderFactory.createEmptyBorder(0, indent(), 0, 0);
    }

    /** Highlights (or un-highlights) the guide line as its container's hover state changes. */
    void setHot(boolean hot) {
        // Skips the repaint when the state is unchanged, since hover events repeat.
        if (this.hot != hot) {
            this.hot = hot;
            repaint();
        }
    }

    /** Width of the tree's collapsed icon, or a scaled 12 px fallback. */
    static int chevronWidth() {
        Icon icon = UIManager.getIcon("Tree.collapsedIcon");
        return icon != null ? icon.getIconWidth() : UiScale.px(12);
    }

    /** X offset of the vertical guide line: the center of the chevron. */
    static int gutter() {
        return chevronWidth() / 2;
    }

    /** Horizontal indent of the child column: {@code chevronWidth() + small}. */
    static int indent() {
        return chevronWidth() + UiScale.small();
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        // Work on a copy so the antialiasing hint and colors set here do not leak into the
        // caller's Graphics; disposed at the end.
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        int x = gutter();

        Color guide = UiTheme.dividerColor();
        Color hotColor = UiTheme.accentColor();
        // Kept at least 1 px so that a scale rounding to 0 still draws a visible line and ticks.
        int stroke = Math.max(1, UiScale.px(2));

        // Vertical line down to the bottom of the last visible row, or near the panel's bottom when
        // there is no marked row.
        int bottomPad = UiScale.px(4);
        // Only visible components marked ROW set the extent; hidden rows would otherwise stretch
        // the line past the last shown row.
        int lineBottom = 0;
        for (Component c : getComponents()) {
            if (c.isVisible() && Boolean.TRUE.equals(flag(c, ROW))) {
                lineBottom = Math.max(lineBottom, c.getY() + c.getHeight());
            }
        }
        // Zero means no visible marked row, or one ending at y 0; the line then stops bottomPad
        // above the panel's bottom, never below 0.
        if (lineBottom == 0) lineBottom = Math.max(0, getHeight() - bottomPad);
        // Accent color while hot; ticks use a blend of the two colors.
        g2.setColor(hot ? hotColor : guide);
        // Centers the stroke on the gutter: with x 8 and stroke 2, the rect covers x 7 to 9.
        g2.fillRect(x - stroke / 2, 0, stroke, lineBottom);

        Color tickColor = hot ? UiTheme.mix(guide, hotColor, 0.55f) : guide;
        g2.setColor(tickColor);
        for (Component c : getComponents()) {
            if (!c.isVisible()) continue;
            int cy;
            if (Boolean.TRUE.equals(flag(c, TICK))) {
                cy = c.getY() + c.getHeight() / 2;
            } else if (flag(c, TICK_HEADER) instanceof Component header) {
                // The header's y is relative to its block, so the block's own y is added to land
                // in this panel's coordinates.
                cy = c.getY() + header.getY() + header.getHeight() / 2;
            } else continue;
            int cx = c.getX();
            // The tick runs from the line to the row's left edge; rows starting at or left of the
            // line get none.
            if (cx > x) g2.fillRect(x, cy - stroke / 2, cx - x, stroke);
        }
        g2.dispose();
    }

    private static Object flag(Component c, String key) {
        return c instanceof JComponent jc ? jc.getClientProperty(key) : null;
    }
}
