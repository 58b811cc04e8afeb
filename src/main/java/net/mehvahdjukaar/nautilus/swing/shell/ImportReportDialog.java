/*
 * Shows a modal summary of a finished import. It has a bold header with counts, an optional
 * scrollable list of written files, an optional list of notes with severity icons, and a close
 * button. show builds the body top to bottom from header, section, listOf and notes, then blocks
 * in setVisible until the dialog is closed. Each optional section is wrapped by section in a
 * titled scroll pane. The written paths are displayed as the workspace relativizes them.
 */
package net.mehvahdjukaar.nautilus.swing.shell;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import net.mehvahdjukaar.nautilus.swing.toolkit.CodeEditorFonts;
import net.mehvahdjukaar.nautilus.swing.toolkit.StyledLabels;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiICons;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiLang;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiScale;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiStyle;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiTheme;
import net.mehvahdjukaar.nautilus.workbench.ImportReport;
import net.mehvahdjukaar.nautilus.workbench.PackWorkspace;

/** Post-import report: what was written and the importer's notes. */
final class ImportReportDialog {
    /**
     * The dialog is modal, so this method returns only after the user closes it.
     */
    static void show(Frame owner, String title, ImportReport report, PackWorkspace workspace) {
        JDialog dialog = new JDialog(owner, title, true);
        JPanel body = new JPanel();
        body.setLayout(new BoxLayout(body, BoxLayout.Y_AXIS));
        body.setBorder(BorderFactory.createEmptyBorder(
                UiScale.med(),
                UiScale.med(),
                UiScale.med(),
                UiScale.med()));

        body.add(header(report));
        body.add(Box.createVerticalStrut(UiScale.med()));
        // Each section is added only when it has content. A report with neither written files nor
        // notes shows only the header.
        if (!report.written().isEmpty()) {
            body.add(section(UiLang.get("import.files_written", report.written().size()),
                    listOf(report.written().stream().map(workspace::relativize).toList())));
            body.add(Box.createVerticalStrut(UiScale.med()));
        }
        if (!report.notes().isEmpty()) {
            body.add(section(UiLang.get("import.notes"), notes(report.notes())));
        }

        JButton close = UiStyle.primaryButton(UiLang.get("common.close"), UiICons.checkTinted());
        close.addActionListener(e -> dialog.dispose());
        JPanel content = new JPanel(new BorderLayout());
        content.add(body, BorderLayout.CENTER);
        JPanel footer = new JPanel(new BorderLayout());
        footer.setBorder(BorderFactory.createEmptyBorder(
                0,
                UiScale.med(),
                UiScale.med(),
                UiScale.med()));
        footer.add(close, BorderLayout.EAST);
        content.add(footer, BorderLayout.SOUTH);
        dialog.setContentPane(content);
        dialog.setPreferredSize(new Dimension(
                UiScale.px(720),
                UiScale.px(520)));
        UiStyle.finishDialog(dialog, close);
        dialog.setVisible(true);
    }

    private static JComponent header(ImportReport report) {
        long errors = report.count(ImportReport.Severity.ERROR);
        long warns = report.count(ImportReport.Severity.WARN);
        // The message is chosen by whether any errors exist. For example, 3 files with 1 error and
        // 2 warnings uses summary_errors with (3, 1, 2). 3 files with no errors and 2 warnings
        // uses summary with (3, 2).
        String text = errors > 0
                ? UiLang.get("import.summary_errors", report.written().size(), errors, warns)
                : UiLang.get("import.summary", report.written().size(), warns);
        JLabel label = StyledLabels.of(text,
                l -> l.setFont(UiScale.labelFont(Font.BOLD, 1f)));
        // The warning icon appears only when there are errors; warnings alone still get the check
        // icon.
        label.setIcon(errors > 0 ? UiICons.warnTinted() : UiICons.checkTinted());
        label.setIconTextGap(UiScale.small());
        label.setAlignmentX(Component.LEFT_ALIGNMENT);
        return label;
    }

