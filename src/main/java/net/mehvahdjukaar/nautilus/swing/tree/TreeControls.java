/*
 * Static helpers that build the small Swing pieces of tree rows: a width-capped wrapper for leaf
 * editors, a fixed-width pin for text fields, borderless add and remove buttons, a clear toggle, a
 * required star and a separator arrow. Each call builds and returns a new component, and the class
 * keeps no state between calls.
 */
package net.mehvahdjukaar.nautilus.swing.tree;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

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

final class TreeControls {

    /**
     * Unscaled width in pixels; pinFieldWidth passes it through UiScale.px before use.
     */
    static final int FIELD_WIDTH = 300;

    private TreeControls() {
    }

    static JComponent boundedEditor(TreeNode node) {
        return bounded(node, node.component());
    }

    static JComponent bounded(TreeNode node, JComponent editor) {
        // Only a LeafNode supplies a cap, and every other node gets 0, so its editor comes back
        // unwrapped, as it does for a leaf whose cap is zero or negative.
        int cap = node instanceof LeafNode leaf ? leaf.widthCap() : 0;
        if (cap <= 0) return editor;
        JPanel holder = new JPanel(new BorderLayout()) {
            @Override
            public Dimension getPreferredSize() {
                // Width is the scaled cap whatever the editor wants, and height follows the
                // content; with a cap of 200 the holder asks for UiScale.px(200) wide.
                return new Dimension(UiScale.px(cap), super.getPreferredSize().height);
            }

            @Override
            public Dimension getMaximumSize() {
                // Maximum equals preferred, so a stretching layout such as BoxLayout cannot widen
                // the editor past the cap.
                return getPreferredSize();
            }

            @Override
            public Dimension getMinimumSize() {
                Dimension m = super.getMinimumSize();
                // Minimum width is the smaller of the content minimum and the cap, so an editor
                // whose minimum is 350 against a cap of 200 can still shrink to 200.
                return new Dimension(Math.min(m.width, UiScale.px(cap)), m.height);
            }
        };
        holder.setOpaque(false);
        holder.add(editor, BorderLayout.CENTER);
        return holder;
    }

    static void pinFieldWidth(JComponent field) {
        Runnable pin = () -> {
            // The pinned size is cleared first so getPreferredSize recomputes the natural height
            // for the current font instead of returning the last pinned size.
            field.setPreferredSize(null);
            Dimension p = field.getPreferredSize();
            Dimension d = new Dimension(UiScale.px(FIELD_WIDTH), p.height);
            field.setPreferredSize(d);
            field.setMaximumSize(d);
            // A zero minimum width lets the field shrink below the pinned width when space is
            // short, while its height stays fixed.
            field.setMinimumSize(new Dimension(0, p.height));
        };
        pin.run();
        // A font change alters the natural height, so the field is pinned again; invokeLater
        // queues this on the event thread to run after the current event's handling returns.
        field.addPropertyChangeListener("font", e -> SwingUtilities.invokeLater(pin));
    }

    static JButton addButton(String label, Runnable action) {
        JButton add = new JButton(label, UiICons.plusAccent());
        add.putClientProperty("JButton.buttonType", "borderless");
        add.setFont(UiScale.labelFont(Font.PLAIN, -1f));
        add.setForeground(UiTheme.mutedColor());
        add.setMargin(UiScale.insets(0, 4, 0, 4));
        add.setFocusable(false);
        add.addActionListener(e -> action.run());
        return add;
    }

    static JButton removeButton(Runnable action) {
        JButton remove = new JButton(UiICons.trash());
        remove.putClientProperty("JButton.buttonType", "borderless");
        remove.setFocusable(false);
        remove.setMargin(UiScale.insets(0, 4, 0, 4));
        remove.setToolTipText(UiLang.get("rows.remove"));
        remove.addActionListener(e -> action.run());
        return remove;
    }

    /**
     * The toggle starts hidden; callers must make it visible, and onClick runs on mouse clicks
     * only, with no keyboard action.
     */
    static JLabel clearToggle(Runnable onClick) {
        JLabel toggle = new JLabel(UiICons.sized("x", 12));
        toggle.setToolTipText(UiLang.get("record.clear_optional"));
        toggle.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        toggle.setAlignmentY(0.5f);
        toggle.setVisible(false);
        toggle.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                onClick.run();
            }
        });
        return toggle;
    }

    /**
     * Starts hidden, like the clear toggle, so callers show it only when the field needs it.
     */
    static JLabel requiredStar() {
        JLabel star = StyledLabels.of("*", l -> {
            l.setFont(UiScale.labelFont(Font.BOLD, 1f));
            l.setForeground(UiTheme.errorColor());
        });
        star.setToolTipText(UiLang.get("record.required_tooltip"));
        star.setAlignmentY(0.5f);
        star.setVisible(false);
        return star;
    }

    static JLabel arrow() {
        JLabel arrow = StyledLabels.of("→", l -> {
            l.setForeground(UiTheme.mutedColor());
            l.setFont(UiScale.labelFont(Font.PLAIN, 0f));
            l.setBorder(BorderFactory.createEmptyBorder(0, UiScale.small(), 0, UiScale.small()));
        });
        arrow.setAlignmentY(0.5f);
        return arrow;
    }
}
