package net.mehvahdjukaar.nautilus.swing.toolkit;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/// Component-sizing and behavior helpers: locking a component's size, scroll panes,
/// neutralizing user edits on an inspect-only dialog, and wiring a hover effect across a child set.
public final class SwingLayouts {
    /// A [Dimension] of [w]×[h] applied to all three size bounds so a component never grows or
    /// shrinks in layout. The dimension is returned too.
    public static Dimension lockSize(JComponent c, int w, int h) {
        Dimension size = new Dimension(w, h);
        c.setPreferredSize(size);
        c.setMinimumSize(size);
        c.setMaximumSize(size);
        return size;
    }

    /// A borderless scroll pane wrapping [view] with a UI-scaled vertical unit increment.
    public static JScrollPane scroller(Component view) {
        JScrollPane scroll = new JScrollPane(view);
        scroll.setBorder(null);
        // The default unit increment is very small. Scaling it keeps each wheel step about the
        // same visual distance at any UI scale.
        scroll.getVerticalScrollBar().setUnitIncrement(UiScale.px(16));
        return scroll;
    }

    /// A [#scroller] that scrolls vertically only (horizontal bar never shown) — for panels whose
    /// content should never overflow horizontally.
    public static JScrollPane verticalScroller(Component view) {
        JScrollPane scroll = scroller(view);
        // Content wider than the viewport is clipped rather than scrolled.
        scroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        return scroll;
    }

    /// Neutralizes every editable/interactive control under [c] (recursively) so an inspector
    /// can be shown read-only.
    public static void makeReadOnly(Component c) {
        if (c instanceof JTextComponent tc) {
            // Text is made non-editable rather than disabled, so it stays readable and selectable
            // instead of greyed out.
            tc.setEditable(false);
        } else if (c instanceof JComboBox || c instanceof AbstractButton || c instanceof JSpinner
                || c instanceof JSlider || c instanceof JList || c instanceof JTable) {
            // These controls have no editable flag, so they are disabled instead.
            c.setEnabled(false);
        }
        // Every Swing component is a `Container`, so this also reaches inner parts such as a
        // spinner's text editor and tables inside scroll pane viewports. Components added after
        // this call are left as they are.
        if (c instanceof Container container) {
            for (Component child : container.getComponents()) makeReadOnly(child);
        }
    }

    /// Wires a hover effect that is entered/exited by [target] as a group: the target plus all its
    /// [children] share one mouse listener, and an exit whose point is still inside the target
    /// keeps the hover. A click anywhere in the group runs [onClick] too.
    public static void hoverGroup(JComponent target, Consumer<Boolean> onHover, Runnable onClick,
                            Component... children) {
        MouseAdapter listener = new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                onClick.run();
            }

            @Override
            public void mouseEntered(MouseEvent e) {
                // Each entry into the target or any child calls this, so `onHover` must tolerate
                // repeated true values.
                onHover.accept(true);
            }

            @Override
            public void mouseExited(MouseEvent e) {
                // Fires when moving from the cell into one of the children (it leaves at the child's
                // bounds); don't cancel the hover in that case.
                Point p = SwingUtilities.convertPoint((Component) e.getSource(), e.getPoint(), target);
                // Moving from the target onto a child exits the target first. Without this check
                // the hover would flicker off and then back on.
                if (!target.contains(p)) onHover.accept(false);
            }
        };
        target.addMouseListener(listener);
        // A child that has its own mouse listeners takes the events the target would otherwise
        // get, so each child shares this listener.
        for (Component child : children) child.addMouseListener(listener);
    }
}
