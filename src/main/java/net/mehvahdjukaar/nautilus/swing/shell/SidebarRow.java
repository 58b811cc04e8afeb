package net.mehvahdjukaar.nautilus.swing.shell;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import net.mehvahdjukaar.nautilus.swing.toolkit.StyledLabels;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiICons;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiLang;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiScale;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiStyle;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiTheme;

import org.jetbrains.annotations.Nullable;

/**
 * One sidebar row, built by chaining cells in the order they are added
 * ({@code leading}, {@code title}, {@code badge}, {@code favorite},
 * {@code action}, {@code trailingIcon}). Fixed cells are pinned compact so
 * the title gets the leftover width.
 * <p>Secondary actions attach in two ways:
 * <ul>
 *   <li>{@link #action} adds a small inline icon button revealed on hover
 *       and also lists it in the context menu;</li>
 *   <li>{@link #menuAction} adds an entry to the context menu only.</li>
 * </ul>
 * Interactive children forward hover enter/exit to the row so the highlight
 * holds while the cursor moves over them; it clears only when the pointer
 * leaves the row's bounds. A row given {@code onClick} also gets a hand
 * cursor.
 */
public final class SidebarRow extends JPanel {
    /**
     * One adapter is shared by the row and its buttons, so events arrive with either the row or a
     * child as source.
     */
    private final MouseAdapter hover;
    private final List<StarButton> stars = new ArrayList<>();
    // The inline reveal buttons (with their spacing struts): hidden until
    // the row is hovered.
    private final List<RevealedButton> reveals = new ArrayList<>();
    // Context menu entries, accumulated from action() and menuAction() alike.
    private final List<RowAction> actions = new ArrayList<>();
    private boolean hovered;
    /**
     * Null until title() is called. subtitle() and titleColor() do nothing without it.
     */
    private @Nullable EllipsisLabel title;

    private record RowAction(Icon icon, String label, Runnable run) {}

    private record RevealedButton(Component strut, JButton button) {}

    /**
     * The button is a plain JButton, so the star's on/off state is kept here in lit.
     */
    private static final class StarButton {
        final JButton button;
        boolean lit;

        StarButton(final JButton button, final boolean lit) {
            this.button = button;
            this.lit = lit;
        }
    }

    public SidebarRow(final @Nullable Runnable onClick) {
        this.setOpaque(false);
        this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        this.setAlignmentX(Component.LEFT_ALIGNMENT);
        this.setBorder(BorderFactory.createEmptyBorder(
            UiScale.px(6), UiScale.med(), UiScale.px(6), UiScale.med()));
        // Shared by the row and its interactive children. Exit is confirmed
        // against the row's bounds before clearing, so moving onto a child
        // keeps the highlight. onClick fires only for a left click on the row
        // itself; pressed/released feed the context menu.
        this.hover = new MouseAdapter() {
            @Override
            public void mouseEntered(final MouseEvent e) {
                setHovered(true);
            }

            @Override
            public void mouseExited(final MouseEvent e) {
                // The exit may come from a child, or from the row as the pointer moves onto a
                // child. The highlight is cleared only if the point lies outside the row.
                var p = SwingUtilities.convertPoint(
                    (Component) e.getSource(), e.getPoint(), SidebarRow.this);
                if (!SidebarRow.this.contains(p)) setHovered(false);
            }

            @Override
            public void mouseClicked(final MouseEvent e) {
                // Clicks on the star or action buttons reach this shared adapter too. The source
                // check keeps them from also opening the row.
                if (onClick != null
                    && SwingUtilities.isLeftMouseButton(e)
                    && e.getSource() == SidebarRow.this) {
                    onClick.run();
                }
            }

            @Override
            public void mousePressed(final MouseEvent e) {
                // Depending on the platform, the popup trigger comes on press or on release, so
                // both are checked.
                maybePopup(e);
            }

            @Override
            public void mouseReleased(final MouseEvent e) {
                maybePopup(e);
            }
        };
        this.addMouseListener(this.hover);
        if (onClick != null) this.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }

    public SidebarRow leading(final Icon icon) {
        var l = new JLabel(icon);
        l.setForeground(UiTheme.mutedColor());
        UiScale.pinCompact(l);
        this.add(l);
        this.add(Box.createHorizontalStrut(UiScale.med()));
        return this;
    }

