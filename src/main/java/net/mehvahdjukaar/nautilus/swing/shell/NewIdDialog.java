/*
 * Collects a namespace and a name for a new JSON resource under a fixed side and directory, and
 * yields the target file only when the id is valid and no file exists there yet. The constructor
 * builds a form with a read-only source row, a namespace:name row and the preview rows, then hooks
 * both inputs to refresh. refresh recomputes the path preview and the error shown. onCreate checks
 * the id and the disk again before it stores a Created record and closes the dialog. Callers read
 * created() afterwards, and it stays null unless onCreate got that far.
 */
package net.mehvahdjukaar.nautilus.swing.shell;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.mehvahdjukaar.nautilus.SchemaEditor.Side;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiLang;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiScale;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiTheme;
import net.mehvahdjukaar.nautilus.workbench.FileNames;
import net.mehvahdjukaar.nautilus.workbench.PackWorkspace;

import org.jetbrains.annotations.Nullable;

/**
 * Wizard for creating a resource that has its own namespace + name:
 * namespace picker + path field, live path preview, and duplicate detection on disk.
 */
abstract class NewIdDialog extends WizardDialog {

    /**
     * Result handed back to callers: the chosen namespace and name plus the path the workspace
     * resolves for them.
     */
    record Created(String namespace, String name, Path file) {}

    private final PackWorkspace workspace;
    private final Side side;
    private final String dir;

    private final JComboBox<String> namespaceBox;
    private final JTextField nameField = new JTextField();
    /**
     * Assigned only by a successful onCreate, so it is null after any other way of closing.
     */
    private @Nullable Created created;

    protected NewIdDialog(JFrame owner, String title, PackWorkspace workspace, Side side, String dir,
                          String sourceLabel, String sourceValue, String idLabel, @Nullable String initialName) {
        super(owner, title);
        this.workspace = workspace;
        this.side = side;
        this.dir = dir;

        namespaceBox = namespaceCombo(workspace.namespaces());
        // A null initial name leaves the field empty, which refresh shows as the name placeholder.
        if (initialName != null) nameField.setText(initialName);

        JLabel sourceField = new JLabel(sourceValue);
        sourceField.setForeground(UiTheme.mutedColor());

        JPanel form = formPanel();
        GridBagConstraints gc = formConstraints();
        DialogForms.addRow(form, gc, 0, sourceLabel, sourceField);
        DialogForms.addRow(form, gc, 1, idLabel, idRow());
        addPreviewRows(form, gc, 2);
        installContent(form);

        revalidateOn(nameField);
        revalidateOn(namespaceBox);
        // Runs once up front so the preview and any error match the starting values before the
        // user edits anything.
        refresh();
        finishWizard();
    }

    /** The new file's location + identity, or {@code null} if the dialog was cancelled. */
    protected @Nullable Created created() {
        return created;
    }

    private JComponent idRow() {
        JPanel row = new JPanel(new GridBagLayout());
        row.setOpaque(false);
        GridBagConstraints g = new GridBagConstraints();
        g.fill = GridBagConstraints.HORIZONTAL;
        g.gridy = 0;
        g.gridx = 0;
        g.weightx = 0.45;
        row.add(namespaceBox, g);
        g.gridx = 1;
        g.weightx = 0;
        JLabel colon = new JLabel(":");
        colon.setBorder(BorderFactory.createEmptyBorder(0, UiScale.small(), 0, UiScale.small()));
        colon.setForeground(UiTheme.mutedColor());
        row.add(colon, g);
        g.gridx = 2;
        g.weightx = 0.55;
        row.add(nameField, g);
        return row;
    }

    private String namespace() {
        return namespaceOf(namespaceBox);
    }

    private String name() {
        return nameOf(nameField);
    }

    @Override
    protected void refresh() {
        String ns = namespace();
        String name = name();
        // For namespace "foo", name "bar" and dir "models" the preview reads
        // base/foo/models/bar.json. An empty namespace or name shows its placeholder text instead.
        pathPreview.setText(side.base() + "/" + (ns.isEmpty() ? UiLang.get("new_content.namespace_placeholder") : ns) +
                "/" + dir + "/" + (name.isEmpty() ? UiLang.get("new_content.name_placeholder") : name) + ".json");

        String error = validateId(ns, name);
        // The disk is probed only once the id itself passes validation, so an invalid id reports
        // its own error and not a file clash.
        if (error == null && Files.exists(workspace.fileFor(side, ns, dir, name))) {
            error = UiLang.get("new_content.file_exists");
        }
        showError(error);
    }

    @Override
    protected void onCreate() {
        String ns = namespace();
        String name = name();
        // Repeats the checks from refresh, so an invalid id or an existing file never produces a
        // result. Returning here leaves the dialog open and created still null.
        if (!FileNames.isValidNamespace(ns) || !FileNames.isValidResourcePath(name)) return;
        Path file = workspace.fileFor(side, ns, dir, name);
        if (Files.exists(file)) return;
        created = new Created(ns, name, file);
        dispose();
    }
}
