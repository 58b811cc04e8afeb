package net.mehvahdjukaar.nautilus.swing.shell;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.List;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

import net.mehvahdjukaar.nautilus.swing.toolkit.Listeners;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiICons;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiLang;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiScale;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiStyle;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiTheme;
import net.mehvahdjukaar.nautilus.workbench.FileNames;

import org.jetbrains.annotations.Nullable;

/**
 * The framework shared by the "create something" wizards such as {@link NewTagDialog} and
 * {@link NewEntryDialog}: a form, a generated-path preview line, a live validation error
 * line, Create + Cancel. Subclasses build their form rows, keep one {@link #refresh()} of
 * their own logic, and call {@link #finishWizard()}.
 *
 * <p>The contract a subclass honours: call {@link #showError} from {@link #refresh} (disables
 * Create when non-null), {@link #addPreviewRows} after building the form, and end the
 * constructor with {@link #installContent}, the field listeners ({@code revalidateOn}),
 * an initial {@code refresh()}, and {@link #finishWizard()}.
 */
abstract class WizardDialog extends JDialog {
    /** Minimum wizard width, before UI scaling. */
    private static final int WIZARD_WIDTH = 560;

    /** The generated-path preview, and below it the live error line (blank keeps the row height). */
    protected final JLabel pathPreview = DialogForms.pathPreview();
    protected final JLabel errorLabel = new JLabel(" ");
    protected final JButton createButton = UiStyle.primaryButton(UiLang.get("common.create"), UiICons.filePlus());

    protected WizardDialog(JFrame owner, String title) {
        // Modal: the owner frame takes no input while the wizard is open.
        super(owner, title, true);
        errorLabel.setForeground(UiTheme.errorColor());
    }

    /** Validate the fields and generate the artifact; dispose on success, call {@link #showError} on failure. */
    protected abstract void onCreate();

    /** Recompute everything derived from the fields: generated path/id, validation, {@link #showError}. */
    protected abstract void refresh();

    /** The standard wizard form panel: a {@code GridBagLayout} inside the large content border, with a smaller bottom pad. */
    protected static JPanel formPanel() {
        JPanel form = new JPanel(new GridBagLayout());
        form.setBorder(BorderFactory.createEmptyBorder(
                UiScale.large(), UiScale.large(), UiScale.med(), UiScale.large()));
        return form;
    }

    /** Constraints for a row of the standard form: 4px insets, left-anchored, horizontal fill; set gridx/gridy/gridwidth per component. */
    protected static GridBagConstraints formConstraints() {
        GridBagConstraints gc = new GridBagConstraints();
        gc.insets = UiScale.insets(4, 4, 4, 4);
        gc.anchor = GridBagConstraints.WEST;
        gc.fill = GridBagConstraints.HORIZONTAL;
        return gc;
    }

    /** Add the preview row (gridwidth 2 at {@code row}) and the error row (row + 1). */
    protected void addPreviewRows(JPanel form, GridBagConstraints gc, int row) {
        // The constraints keep gridwidth 2 after this returns, so a caller that reuses gc for
        // later rows must reset it.
        gc.gridx = 0; gc.gridy = row; gc.gridwidth = 2;
        form.add(pathPreview, gc);
        gc.gridy = row + 1;
        form.add(errorLabel, gc);
    }

    /** Wrap the finished form with the wizard chrome: form on top, Create + Cancel footer, the panel as content pane. */
    protected void installContent(JPanel form) {
        JButton cancel = new JButton(UiLang.get("common.cancel"));
        cancel.addActionListener(e -> dispose());
        // Create only delegates. Disposing on success is onCreate's job, so a failed create leaves
        // the dialog open.
        createButton.addActionListener(e -> onCreate());

        Box buttons = UiStyle.dialogFooter(createButton, cancel);
        buttons.setBorder(BorderFactory.createEmptyBorder(0, UiScale.large(), UiScale.large(), UiScale.large()));

        JPanel content = new JPanel(new BorderLayout());
        content.add(form, BorderLayout.CENTER);
        content.add(buttons, BorderLayout.SOUTH);
        setContentPane(content);
    }

