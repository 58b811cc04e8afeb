/*
 * Static factories for the sidebar header pieces: a bold muted title label, a row with one lead
 * component on the left and trailing controls packed on the right, and a column stacking such a
 * row over content. A search field with a leading icon completes the set. The result of titleRow
 * can be passed as the first argument of stacked.
 */
package net.mehvahdjukaar.nautilus.swing.toolkit;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public final class SidebarHeader {
    private SidebarHeader() {
    }

    public static JLabel title(String text, Icon icon) {
        return StyledLabels.of(text, l -> {
            l.setFont(UiScale.labelFont(Font.BOLD, -1f));
            l.setForeground(UiTheme.mutedColor());
            l.setIcon(icon);
            l.setIconTextGap(UiScale.small());
        });
    }

    /** Lead (title/toggle) on the left, any trailing controls hugging the right. */
    public static JPanel titleRow(JComponent lead, JComponent... trailing) {
        JPanel row = new JPanel(new BorderLayout());
        row.setOpaque(false);
        row.add(lead, BorderLayout.WEST);
        // With no trailing controls, no empty box is added, so the east slot stays unused.
        if (trailing.length > 0) {
            Box east = Box.createHorizontalBox();
            for (JComponent c : trailing) east.add(c);
            row.add(east, BorderLayout.EAST);
        }
        return row;
    }

    /** Title row over content (e.g. title over the search field). */
    public static JPanel stacked(JComponent titleRow, JComponent below) {
        JPanel col = new JPanel();
        col.setOpaque(false);
        col.setLayout(new BoxLayout(col, BoxLayout.Y_AXIS));
        // A Y-axis BoxLayout offsets children whose alignmentX values differ, so both are set to
        // left.
        titleRow.setAlignmentX(Component.LEFT_ALIGNMENT);
        below.setAlignmentX(Component.LEFT_ALIGNMENT);
        col.add(titleRow);
        col.add(Box.createVerticalStrut(UiScale.small()));
        col.add(below);
        return col;
    }

    /** Small search input with a leading magnifier icon. */
    public static JTextField searchField(String placeholder) {
        JTextField tf = UiStyle.searchField(placeholder);
        // The icon is attached as a client property on the field, for the installed look and feel
        // to draw.
        tf.putClientProperty("JTextField.leadingIcon", UiICons.search());
        return tf;
    }
}
