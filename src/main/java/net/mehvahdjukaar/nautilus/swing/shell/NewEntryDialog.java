/*
 * Collects a namespace and name for a new JSON entry copied from an existing resource id, checking
 * both as the user types and returning a Result only after a final recheck. The constructor seeds
 * the editable namespace box and the name field, builds the form, and wires every edit of either
 * one to refresh. Refresh rewrites the path preview and enables Create only when no error is
 * found. onCreate repeats the validity and existence checks, stores the Result and disposes; show
 * then returns it, or null when the dialog was closed any other way.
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
import javax.swing.event.DocumentListener;

import net.mehvahdjukaar.nautilus.SchemaEditor;
import net.mehvahdjukaar.nautilus.swing.toolkit.Listeners;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiICons;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiLang;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiScale;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiStyle;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiTheme;
import net.mehvahdjukaar.nautilus.workbench.FileNamesUtil;
import net.mehvahdjukaar.nautilus.workbench.PackWorkspace;
import net.minecraft.class_2960;

import org.jetbrains.annotations.Nullable;

/**
 * Small dialog that names a new entry created from an existing one. The name field is
 * pre-filled with the source's path and the target namespace is editable, so the new entry can
 * land in a different namespace.
 *
 * <p>The dialog never touches disk; it returns a {@link Result} describing where the new JSON
 * file would go. A live preview of the resulting path is shown before clicking Create.</p>
 */
final class NewEntryDialog extends JDialog {

    /** Confirmed target of the new entry. */
    record Result(String namespace, String name, Path file) {}

    private final PackWorkspace workspace;
    private final SchemaEditor.Side side;
    /**
     * Subfolder placed between namespace and name, both in the preview text and in the path asked
     * of workspace.fileFor.
     */
    private final String dir;
    private final JComboBox<String> namespaceBox;
    private final JTextField nameField = new JTextField();
    private final JLabel pathPreview = new JLabel(" ");
    private final JLabel errorLabel = new JLabel(" ");
    private final JButton createButton = UiStyle.primaryButton(UiLang.get("common.create"), null);
    /**
     * Set only by onCreate after its checks pass; it stays null on Cancel or a window close, which
     * show reports as null.
     */
    private @Nullable Result result;

    /** Opens the dialog and returns the user's intent, or {@code null} if cancelled / invalid. */
    static @Nullable Result show(JFrame owner, PackWorkspace workspace, SchemaEditor.Side side,
            String dir, class_2960 source) {
        NewEntryDialog dialog = new NewEntryDialog(owner, workspace, side, dir, source);
        dialog.setVisible(true); // modal; blocks until dispose()
        return dialog.result;
    }

    private NewEntryDialog(JFrame owner, PackWorkspace workspace, SchemaEditor.Side side,
            String dir, class_2960 source) {
        super(owner, UiLang.get("new_entry.title"), true);
        this.workspace = workspace;
        this.side = side;
        this.dir = dir;

        List<String> namespaces = workspace.namespaces();
        this.namespaceBox = new JComboBox<>(namespaces.toArray(new String[0]));
        namespaceBox.setEditable(true);
        namespaceBox.setSelectedItem(namespaces.isEmpty() ? "minecraft" : namespaces.get(0));

        // Only the path part of the source id is copied; the namespace comes from the box, so the
        // copy can go to another namespace.
        nameField.setText(source.method_12832());

        JLabel sourceField = new JLabel(source.toString());
        sourceField.setForeground(UiTheme.mutedColor());

        JPanel form = new JPanel(new GridBagLayout());
        form.setBorder(BorderFactory.createEmptyBorder(UiScale.large(), UiScale.large(),
                UiScale.med(), UiScale.large()));
        GridBagConstraints gc = new GridBagConstraints();
        gc.insets = UiScale.insets(4, 4, 4, 4);
        gc.anchor = GridBagConstraints.WEST;
        gc.fill = GridBagConstraints.HORIZONTAL;

        addRow(form, gc, 0, UiLang.get("new_entry.source_label"), sourceField);
        addRow(form, gc, 1, UiLang.get("new_entry.id_label"), idRow());

        pathPreview.setFont(new Font(Font.MONOSPACED, Font.PLAIN, UiScale.px(13)));
        pathPreview.setForeground(UiTheme.mutedColor());
        // The preview and error rows span both columns, below the label and field rows 0 and 1.
        gc.gridx = 0; gc.gridy = 2; gc.gridwidth = 2;
        form.add(pathPreview, gc);

        errorLabel.setForeground(UiTheme.errorColor());
        gc.gridy = 3; form.add(errorLabel, gc);

        JButton cancel = new JButton(UiLang.get("common.cancel"));
        cancel.addActionListener(e -> dispose());
        createButton.setIcon(UiICons.filePlus());
        createButton.addActionListener(e -> onCreate());
        Box buttons = UiStyle.dialogFooter(createButton, cancel);
        buttons.setBorder(BorderFactory.createEmptyBorder(0, UiScale.large(), UiScale.large(),
                UiScale.large()));

        JPanel content = new JPanel(new BorderLayout());
        content.add(form, BorderLayout.CENTER);
        content.add(buttons, BorderLayout.SOUTH);
        setContentPane(content);

        // Typed text in the editable combo goes to its editor's document, so listening there keeps
        // preview and error current per keystroke; the action listener covers picks from the list.
        DocumentListener revalidate = Listeners.onChange(this::refresh);
        nameField.getDocument().addDocumentListener(revalidate);
        namespaceBox.addActionListener(e -> refresh());
        if (namespaceBox.getEditor().getEditorComponent() instanceof JTextField nsField) {
            nsField.getDocument().addDocumentListener(revalidate);
        }

        // Runs once before sizing so Create starts disabled when the prefilled id is invalid or
        // its file already exists.
        refresh();
        UiStyle.finishDialog(this, createButton);

        // Enforce a minimum dialog width.
        setMinimumSize(new Dimension(UiScale.px(560), getPreferredSize().height));
        // Keeps the packed height while widening to at least 560 scaled pixels.
        setSize(Math.max(getWidth(), UiScale.px(560)), getHeight());
        setLocationRelativeTo(owner);
    }