    public SidebarRow title(final String text) {
        this.title = new EllipsisLabel(text);
        this.add(this.title);
        return this;
    }

    /**
     * Overrides the title label's foreground; does nothing if no title was set.
     */
    public SidebarRow titleColor(final Color color) {
        if (this.title != null) this.title.setForeground(color);
        return this;
    }

    public SidebarRow subtitle(final String text) {
        if (this.title == null) return this;
        // The row must already hold the title. The stack goes in at the title's old index so cells
        // added after it keep their order.
        int slot = this.getComponentZOrder(this.title);
        this.remove(this.title);
        var sub = new EllipsisLabel(text);
        UiStyle.restyled(sub, l -> {
            l.setFont(UiScale.labelFont(Font.PLAIN, -1f));
            l.setForeground(UiTheme.mutedColor());
        });
        var stack = new JPanel();
        stack.setOpaque(false);
        stack.setLayout(new BoxLayout(stack, BoxLayout.Y_AXIS));
        stack.setAlignmentX(Component.LEFT_ALIGNMENT);
        stack.add(this.title);
        stack.add(sub);
        this.add(stack, slot);
        return this;
    }

    public SidebarRow badge(final String text) {
        return this.badge(StyledLabels.mutedSmall(text));
    }

    public SidebarRow accentBadge(final String text) {
        return this.badge(StyledLabels.accentSmall(text));
    }

    private SidebarRow badge(JLabel l) {
        this.add(Box.createHorizontalStrut(UiScale.small()));
        UiScale.pinCompact(l);
        this.add(l);
        return this;
    }

    /**
     * The favorite star — outlined appears on hover, filled when lit.
     */
    public SidebarRow favorite(final boolean favorite, final Consumer<Boolean> onToggle) {
        this.add(Box.createHorizontalStrut(UiScale.small()));
        var star = UiStyle.buttonAsToolbar(new JButton(UiICons.star()));
        UiScale.pinCompact(star);
        var entry = new StarButton(star, favorite);
        star.addActionListener(e -> {
            // lit is flipped before the callback, so onToggle receives the new state.
            entry.lit = !entry.lit;
            onToggle.accept(entry.lit);
            refreshStar(entry);
        });
        // The pointer can leave the row straight from the star. Only the star sees that exit, so
        // it must report it to clear the highlight.
        star.addMouseListener(this.hover);
        this.stars.add(entry);
        refreshStar(entry);
        this.add(star);
        return this;
    }

    /**
     * Adds a secondary-action button that stays hidden until the row is
     * hovered; the action is also listed in the row's context menu.
     */
    public SidebarRow action(final Icon icon, final String tooltip, final Runnable run) {
        var strut = Box.createHorizontalStrut(UiScale.small());
        strut.setVisible(false); // shown and hidden together with the button
        this.add(strut);
        var b = UiStyle.buttonAsToolbar(new JButton(icon));
        b.setToolTipText(tooltip);
        b.addActionListener(e -> run.run());
        b.addMouseListener(this.hover);
        UiScale.pinCompact(b);
        // The button stays hidden until setHovered(true). reservedHeight still counts it.
        b.setVisible(false);
        this.add(b);
        // Each inline action is also listed in the context menu.
        this.actions.add(new RowAction(icon, tooltip, run));
        this.reveals.add(new RevealedButton(strut, b));
        return this;
    }

    /**
     * Adds an entry to the row's context menu ({@link #maybePopup}) without
     * an inline button.
     */
    public SidebarRow menuAction(final Icon icon, final String label, final Runnable run) {
        this.actions.add(new RowAction(icon, label, run));
        return this;
    }

    /**
     * Builds and shows the row's context menu from {@link #actions} on a
     * popup trigger. The event may come from a child, so its position is
     * converted to the row's coordinates.
     */
    private void maybePopup(final MouseEvent e) {
        // Returns with no menu unless this is a popup trigger and at least one action exists.
        if (!e.isPopupTrigger() || this.actions.isEmpty()) return;
        var menu = UiStyle.popupMenu();
        for (RowAction a : this.actions) {
            var item = new JMenuItem(a.label(), a.icon());
            item.addActionListener(ev -> a.run().run());
            menu.add(item);
        }
        var p = SwingUtilities.convertPoint((Component) e.getSource(), e.getPoint(), this);
        menu.show(this, p.x, p.y);
    }