    private static JComponent section(String title, JComponent content) {
        JPanel panel = new JPanel(new BorderLayout());
        panel.setOpaque(false);
        panel.setAlignmentX(Component.LEFT_ALIGNMENT);
        JLabel label = StyledLabels.of(title, l -> l.setForeground(UiTheme.mutedColor()));
        label.setBorder(BorderFactory.createEmptyBorder(
                0, 0, UiScale.small(), 0));
        panel.add(label, BorderLayout.NORTH);
        // The scroll pane lets long file lists or many notes stay within the dialog's fixed
        // preferred size.
        JScrollPane scroll = new JScrollPane(content);
        scroll.setBorder(BorderFactory.createLineBorder(UiTheme.dividerColor()));
        panel.add(scroll, BorderLayout.CENTER);
        return panel;
    }

    private static JComponent listOf(List<String> lines) {
        JTextArea area = new JTextArea(String.join("\n", lines));
        area.setEditable(false);
        area.setFont(CodeEditorFonts.editorFont());
        // The visible height is held between 2 and 8 rows. One path still gets 2 rows, while 20
        // paths get 8 rows and scroll.
        area.setRows(Math.clamp(lines.size(), 2, 8));
        return area;
    }

    private static JComponent notes(List<ImportReport.Note> notes) {
        JPanel list = new JPanel();
        list.setLayout(new BoxLayout(list, BoxLayout.Y_AXIS));
        // Rows are transparent, so this background shows behind every note.
        list.setBackground(UiTheme.surface(0f));
        for (ImportReport.Note note : notes) {
            list.add(noteRow(note));
        }
        return list;
    }

    private static JComponent noteRow(ImportReport.Note note) {
        JPanel row = new JPanel(new BorderLayout(
                UiScale.small(), 0));
        row.setOpaque(false);
        // The one-pixel bottom line separates consecutive notes, and the inner padding spaces the
        // icon and text from it.
        row.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createMatteBorder(0, 0, 1, 0, UiTheme.dividerColor()),
                BorderFactory.createEmptyBorder(
                        UiScale.small(),
                        UiScale.small(),
                        UiScale.small(),
                        UiScale.small())));

        JLabel icon = new JLabel(severityIcon(note.severity()));
        // The icon is aligned to the top so it sits beside the location line rather than centred
        // on a long wrapped message.
        icon.setVerticalAlignment(JLabel.TOP);
        row.add(icon, BorderLayout.WEST);

        JPanel text = new JPanel();
        text.setLayout(new BoxLayout(text, BoxLayout.Y_AXIS));
        text.setOpaque(false);
        JLabel where = StyledLabels.of(note.where(),
                l -> l.setFont(UiScale.labelFont(Font.BOLD, 0f)));
        where.setAlignmentX(Component.LEFT_ALIGNMENT);
        text.add(where);
        // A wrapping, read-only text area lets long messages break at word boundaries instead of
        // widening the row.
        JTextArea message = new JTextArea(note.message());
        message.setEditable(false);
        message.setLineWrap(true);
        message.setWrapStyleWord(true);
        message.setOpaque(false);
        message.setForeground(UiTheme.mutedColor());
        message.setAlignmentX(Component.LEFT_ALIGNMENT);
        text.add(message);
        row.add(text, BorderLayout.CENTER);
        return row;
    }

    /**
     * The switch expression must cover every severity, so adding a constant to
     * ImportReport.Severity requires a new case here. ERROR reuses the warning icon from the
     * header; WARN and INFO use named content icons.
     */
    private static Icon severityIcon(ImportReport.Severity severity) {
        return switch (severity) {
            case ERROR -> UiICons.warnTinted();
            case WARN -> UiICons.content("triangle-alert");
            case INFO -> UiICons.content("info");
        };
    }
}