    private JComponent idRow() {
        JPanel row = new JPanel(new GridBagLayout());
        row.setOpaque(false);
        GridBagConstraints gc = new GridBagConstraints();
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.gridy = 0;
        // Extra width is split 45/55 between namespace box and name field; the colon has zero
        // weight and keeps its preferred width.
        gc.gridx = 0; gc.weightx = 0.45;
        row.add(namespaceBox, gc);
        gc.gridx = 1; gc.weightx = 0;
        JLabel colon = new JLabel(":");
        colon.setBorder(BorderFactory.createEmptyBorder(0, UiScale.small(), 0, UiScale.small()));
        colon.setForeground(UiTheme.mutedColor());
        row.add(colon, gc);
        gc.gridx = 2; gc.weightx = 0.55;
        row.add(nameField, gc);
        return row;
    }

    private static void addRow(JPanel form, GridBagConstraints gc, int row, String label,
            JComponent field) {
        // The constraints object is shared and mutated in place, so gridwidth is reset to keep
        // each label and field in separate columns whatever an earlier caller left.
        gc.gridwidth = 1;
        gc.gridx = 0; gc.gridy = row; gc.weightx = 0;
        form.add(new JLabel(label), gc);
        gc.gridx = 1; gc.weightx = 1;
        form.add(field, gc);
    }

    private String namespace() {
        // Reads the editor item rather than the selection so uncommitted typed text counts; null
        // becomes empty, which refresh reports as a missing namespace.
        Object item = namespaceBox.getEditor().getItem();
        return item == null ? "" : item.toString().trim().toLowerCase(Locale.ROOT);
    }

    private String name() {
        String raw = nameField.getText().trim().toLowerCase(Locale.ROOT);
        // A typed ".json" suffix goes through FileNamesUtil.stem, so the preview, which appends
        // ".json" itself, does not show it twice.
        return raw.endsWith(".json") ? FileNamesUtil.stem(raw) : raw;
    }

    private void refresh() {
        String ns = namespace();
        String name = name();
        // Blank parts show placeholders; e.g. side SERVER_DATA, namespace "mypack", dir "recipes"
        // and name "oak" preview as data/mypack/recipes/oak.json.
        pathPreview.setText((side == SchemaEditor.Side.SERVER_DATA ? "data/" : "assets/")
                + (ns.isEmpty() ? UiLang.get("new_content.namespace_placeholder") : ns) + "/" + dir
                + "/" + (name.isEmpty() ? UiLang.get("new_content.name_placeholder") : name)
                + ".json");

        // Checks run in order and only the first failure is shown; the existence check comes last,
        // so fileFor only receives a valid namespace and name.
        String error = null;
        if (ns.isEmpty()) error = UiLang.get("new_content.pick_namespace");
        else if (!FileNamesUtil.isValidNamespace(ns)) error = UiLang.get("new_content.invalid_namespace", "a-z 0-9 _ . -");
        else if (name.isEmpty()) error = UiLang.get("new_content.type_name");
        else if (!FileNamesUtil.isValidResourcePath(name)) error = UiLang.get("new_content.invalid_name", "a-z 0-9 _ . -");
        else if (Files.exists(workspace.fileFor(side, ns, dir, name))) error = UiLang.get("new_content.file_exists");
        // A single space instead of empty text keeps the label's height, so the layout does not
        // jump when an error clears.
        errorLabel.setText(error == null ? " " : error);
        createButton.setEnabled(error == null);
    }

    private void onCreate() {
        String ns = namespace();
        String name = name();
        // Rechecks instead of trusting the button state, since the file could appear between the
        // last refresh and the click; on failure it returns quietly and the dialog stays open.
        if (!FileNamesUtil.isValidNamespace(ns) || !FileNamesUtil.isValidResourcePath(name)) return;
        Path file = workspace.fileFor(side, ns, dir, name);
        if (Files.exists(file)) return;
        result = new Result(ns, name, file);
        dispose();
    }
}