    public SidebarRow trailingIcon(final Icon icon) {
        this.add(Box.createHorizontalStrut(UiScale.small()));
        var l = new JLabel(icon);
        l.setForeground(UiTheme.mutedColor());
        UiScale.pinCompact(l);
        this.add(l);
        return this;
    }

    /**
     * Tints the row, refreshes the star icons and shows or hides the inline
     * action buttons.
     */
    private void setHovered(final boolean value) {
        if (this.hovered == value) return;
        this.hovered = value;
        // The row paints its background only while hovered. Otherwise the parent shows through.
        this.setOpaque(value);
        if (value) this.setBackground(UiTheme.surface(0.06f));
        for (StarButton s : this.stars) refreshStar(s);
        // Changing visibility affects layout, so revalidate runs only when there are hidden
        // buttons to toggle.
        if (!this.reveals.isEmpty()) {
            for (RevealedButton r : this.reveals) {
                r.strut().setVisible(value);
                r.button().setVisible(value);
            }
            this.revalidate();
        }
        this.repaint();
    }

    private void refreshStar(final StarButton s) {
        s.button.setIcon(s.lit
            ? UiICons.starFilled()
            : this.hovered ? UiICons.star() : blankLike(UiICons.star()));
        s.button.setToolTipText(s.lit ? UiLang.get("common.unstar") : UiLang.get("common.star"));
    }

    /**
     * A transparent icon keeping the outlined star's dimensions.
     */
    private static Icon blankLike(final Icon like) {
        int w = like.getIconWidth();
        int h = like.getIconHeight();
        return new Icon() {
            @Override
            public void paintIcon(final Component c, final Graphics g, final int x, final int y) {
            }

            @Override
            public int getIconWidth() {
                return w;
            }

            @Override
            public int getIconHeight() {
                return h;
            }
        };
    }

    // The row's height never drops below its tallest child (hidden ones
    // included), and it may stretch horizontally but not vertically.
    @Override
    public Dimension getPreferredSize() {
        var d = super.getPreferredSize();
        d.height = Math.max(d.height, this.reservedHeight());
        return d;
    }

    @Override
    public Dimension getMaximumSize() {
        // The max height is pinned to the preferred height so the column's vertical BoxLayout
        // never stretches a row. The column's trailing glue takes the slack instead.
        return new Dimension(Integer.MAX_VALUE, this.getPreferredSize().height);
    }

    @Override
    public Dimension getMinimumSize() {
        var d = super.getMinimumSize();
        // The minimum height equals the preferred height, so a short column cannot squeeze a row.
        d.height = this.getPreferredSize().height;
        return d;
    }

    /**
     * The tallest child's preferred height plus the row insets, counting the
     * hidden action buttons too, so revealing them does not change the row
     * height.
     */
    private int reservedHeight() {
        int content = 0;
        // getComponents() includes the hidden action buttons, which BoxLayout sizes as zero. E.g.
        // a hidden 20 px button with 6 px insets at scale 1 reserves 20 + 6 + 6 = 32.
        for (var c : this.getComponents()) {
            content = Math.max(content, c.getPreferredSize().height);
        }
        var in = this.getInsets();
        return content + in.top + in.bottom;
    }

    /**
     * A single-line label whose minimum width is a small fixed sliver rather
     * than its full text width, so a long title can shrink instead of forcing
     * the row wider.
     */
    private static final class EllipsisLabel extends JLabel {
        EllipsisLabel(final String text) {
            super(text);
            this.setAlignmentX(Component.LEFT_ALIGNMENT);
        }

        @Override
        public Dimension getMinimumSize() {
            // The title can shrink down to 16 scaled px, with the label clipping its text, before
            // it forces the row wider.
            return new Dimension(UiScale.px(16), super.getMinimumSize().height);
        }

        // Free to grow in width, but capped at its preferred height.
        @Override
        public Dimension getMaximumSize() {
            return new Dimension(Integer.MAX_VALUE, super.getPreferredSize().height);
        }
    }
}
