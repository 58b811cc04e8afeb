package net.mehvahdjukaar.nautilus.swing.toolkit;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jetbrains.annotations.Nullable;

/// A read-only readout (paths, ids) with a copy button pinned at the right edge — glue between
/// the label and the button keeps the button from travelling with the text.
public final class CopyableReadout extends JPanel {
    private final JLabel value;
    private final JButton copy;
    private final String placeholder;
    /**
     * Null means there is nothing to copy; the copy button is hidden in exactly that state.
     */
    private @Nullable String clipboard;

    public CopyableReadout(String placeholder) {
        this.placeholder = placeholder;
        value = StyledLabels.small(placeholder);
        value.setToolTipText(placeholder);
        // A zero minimum width lets the row shrink below the label's preferred width.
        value.setMinimumSize(new Dimension(0, value.getPreferredSize().height));
        copy = UiStyle.toolbarButton(UiICons.copy(), null,
                e -> copyToClipboard());
        // Hidden until set supplies a value to copy.
        copy.setVisible(false);

        // Horizontal row: center-aligned children, and the glue between label and button pushes
        // the button to the right edge.
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        setOpaque(false);
        setAlignmentX(LEFT_ALIGNMENT);
        value.setAlignmentY(CENTER_ALIGNMENT);
        copy.setAlignmentY(CENTER_ALIGNMENT);
        add(value);
        add(Box.createHorizontalStrut(UiScale.small()));
        add(Box.createHorizontalGlue());
        add(copy);
    }

    /// Shows [display] and copies [clipboardValue] on demand.
    public void set(String display, String clipboardValue) {
        this.clipboard = clipboardValue;
        value.setText(display);
        // The tooltip shows the displayed text together with the exact value the button copies.
        value.setToolTipText(display + "   (" + clipboardValue + ")");
        copy.setToolTipText(UiLang.get("common.copy_value", clipboardValue));
        copy.setVisible(true);
    }

    public void clear() {
        this.clipboard = null;
        value.setText(placeholder);
        value.setToolTipText(placeholder);
        copy.setVisible(false);
    }

    private void copyToClipboard() {
        // The button is hidden while clipboard is null, so this return only matters if a click
        // arrives anyway.
        if (clipboard == null) return;
        Toolkit.getDefaultToolkit().getSystemClipboard()
                .setContents(new StringSelection(clipboard), null);
    }
}
