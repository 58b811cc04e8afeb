package net.mehvahdjukaar.nautilus.swing.shell;

import java.awt.Font;
import java.awt.GridBagConstraints;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.mehvahdjukaar.nautilus.swing.toolkit.UiScale;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiTheme;

/** row-adding helpers behind the workbench dialogs' {@code GridBagLayout} forms
 *  (label column 0, field column 1). */
final class DialogForms {

    /** a {@code (column 0, column 1)} row at {@code row}: the label hugs its
     *  content in column 0, the field stretches across column 1 */
    static void addRow(JPanel form, GridBagConstraints gc, int row, JComponent label, JComponent field) {
        // reset because the shared constraints may still carry a wider span from an earlier add
        gc.gridwidth = 1;
        gc.gridx = 0;
        gc.gridy = row;
        // only column 1 has weight, so all extra width goes to the field
        gc.weightx = 0;
        form.add(label, gc);
        gc.gridx = 1;
        gc.weightx = 1;
        // leaves the constraints at column 1 with weight 1; callers reusing them for other adds
        // must reset these
        form.add(field, gc);
    }

    static void addRow(JPanel form, GridBagConstraints gc, int row, String label, JComponent field) {
        addRow(form, gc, row, new JLabel(label), field);
    }

    /** a muted monospaced line for showing a destination path */
    static JLabel pathPreview() {
        // a single space gives the label a line's height before any path is set
        JLabel preview = new JLabel(" ");
        preview.setFont(new Font(Font.MONOSPACED, Font.PLAIN, UiScale.px(13)));
        preview.setForeground(UiTheme.mutedColor());
        return preview;
    }
}
