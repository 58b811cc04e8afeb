/*
 * Builds a modal Swing dialog that asks for a namespace and name for a new tag in one fixed
 * registry and returns the file it would occupy. The namespace box is editable and seeded from the
 * workspace's namespaces. Both inputs feed refresh, which shows a data/<ns>/<tags dir>/<name>.json
 * preview and the first validation error, and enables Create only when the target file does not
 * yet exist. The side is always SERVER_DATA, so workspace.fileFor always resolves on the data
 * side. onCreate re-validates before setting result and disposing, which ends the blocking show
 * call.
 */
package net.mehvahdjukaar.nautilus.swing.shell;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.mehvahdjukaar.nautilus.SchemaEditor;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiICons;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiLang;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiScale;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiStyle;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiTheme;
import net.mehvahdjukaar.nautilus.workbench.FileNamesUtil;
import net.mehvahdjukaar.nautilus.workbench.PackWorkspace;
import net.minecraft.class_2378;
import net.minecraft.class_5321;
import net.minecraft.class_7924;

import org.jetbrains.annotations.Nullable;

/**
 * Creates a new tag for a specific registry: namespace and id, shown with a
 * {@code data/<ns>/<tags dir>/<name>.json} path preview.
 */
final class NewTagDialog extends JDialog {

    private final PackWorkspace workspace;

    /**
     * file is the path workspace.fileFor resolved for the namespace, tags directory and name at
     * creation time.
     */
    record Result(class_5321<? extends class_2378<?>> registry, String namespace, String name, Path file) {
    }

    private final SchemaEditor.Side side = SchemaEditor.Side.SERVER_DATA;
    private final class_5321<? extends class_2378<?>> registry;
    private final JComboBox<String> namespaceBox;
    private final JTextField nameField = new JTextField();
    private final JLabel pathPreview = new JLabel(" ");
    private final JLabel errorLabel = new JLabel(" ");
    private final JButton createButton = UiStyle.primaryButton(UiLang.get("common.create"), null);
    private @Nullable Result result;

    private NewTagDialog(JFrame owner, PackWorkspace workspace, class_5321<? extends class_2378<?>> registry) {
        super(owner, UiLang.get("new_tag.title"), true);
        this.workspace = workspace;
        this.registry = registry;

        List<String> namespaces = workspace.namespaces();
        // Editable so a namespace the workspace lacks can be typed in; with no workspace
        // namespaces it starts as "minecraft", otherwise as the first listed.
        namespaceBox = new JComboBox<>(namespaces.toArray(new String[0]));
        namespaceBox.setEditable(true);
        namespaceBox.setSelectedItem(namespaces.isEmpty() ? "minecraft" : namespaces.get(0));

        JLabel registryField = new JLabel(registry.method_29177().toString());
        registryField.setForeground(UiTheme.mutedColor());

        JPanel form = new JPanel(new GridBagLayout());
        form.setBorder(BorderFactory.createEmptyBorder(UiScale.large(), UiScale.large(), UiScale.med(), UiScale.large()));
        GridBagConstraints gc = new GridBagConstraints();
        gc.insets = UiScale.insets(4, 4, 4, 4);
        gc.anchor = GridBagConstraints.WEST;
        gc.fill = GridBagConstraints.HORIZONTAL;
        addRow(form, gc, 0, UiLang.get("new_tag.registry_label"), registryField);
        addRow(form, gc, 1, UiLang.get("new_tag.id_label"), idRow());

        pathPreview.setFont(new Font(Font.MONOSPACED, Font.PLAIN, UiScale.px(13)));
        pathPreview.setForeground(UiTheme.mutedColor());
        // Unlike the rows above, the preview and error lines span both columns.
        gc.gridx = 0;
        gc.gridy = 2;
        gc.gridwidth = 2;
        form.add(pathPreview, gc);
        errorLabel.setForeground(UiTheme.errorColor());
        gc.gridy = 3;
        form.add(errorLabel, gc);

        JButton cancel = new JButton(UiLang.get("common.cancel"));
        cancel.addActionListener(e -> dispose());
        // The icon is set here because primaryButton was given none.
        createButton.setIcon(UiICons.filePlus());
        createButton.addActionListener(e -> onCreate());
        Box buttons = UiStyle.dialogFooter(createButton, cancel);
        buttons.setBorder(BorderFactory.createEmptyBorder(0, UiScale.large(), UiScale.large(), UiScale.large()));

        JPanel content = new JPanel(new BorderLayout());
        content.add(form, BorderLayout.CENTER);
        content.add(buttons, BorderLayout.SOUTH);
        setContentPane(content);

        javax.swing.event.DocumentListener revalidate = net.mehvahdjukaar.nautilus.swing.toolkit.Listeners.onChange(this::refresh);
        nameField.getDocument().addDocumentListener(revalidate);
        namespaceBox.addActionListener(e -> refresh());
        // The action listener fires only when a selection is committed, so the editor's document
        // is also watched to revalidate while a namespace is being typed.
        if (namespaceBox.getEditor().getEditorComponent() instanceof JTextField nsField) {
            nsField.getDocument().addDocumentListener(revalidate);
        }
        // The first refresh disables Create before the dialog opens, since the name starts empty.
        refresh();

        UiStyle.finishDialog(this, createButton);
        setMinimumSize(new Dimension(UiScale.px(560), getPreferredSize().height));
        setSize(Math.max(getWidth(), UiScale.px(560)), getHeight());
        setLocationRelativeTo(owner);
    }

