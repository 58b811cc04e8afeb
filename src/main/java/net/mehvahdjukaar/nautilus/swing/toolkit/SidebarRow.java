package net.mehvahdjukaar.nautilus.swing.toolkit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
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
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import org.jetbrains.annotations.Nullable;

/**
 * A single sidebar list row: leading icon, title, optional dimmed badge, an
 * optional favorite star and any number of action buttons. The action buttons
 * stay hidden until the row is hovered, and a right-click pops the same action
 * set as a menu.
 *
 * <p>Height never changes with hover: the row always reserves the height of its
 * tallest component, including the hidden action buttons.
 */
public final class SidebarRow extends JPanel {

    /** One action: shown as a hover button and/or a right-click menu item. */
    private record Act(Icon icon, String label, Runnable run) {}

    /** A favorite toggle the row refreshes when hovering changes. */
    private record StarBtn(JButton button, boolean[] lit) {}

    /**
     * One listener shared by the row, the star and every action button, so hovering a child still
     * counts as hovering the row.
     */
    private final MouseAdapter hover;
    private final List<StarBtn> stars = new ArrayList<>();
    /**
     * reveals holds only hover buttons; actions also holds menu-only entries and backs the
     * right-click menu.
     */
    private final List<Reveal> reveals = new ArrayList<>();
    private final List<Act> actions = new ArrayList<>();
    private boolean hovered;
    private @Nullable EllipsisLabel title;

    public SidebarRow(@Nullable Runnable onClick) {
        setOpaque(false);
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        setAlignmentX(Component.LEFT_ALIGNMENT);
        setBorder(BorderFactory.createEmptyBorder(UiScale.px(6), UiScale.med(), UiScale.px(6), UiScale.med()));

        hover = new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent e) {
                setHovered(true);
            }

            @Override
            public void mouseExited(MouseEvent e) {
                // The buttons sit inside this row and share this listener, so an
                // exit fires when moving between row and button while the pointer
                // is still over the row. Only drop the hover once the pointer is
                // genuinely off the row.
                Point p = SwingUtilities.convertPoint((Component) e.getSource(), e.getPoint(), SidebarRow.this);
                if (!contains(p)) setHovered(false);
            }

            @Override
            public void mouseClicked(MouseEvent e) {
                // Buttons share this listener, so the source check keeps a click on the star or an
                // action from also running onClick.
                if (onClick != null && SwingUtilities.isLeftMouseButton(e) && e.getSource() == SidebarRow.this) {
                    onClick.run();
                }
            }

