/*
 * A modal picker lists the importers as clickable rows under group headers. show returns the
 * chosen entry after the dialog closes. Because the dialog is modal, setVisible blocks until a row
 * or the cancel button disposes it. Only a row's action sets chosen, so cancelling or closing the
 * window yields null. A header is inserted whenever an entry's group differs from the previous
 * entry's group, so callers must pass the entries already ordered by group.
 */
package net.mehvahdjukaar.nautilus.swing.shell;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.mehvahdjukaar.nautilus.swing.toolkit.StyledLabels;
import net.mehvahdjukaar.nautilus.swing.toolkit.SwingLayouts;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiICons;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiLang;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiScale;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiStyle;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiTheme;
import net.mehvahdjukaar.nautilus.workbench.ImportEntry;

import org.jetbrains.annotations.Nullable;

/** Modal, scrollable list of the available imports, grouped under headers. */
final class ImportPickerDialog extends JDialog {
    /**
     * This is set only by a row action, just before dispose, and it stays null on cancel or window
     * close.
     */
    @Nullable
    private ImportEntry chosen;

    /** The entry the user picked, or {@code null} when the dialog was cancelled. */
    @Nullable
    static ImportEntry show(Frame owner, List<ImportEntry> entries) {
        if (entries.isEmpty()) return null;
        ImportPickerDialog dialog = new ImportPickerDialog(owner, entries);
        // This call blocks until the dialog is disposed, so chosen has its final value on the next
        // line.
        dialog.setVisible(true);
        return dialog.chosen;
    }

    private ImportPickerDialog(Frame owner, List<ImportEntry> entries) {
        super(owner, UiLang.get("import.picker_title"), true);
        JPanel list = new JPanel();
        list.setLayout(new BoxLayout(list, BoxLayout.Y_AXIS));
        list.setOpaque(false);
        list.setBorder(BorderFactory.createEmptyBorder(
                UiScale.med(), UiScale.med(), UiScale.med(), UiScale.med()));

        // group starts as null, so the first entry always gets a header. Each entry's group must
        // be non-null for the equals call. For example, groups A, A, B, A produce headers A, B, A.
        String group = null;
        for (ImportEntry entry : entries) {
            if (!entry.group().equals(group)) {
                group = entry.group();
                JLabel header = StyledLabels.mutedSmall(group);
                header.setAlignmentX(LEFT_ALIGNMENT);
                header.setBorder(BorderFactory.createEmptyBorder(
                        UiScale.med(), 0, UiScale.small(), 0));
                list.add(header);
            }
            list.add(entryRow(entry));
            list.add(Box.createVerticalStrut(UiScale.small()));
        }

        // Cancel disposes without touching chosen, so show returns null.
        JButton cancel = new JButton(UiLang.get("common.cancel"));
        cancel.addActionListener(e -> dispose());
        JPanel footer = new JPanel(new BorderLayout());
        footer.setBorder(BorderFactory.createEmptyBorder(0, UiScale.med(), UiScale.med(), UiScale.med()));
        footer.add(cancel, BorderLayout.EAST);

        JLabel hint = StyledLabels.mutedSmall(UiLang.get("import.picker_hint"));
        hint.setBorder(BorderFactory.createEmptyBorder(
                UiScale.med(), UiScale.med(), 0, UiScale.med()));

        JPanel content = new JPanel(new BorderLayout());
        content.add(hint, BorderLayout.NORTH);
        content.add(SwingLayouts.verticalScroller(list), BorderLayout.CENTER);
        content.add(footer, BorderLayout.SOUTH);
        setContentPane(content);
        setPreferredSize(new Dimension(UiScale.px(480), UiScale.px(400)));
        UiStyle.finishDialog(this, cancel);
    }

    /** A {@link SidebarRow} that picks the entry and closes the dialog when activated. */
    private JComponent entryRow(ImportEntry entry) {
        // chosen is assigned before dispose so that show, once unblocked, sees the pick.
        SidebarRow row = new SidebarRow(() -> {
            chosen = entry;
            // An entry without an icon falls back to the "package" content icon.
            dispose();
        }).leading(UiICons.content(entry.icon() != null ? entry.icon() : "package"))
                .title(entry.label());
        if (entry.description() != null) row.subtitle(entry.description());
        row.setBorder(BorderFactory.createCompoundBorder(UiTheme.hairlineBorder(),
                BorderFactory.createEmptyBorder(
                        UiScale.med(), UiScale.med(), UiScale.med(), UiScale.med())));
        return row;
    }
}
