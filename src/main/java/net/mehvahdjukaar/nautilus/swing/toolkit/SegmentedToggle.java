package net.mehvahdjukaar.nautilus.swing.toolkit;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.IntConsumer;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.jetbrains.annotations.Nullable;

/**
 * Mutually-exclusive segments in a single row — models a choice such as
 * item/block or 2D/3D without the weight of a tab strip.
 *
 * <p>It actively <em>steers</em> the choice: {@link #recommend(int)} marks the
 * segment the content suggests, and {@link #selectByUser} shows when the user
 * picks something else (the active segment is tinted with the warning color
 * instead of the accent). The recommendation follows the content via
 * {@link #setRecommended(int)}, which reacts in place.
 */
public final class SegmentedToggle extends JPanel {

    /** A toggle segment: a short label with an optional icon and tooltip. */
    public record Segment(String label, @Nullable Icon icon, @Nullable String tooltip) {
        public Segment(String label, @Nullable Icon icon) {
            this(label, icon, null);
        }

        public @Nullable Icon icon() {
            return icon;
        }

        public @Nullable String tooltip() {
            return tooltip;
        }
    }

    /**
     * selected starts at 0, so the first segment is active until told otherwise; -1 in recommended
     * and hovered means none.
     */
    private final List<JLabel> cells = new ArrayList<>();
    private int selected;
    private int recommended = -1;
    private int hovered = -1;
    // Default fills the width. compact() opts out so it hugs its content and
    // can sit inline in a toolbar row.
    private boolean fillWidth = true;
    private @Nullable IntConsumer onSelect;

    public SegmentedToggle(Segment... segments) {
        // One row with one column per segment, so GridLayout gives every segment the same width,
        // set by the widest.
        super(new GridLayout(1, segments.length, 0, 0));
        setOpaque(false);
        for (int i = 0; i < segments.length; i++) {
            Segment s = segments[i];
            JLabel cell = new JLabel(s.label(), s.icon(), SwingConstants.CENTER);
            cell.setOpaque(false);
            cell.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            if (s.tooltip() != null) cell.setToolTipText(s.tooltip());
            // The listener needs an effectively final copy of the loop index.
            int idx = i;
            cell.addMouseListener(new MouseAdapter() {
                @Override
                public void mousePressed(MouseEvent e) {
                    selectByUser(idx);
                }

                @Override
                public void mouseEntered(MouseEvent e) {
                    hovered = idx;
                    refresh();
                }

                @Override
                public void mouseExited(MouseEvent e) {
                    hovered = -1;
                    refresh();
                }
            });
            cells.add(cell);
            add(cell);
        }
        applyMetrics();
        refresh();
    }

    /**
     * Switch to content-sized segments: the maximum size becomes the preferred
     * size instead of filling the available width.
     */
    public void compact() {
        // This only flips the flag; call it before the toggle is laid out, or revalidate
        // afterwards.
        fillWidth = false;
    }

    /** Re-read scaled border/font/gap metrics (initial build + look-and-feel change). */
    private void applyMetrics() {
        setBorder(BorderFactory.createEmptyBorder(UiScale.px(3), UiScale.px(3), UiScale.px(3), UiScale.px(3)));
        for (JLabel cell : cells) {
            cell.setFont(UiScale.labelFont(Font.PLAIN, -1f));
            cell.setIconTextGap(UiScale.small());
            cell.setBorder(BorderFactory.createEmptyBorder(UiScale.px(5), UiScale.med(), UiScale.px(5), UiScale.med()));
        }
    }

    @Override
    public Dimension getMaximumSize() {
        return fillWidth ? UiScale.maxHeightHugging(this)
                : new Dimension(getPreferredSize());
    }

    public void setSelected(int idx) {
        // A programmatic change: indexes out of range and the current index are ignored, and
        // onSelect is never fired.
        if (idx < 0 || idx >= cells.size() || idx == selected) return;
        selected = idx;
        refresh();
    }

    public int getSelected() {
        return selected;
    }

    /** Show/clear which segment the content currently favors (e.g. a 3D mesh ⇒ 3D). */
    public void setRecommended(int idx) {
        // Unlike recommend, this leaves the selection alone, so it can turn the tint to warning; a
        // negative index clears the recommendation.
        if (idx == recommended) return;
        recommended = idx;
        refresh();
    }