    /** Show a validation error (null clears it) and gate Create on it. */
    protected void showError(@Nullable String error) {
        // A single space rather than an empty string keeps the label one line tall, so the form
        // does not jump when an error appears. Create is enabled exactly when the last refresh
        // reported no error.
        errorLabel.setText(error == null ? " " : error);
        createButton.setEnabled(error == null);
    }

    /** An editable namespace combo over the given namespaces, defaulting to the first one (or {@code minecraft} when empty). */
    protected static JComboBox<String> namespaceCombo(List<String> namespaces) {
        JComboBox<String> box = new JComboBox<>(namespaces.toArray(new String[0]));
        // Must come before setSelectedItem: an uneditable combo ignores an item that is not in its
        // list, so "minecraft" would not be selected on an empty list.
        box.setEditable(true);
        box.setSelectedItem(namespaces.isEmpty() ? "minecraft" : namespaces.get(0));
        return box;
    }

    /** Revalidate whenever any of these fields change. */
    protected void revalidateOn(JTextComponent... fields) {
        // One listener serves every field. Every insert or remove runs refresh, so refresh must be
        // cheap and must work before the dialog is shown.
        DocumentListener revalidate = Listeners.onChange(this::refresh);
        for (JTextComponent field : fields) field.getDocument().addDocumentListener(revalidate);
    }

    /** Revalidate when the namespace combo changes — both its selection and, when editable, its typed-text field. */
    protected void revalidateOn(JComboBox<String> namespaceBox) {
        // The action listener covers list picks and Enter. The document listener below covers
        // typing that has not been committed yet.
        namespaceBox.addActionListener(e -> refresh());
        // Only a text-field editor gets the per-keystroke listener. Any other editor component
        // relies on the action listener alone.
        if (namespaceBox.getEditor().getEditorComponent() instanceof JTextField nsField) revalidateOn(nsField);
    }

    /** The combo's current namespace text: trimmed, lowercased, blank-safe. */
    protected static String namespaceOf(JComboBox<String> box) {
        // Reads the editor's item rather than getSelectedItem, so text that has been typed but not
        // committed counts as the namespace.
        Object item = box.getEditor().getItem();
        return item == null ? "" : item.toString().trim().toLowerCase(Locale.ROOT);
    }

    /** A name field's current value: trimmed, lowercased, {@code .json} stripped. */
    protected static String nameOf(JTextField field) {
        // Lowercasing happens first, so stripJson already sees " Stone.JSON " as "stone.json".
        return FileNames.stripJson(field.getText().trim().toLowerCase(Locale.ROOT));
    }

    /**
     * The namespace/name validation shared by every wizard, namespace first — null when
     * valid, else the text for the error line.
     */
    protected static @Nullable String validateId(String ns, String name) {
        // The first failing check wins and only one message is shown, so namespace problems hide
        // name problems until they are fixed.
        if (ns.isEmpty()) return UiLang.get("new_content.pick_namespace");
        // The character list is only text for the message. The actual check is
        // FileNames.isValidNamespace.
        if (!FileNames.isValidNamespace(ns)) return UiLang.get("new_content.invalid_namespace", "a-z 0-9 _ . -");
        if (name.isEmpty()) return UiLang.get("new_content.type_name");
        if (!FileNames.isValidResourcePath(name)) return UiLang.get("new_content.invalid_name", "a-z 0-9 _ . -");
        return null;
    }

    /** Finish the dialog, then lock its resulting height as the minimum so a later error line can't collapse it. */
    protected void finishWizard() {
        UiStyle.finishDialog(this, createButton);
        // Must run after finishDialog, because the height captured here is the one that call
        // produced.
        lockSize(getHeight());
    }

    /** Commit a known-good height as the dialog's size, the width floor, and the height minimum — for wizards whose content sets its own width. */
    protected void lockSize(int height) {
        // Neither the width floor nor the height can shrink below these values afterwards.
        setMinimumSize(new Dimension(UiScale.px(WIZARD_WIDTH), height));
        // Content wider than the floor keeps its width, and narrower content is widened to the
        // floor.
        setSize(Math.max(getWidth(), UiScale.px(WIZARD_WIDTH)), height);
        // Re-centres the dialog on the owner, since the size may have changed.
        setLocationRelativeTo(getOwner());
    }
}
