package net.mehvahdjukaar.nautilus.swing.tree;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import net.mehvahdjukaar.nautilus.swing.toolkit.StyledLabels;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiICons;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiLang;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiScale;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiTheme;

/** Small self-contained pieces of widget chrome shared across the {@link TreeNode} tree views. */
final class TreeControls {

    /** Uniform width (px) of every leaf field across the tree view. */
    static final int FIELD_WIDTH = 300;

    private TreeControls() {}

    /**
     * Leaf editor with its width cap applied: {@link LeafNode#widthCap()}. An uncapped node
     * passes through untouched, same reference, no wrapper.
     */
    static JComponent boundedEditor(TreeNode node) {
        return bounded(node, node.component());
    }

    /** Same as {@link #boundedEditor}, for a component the caller already has. */
    static JComponent bounded(TreeNode node, JComponent value) {
        // Non-leaf nodes and leaves with a cap of 0 or less are returned unwrapped.
        int cap = node instanceof LeafNode leaf ? leaf.widthCap() : 0;
        if (cap <= 0)
            return value;
        // preferred and maximum width are pinned to the cap; minimum width never exceeds it
        JPanel holder = new JPanel(new BorderLayout()) {
            @Override
            public Dimension getPreferredSize() {
                // Width comes from the scaled cap, height from the wrapped content.
                return new Dimension(UiScale.px(cap), super.getPreferredSize().height);
            }

            @Override
            public Dimension getMaximumSize() {
                // Maximum equals preferred, so box layouts cannot stretch the editor past the cap.
                return getPreferredSize();
            }

            @Override
            public Dimension getMinimumSize() {
                Dimension m = super.getMinimumSize();
                // The minimum may drop below the content's own minimum but never rises above the
                // cap, so narrow rows can still shrink it.
                return new Dimension(Math.min(m.width, UiScale.px(cap)), m.height);
            }
        };
        holder.setOpaque(false);
        holder.add(value, BorderLayout.CENTER);
        return holder;
    }

    /**
     * Pin a leaf editor to the uniform field width: preferred and maximum size are forced to the
     * same value and the minimum width is dropped to 0.
     *
     * <p>Re-applied on {@code "font"} changes, since a size reset after a font change would
     * otherwise wipe a one-shot pin.
     */
    static void pinFieldWidth(JComponent c) {
        Runnable pin = () -> {
            // Clearing the old pin first makes getPreferredSize compute the height from the
            // current font, not return the previous pinned size.
            c.setPreferredSize(null);
            Dimension p = c.getPreferredSize();
            Dimension d = new Dimension(UiScale.px(FIELD_WIDTH), p.height);
            c.setPreferredSize(d);
            c.setMaximumSize(d);
            // Zero minimum width lets narrow rows shrink the field; height stays at the preferred
            // height.
            c.setMinimumSize(new Dimension(0, p.height));
        };
        pin.run();
        // Deferred until after the current event, so the pin lands after the font change has been
        // processed. Each call adds another listener to the component.
        c.addPropertyChangeListener("font", e -> SwingUtilities.invokeLater(pin));
    }

    /** Borderless "+" add button. */
    static JButton addButton(String text, Runnable action) {
        JButton b = new JButton(text, UiICons.plusAccent());
        b.putClientProperty("JButton.buttonType", "borderless");
        b.setFont(UiScale.labelFont(Font.PLAIN, -1f));
        b.setForeground(UiTheme.mutedColor());
        b.setMargin(UiScale.insets(0, 4, 0, 4));
        // Not focusable, so clicking it does not take focus from the field being edited.
        b.setFocusable(false);
        b.addActionListener(e -> action.run());
        return b;
    }

    /** Borderless trash icon button. */
    static JButton removeButton(Runnable action) {
        JButton b = new JButton(UiICons.trash());
        b.putClientProperty("JButton.buttonType", "borderless");
        b.setFocusable(false);
        b.setMargin(UiScale.insets(0, 4, 0, 4));
        b.setToolTipText(UiLang.get("rows.remove"));
        b.addActionListener(e -> action.run());
        return b;
    }

    /** Small red {@code *} asterisk that flags a required field that is currently empty.
     *  Hidden by default — the caller toggles visibility. */
    static JLabel requiredStar() {
        JLabel star = StyledLabels.of("*", l -> {
            l.setFont(UiScale.labelFont(Font.BOLD, 1f));
            l.setForeground(UiTheme.errorColor());
        });
        star.setToolTipText(UiLang.get("record.required_tooltip"));
        // 0.5 centres it vertically with the other row items in an X-axis BoxLayout.
        star.setAlignmentY(0.5f);
        star.setVisible(false);
        return star;
    }

    /** Small muted {@code →} separator. */
    static JLabel arrow() {
        JLabel l = StyledLabels.of("→", x -> {
            x.setForeground(UiTheme.mutedColor());
            x.setFont(UiScale.labelFont(Font.PLAIN, 0));
            x.setBorder(BorderFactory.createEmptyBorder(0, UiScale.small(), 0, UiScale.small()));
        });
        l.setAlignmentY(0.5f);
        return l;
    }
}