    /** Declare {@code idx} the content's preferred mode and switch to it — the
     *  panel follows what it holds. */
    public void recommend(int idx) {
        // Always refreshes and never fires onSelect. A negative index only clears the
        // recommendation and keeps the current selection.
        this.recommended = idx;
        if (idx >= 0) this.selected = idx;
        refresh();
    }

    /** Fired for user-driven changes only (see {@link #selectByUser}). */
    public void onSelect(IntConsumer listener) {
        // Only one listener is kept; a later call replaces the earlier one.
        this.onSelect = listener;
    }

    /**
     * The user picked {@code idx}: record it and notify the listener — but do
     * NOT clobber the content-driven mode. The recommendation stands (the
     * warning tint becomes the visible nudge to return); re-picking it converges.
     */
    private void selectByUser(int idx) {
        // Re-clicking the active segment does nothing and does not notify the listener.
        if (idx == selected) return;
        this.selected = idx;
        refresh();
        // Fired after the state and colors are updated, so a listener that calls getSelected sees
        // the new index.
        if (onSelect != null) onSelect.accept(idx);
    }

    private boolean warning() {
        // No recommendation (negative) never warns.
        return recommended >= 0 && selected != recommended;
    }

    private void refresh() {
        Color fg = UiTheme.mutedColor();
        // A cached label foreground snapshot goes stale on theme switches; read
        // the live LAF color, falling back to the muted color.
        Color hoverFg = Optional.ofNullable(UIManager.getColor("Label.foreground")).orElse(fg);
        Color selFg = accentHint();
        for (int i = 0; i < cells.size(); i++) {
            // The selected color wins over the hover color on the selected cell.
            cells.get(i).setForeground(i == selected ? selFg : (i == hovered ? hoverFg : fg));
        }
        repaint();
    }

    /** The chosen side's color — warning color when it's off-recommendation, else accent. */
    private Color accentHint() {
        return warning() ? UiTheme.warningColor() : UiTheme.accentColor();
    }

    @Override
    protected void paintComponent(Graphics g) {
        // Work on a copy so the antialias hint and colors don't leak into the caller's Graphics;
        // it is disposed below.
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        int arc = UiScale.px(9);
        int innerArc = UiScale.px(7);
        g2.setColor(UiTheme.editorSurface());
        g2.fillRoundRect(0, 0, getWidth(), getHeight(), arc, arc);

        // Hover cell wash.
        if (hovered >= 0 && hovered != selected) {
            Rectangle r = cells.get(hovered).getBounds();
            g2.setColor(UiTheme.surface(0.06f));
            g2.fillRoundRect(r.x, r.y, r.width, r.height, innerArc, innerArc);
        }

        // Selected cell — raised chip; warn-tinted when off the recommendation.
        Color hint = accentHint();
        Rectangle r = cells.get(selected).getBounds();
        int in = UiScale.px(1);
        // The chip is inset by px(1) on every side. For example, a 80x30 cell with px(1) = 1 gives
        // a 78x28 chip at (x+1, y+1).
        int cx = r.x + in, cy = r.y + in, cw = r.width - 2 * in, ch = r.height - 2 * in;
        g2.setColor(UiTheme.mix(UiTheme.panelBg(), hint, 0.14f));
        g2.fillRoundRect(cx, cy, cw, ch, innerArc, innerArc);
        g2.setColor(UiTheme.mix(UiTheme.dividerColor(), hint, 0.50f));
        // Width and height minus one because a stroked outline paints one pixel to the right and
        // below its bounds.
        g2.drawRoundRect(cx, cy, cw - 1, ch - 1, innerArc, innerArc);

        g2.setColor(UiTheme.dividerColor());
        g2.drawRoundRect(0, 0, getWidth() - 1, getHeight() - 1, arc, arc);

        g2.dispose();
        // Painted last; the panel is non-opaque, so the UI delegate does not fill over the surface
        // drawn above.
        super.paintComponent(g);
    }

    @Override
    public void updateUI() {
        super.updateUI();
        if (cells == null || cells.isEmpty()) return; // called from the super constructor before fields are set
        // Deferred to a later event turn so the metrics and colors are re-read after this updateUI
        // call has returned, not partway through it.
        SwingUtilities.invokeLater(() -> {
            applyMetrics();
            refresh();
            revalidate();
        });
    }
}