            @Override
            public void mousePressed(MouseEvent e) {
                // Checked on both press and release because platforms differ on which of the two
                // is the popup trigger.
                maybePopup(e);
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                maybePopup(e);
            }
        };
        addMouseListener(hover);
        if (onClick != null) setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }

    public SidebarRow leading(Icon icon) {
        JLabel l = new JLabel(icon);
        l.setForeground(UiTheme.mutedColor());
        UiScale.pinCompact(l);
        add(l);
        add(Box.createHorizontalStrut(UiScale.med()));
        return this;
    }

    public SidebarRow title(String text) {
        // Each call adds another label; titleColor only affects the most recent one.
        this.title = new EllipsisLabel(text);
        add(title);
        return this;
    }

    public SidebarRow titleColor(Color color) {
        if (title != null) title.setForeground(color);
        return this;
    }

    /** A dim label after the title (e.g. a count). */
    public SidebarRow badge(String text) {
        add(Box.createHorizontalStrut(UiScale.small()));
        JLabel l = StyledLabels.mutedSmall(text);
        UiScale.pinCompact(l);
        add(l);
        return this;
    }

    /** An always-visible trailing icon (not hover-revealed). */
    public SidebarRow trailingIcon(Icon icon) {
        add(Box.createHorizontalStrut(UiScale.small()));
        JLabel l = new JLabel(icon);
        l.setForeground(UiTheme.mutedColor());
        UiScale.pinCompact(l);
        add(l);
        return this;
    }

    /** A favorite star — lit when on, shown on hover otherwise. */
    public SidebarRow favorite(boolean favorite, Consumer<Boolean> onToggle) {
        add(Box.createHorizontalStrut(UiScale.small()));
        JButton star = UiStyle.buttonAsToolbar(new JButton(UiICons.star()));
        UiScale.pinCompact(star);
        // A one-element array gives the immutable record a mutable lit flag that the action
        // listener can flip.
        StarBtn entry = new StarBtn(star, new boolean[]{favorite});
        star.addActionListener(e -> {
            // Flipped before the callback, so onToggle receives the new state.
            entry.lit()[0] = !entry.lit()[0];
            onToggle.accept(entry.lit()[0]);
            refreshStar(entry);
        });
        star.addMouseListener(hover);
        stars.add(entry);
        refreshStar(entry);
        add(star);
        return this;
    }

    /**
     * Add a hover-revealed toolbar-style action button. The right-click menu
     * is built from the same set (see {@link #menuAction}).
     */
    public SidebarRow action(Icon icon, String tooltip, Runnable run) {
        // A per-button gap that reveals only with its button, so hidden icons
        // leave no phantom spacing.
        Component strut = Box.createHorizontalStrut(UiScale.small());
        // Starts hidden with its button; the pair is shown and hidden together in setHovered.
        strut.setVisible(false);
        add(strut);
        JButton b = UiStyle.buttonAsToolbar(new JButton(icon));
        b.setToolTipText(tooltip);
        b.addActionListener(e -> run.run());
        b.addMouseListener(hover);
        UiScale.pinCompact(b);
        b.setVisible(false);
        add(b);
        actions.add(new Act(icon, tooltip, run));
        reveals.add(new Reveal(strut, b));
        return this;
    }

    /** Right-click-menu-only action (no hover button). */
    public SidebarRow menuAction(Icon icon, String label, Runnable run) {
        actions.add(new Act(icon, label, run));
        return this;
    }

    private void maybePopup(MouseEvent e) {
        // The menu is built fresh on each trigger, so actions added later still appear.
        if (!e.isPopupTrigger() || actions.isEmpty()) return;
        JPopupMenu menu = new JPopupMenu();
        for (Act a : actions) {
            JMenuItem item = new JMenuItem(a.label(), a.icon());
            item.addActionListener(ev -> a.run().run());
            menu.add(item);
        }
        Point p = SwingUtilities.convertPoint((Component) e.getSource(), e.getPoint(), this);
        menu.show(this, p.x, p.y);
    }

    private void setHovered(boolean value) {
        if (hovered == value) return;
        hovered = value;
        // Opaque only while hovered, so the wash fills the row; otherwise the parent shows
        // through.
        setOpaque(value);
        if (value) setBackground(UiTheme.surface(0.06f));
        for (StarBtn s : stars) refreshStar(s);
        // Action buttons reveal in place — the row keeps its height since it
        // already reserves room for them.
        if (!reveals.isEmpty()) {
            for (Reveal r : reveals) {
                r.strut().setVisible(value);
                r.button().setVisible(value);
            }
            // Needed because showing or hiding the buttons changes the row's preferred width.
            revalidate();
        }
        repaint();
    }

    private void refreshStar(StarBtn s) {
        boolean lit = s.lit()[0];
        // When unlit and not hovered, a blank icon of the same size keeps the button width, so the
        // row does not shift on hover.
        s.button().setIcon(lit ? UiICons.starFilled() : (hovered ? UiICons.star() : blankLike(UiICons.star())));
        s.button().setToolTipText(lit ? UiLang.get("common.unstar") : UiLang.get("common.star"));
    }

    private static Icon blankLike(Icon like) {
        final int w = like.getIconWidth(), h = like.getIconHeight();
        return new Icon() {
            @Override
            public void paintIcon(Component c, Graphics g, int x, int y) {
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

    @Override
    public Dimension getPreferredSize() {
        Dimension d = super.getPreferredSize();
        // Includes hidden action buttons, so revealing them never changes the height.
        d.height = Math.max(d.height, reservedHeight());
        return d;
    }

    @Override
    public Dimension getMaximumSize() {
        // Span the row width, but pin the height to the preferred so a row
        // never grows while stretching.
        return new Dimension(Integer.MAX_VALUE, getPreferredSize().height);
    }

    /** Keep the preferred height as the minimum too, so the row can shrink in
     *  the X direction (long title) but never collapse below the reserved height. */
    @Override
    public Dimension getMinimumSize() {
        Dimension d = super.getMinimumSize();
        // Minimum height equals preferred height, so only the width can be squeezed.
        d.height = getPreferredSize().height;
        return d;
    }

    /** Height of the tallest child (visible or hidden) plus insets. */
    private int reservedHeight() {
        int content = 0;
        // getComponents includes invisible children, so hidden buttons count. For example, a 16 px
        // label, a 22 px button and insets of 6 + 6 give 34.
        for (Component c : getComponents()) content = Math.max(content, c.getPreferredSize().height);
        Insets in = getInsets();
        return content + in.top + in.bottom;
    }

    /** Pairs an action button with its leading strut. */
    private record Reveal(Component strut, JButton button) {
    }

    /** Title that shrinks (ellipsizes) instead of forcing the row wider. */
    private static final class EllipsisLabel extends JLabel {
        EllipsisLabel(String text) {
            super(text);
            setAlignmentX(Component.LEFT_ALIGNMENT);
        }

        @Override
        public Dimension getMinimumSize() {
            // A small minimum width lets BoxLayout give the title less than its preferred width,
            // and the label then ellipsizes its text.
            return new Dimension(UiScale.px(16), super.getMinimumSize().height);
        }

        @Override
        public Dimension getMaximumSize() {
            // Span the remaining row width, with the height pinned to the preferred height.
            return new Dimension(Integer.MAX_VALUE, super.getPreferredSize().height);
        }
    }
}