    private JComponent idRow() {
        JPanel row = new JPanel(new GridBagLayout());
        row.setOpaque(false);
        GridBagConstraints gc = new GridBagConstraints();
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.gridy = 0;
        gc.gridx = 0;
        // The namespace and name split extra width 45/55, while the colon keeps its natural width.
        gc.weightx = 0.45;
        row.add(namespaceBox, gc);
        gc.gridx = 1;
        gc.weightx = 0;
        JLabel colon = new JLabel(":");
        colon.setBorder(BorderFactory.createEmptyBorder(0, UiScale.small(), 0, UiScale.small()));
        colon.setForeground(UiTheme.mutedColor());
        row.add(colon, gc);
        gc.gridx = 2;
        gc.weightx = 0.55;
        row.add(nameField, gc);
        return row;
    }

    private static void addRow(JPanel form, GridBagConstraints gc, int row, String label, JComponent field) {
        gc.gridwidth = 1;
        gc.gridx = 0;
        gc.gridy = row;
        gc.weightx = 0;
        form.add(new JLabel(label), gc);
        gc.gridx = 1;
        gc.weightx = 1;
        form.add(field, gc);
    }

    private String namespace() {
        // Reads the editor's current item rather than the selected item, so text still being typed
        // is what gets validated.
        Object item = namespaceBox.getEditor().getItem();
        return item == null ? "" : item.toString().trim().toLowerCase(Locale.ROOT);
    }

    private String name() {
        String raw = nameField.getText().trim().toLowerCase(Locale.ROOT);
        // The suffix test runs after lowercasing, so "Logs.JSON" is also handed to
        // FileNamesUtil.stem.
        return raw.endsWith(".json") ? FileNamesUtil.stem(raw) : raw;
    }

    private String tagsDir() {
        // The result is the directory segment between the namespace and the tag name in both the
        // preview and fileFor.
        return class_7924.method_60916(registry);
    }

    private void refresh() {
        String ns = namespace();
        String name = name();
        String tagsDir = tagsDir();

        // Blank parts are replaced by placeholders so the preview always shows the full path
        // shape.
        pathPreview.setText("data/" + (ns.isEmpty() ? UiLang.get("new_content.namespace_placeholder") : ns)
                + "/" + tagsDir + "/" + (name.isEmpty() ? UiLang.get("new_content.name_placeholder") : name) + ".json");

        String error = null;
        Path file = null;
        // Checks run namespace first, then name; the file path is resolved only when both are
        // valid, and the first failure wins.
        if (ns.isEmpty()) {
            error = UiLang.get("new_content.pick_namespace");
        } else if (!FileNamesUtil.isValidNamespace(ns)) {
            error = UiLang.get("new_content.invalid_namespace", "a-z 0-9 _ . -");
        } else if (name.isEmpty()) {
            error = UiLang.get("new_content.type_name");
        } else if (!FileNamesUtil.isValidResourcePath(name)) {
            error = UiLang.get("new_content.invalid_name", "a-z 0-9 _ . -");
        } else {
            file = workspace.fileFor(side, ns, tagsDir, name);
            if (Files.exists(file)) {
                error = UiLang.get("new_content.file_exists");
            }
        }
        errorLabel.setText(error == null ? " " : error);
        createButton.setEnabled(error == null);
    }

    private void onCreate() {
        String ns = namespace();
        String name = name();
        // Repeats the checks because this can run without a fresh refresh; invalid input leaves
        // the dialog open.
        if (!FileNamesUtil.isValidNamespace(ns) || !FileNamesUtil.isValidResourcePath(name)) {
            return;
        }
        Path file = workspace.fileFor(side, ns, tagsDir(), name);
        // If the file appeared since the last refresh, nothing happens and the dialog stays open.
        if (!Files.exists(file)) {
            result = new Result(registry, ns, name, file);
            dispose();
        }
    }

    /** Null when cancelled. */
    static @Nullable Result show(JFrame owner, PackWorkspace workspace, class_5321<? extends class_2378<?>> registry) {
        NewTagDialog dialog = new NewTagDialog(owner, workspace, registry);
        dialog.setVisible(true);
        return dialog.result;
    }
}
