package net.mehvahdjukaar.nautilus.swing.shell;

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

import net.mehvahdjukaar.nautilus.swing.toolkit.StyledLabels;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiICons;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiScale;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiStyle;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiTheme;

/**
 * Shared sidebar header builders for workbench browsers; these helpers keep
 * title rows and search fields visually consistent.
 */
public final class SidebarHeader {

    /** Bold, muted header row label with a leading icon. */
    public static JLabel title(String text, Icon icon) {
        return StyledLabels.of(text, l -> {
            l.setFont(UiScale.labelFont(Font.BOLD, -1f));
            l.setForeground(UiTheme.mutedColor());
            l.setIcon(icon);
            l.setIconTextGap(UiScale.small());
        });
    }

    /**
     * Horizontal header row: leading control + optional trailing actions.
     */
    public static JPanel titleRow(JComponent lead, JComponent... trailing) {
        JPanel row = new JPanel(new BorderLayout());
        row.setOpaque(false);
        row.add(lead, BorderLayout.WEST);
        // No trailing box is added when there are no trailing controls.
        if (trailing.length > 0) {
            Box east = Box.createHorizontalBox();
            for (JComponent c : trailing) east.add(c);
            row.add(east, BorderLayout.EAST);
        }
        return row;
    }

    /**
     * Vertically stacks a {@link #titleRow} above another component with a small gap.
     */
    public static JPanel stacked(JComponent titleRow, JComponent below) {
        JPanel col = new JPanel();
        col.setOpaque(false);
        col.setLayout(new BoxLayout(col, BoxLayout.Y_AXIS));
        // Both children get the same alignmentX so the vertical BoxLayout lines them up on the
        // left edge.
        titleRow.setAlignmentX(Component.LEFT_ALIGNMENT);
        below.setAlignmentX(Component.LEFT_ALIGNMENT);
        col.add(titleRow);
        col.add(Box.createVerticalStrut(UiScale.small()));
        col.add(below);
        return col;
    }

    /** Scaled search field for sidebar headers with a leading magnifier icon. */
    public static JTextField searchField(String placeholder) {
        JTextField field = UiStyle.searchField(placeholder);
        // Only a look and feel that reads this client property draws the icon. Others show a plain
        // field.
        field.putClientProperty("JTextField.leadingIcon", UiICons.search());
        return field;
    }
}
