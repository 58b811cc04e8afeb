/*
 * Runs a modal Swing dialog that asks for a content type (a codec entry or a tag), a namespace and
 * a name, and returns the file to create. show keeps only entries with a container directory,
 * builds the dialog and blocks until it is disposed, then reads the stored result. Each edit of
 * the name, namespace, side, content type or tag registry calls refresh, which rebuilds the path
 * preview and error text and enables Create only when the input is valid. populateConcepts
 * rebuilds the type list whenever the side changes. onCreate repeats the checks, stores a Result
 * and disposes; cancelling leaves the result null.
 */
package net.mehvahdjukaar.nautilus.swing.shell;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentListener;

import net.mehvahdjukaar.nautilus.SchemaEditor;
import net.mehvahdjukaar.nautilus.swing.picker.SearchableChooserDialog;
import net.mehvahdjukaar.nautilus.swing.toolkit.EditorOps;
import net.mehvahdjukaar.nautilus.swing.toolkit.Listeners;
import net.mehvahdjukaar.nautilus.swing.toolkit.SegmentedToggle;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiICons;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiLang;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiScale;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiStyle;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiTheme;
import net.mehvahdjukaar.nautilus.workbench.CodecEntry;
import net.mehvahdjukaar.nautilus.workbench.FileNamesUtil;
import net.mehvahdjukaar.nautilus.workbench.PackWorkspace;
import net.mehvahdjukaar.nautilus.workbench.Workbench;
import net.minecraft.class_2378;
import net.minecraft.class_5321;
import net.minecraft.class_7924;

import org.jetbrains.annotations.Nullable;

/**
 * The "create new content" dialog. It asks for a <em>type</em> of content
 * (or a server-data tag), a namespace and a name, previews the resulting
 * path, and returns the not-yet-existing file to create.
 *
 * @see #show(JFrame, Workbench, PackWorkspace, CodecEntry)
 */
final class NewContentDialog extends JDialog {

    /**
     * A pseudo-concept that does not map to a codec entry: a server-data tag.
     */
    private enum Special { TAG }

    /**
     * @param entry    the chosen content type, or {@code null} for a server-data tag
     * @param registry the chosen tag registry when {@link #isTag()}, else {@code null}
     * @param file     the (not-yet-existing) file to create
     */
    record Result(@Nullable CodecEntry entry,
                  @Nullable class_5321<? extends class_2378<?>> registry,
                  String namespace, String name, @Nullable Path file) {
        /** {@code true} when this creates a tag file. */
        boolean isTag() {
            // onCreate builds tag results with a null entry, so a null entry is the tag marker
            // here; the registry component is not consulted.
            return entry == null;
        }
    }

    /**
     * Used by refresh and onCreate to turn side, namespace, directory and name into a file path.
     */
    private final PackWorkspace workspace;
    /**
     * Fixed for the dialog's lifetime; show has already dropped entries whose containerDir is
     * null.
     */
    private final List<CodecEntry> creatable;

    /**
     * Changed by the data/resource toggle; populateConcepts lists only entries whose side equals
     * it.
     */
    private SchemaEditor.Side side;

    /** Registries that tag files can be created for (only reachable on the data side). */
    private final List<class_5321<? extends class_2378<?>>> tagRegistries = new ArrayList<>();
    /** Currently chosen registry when the tag concept is selected. */
    private @Nullable class_5321<? extends class_2378<?>> tagRegistry;

    /** Content-type button — opens a searchable chooser of {@link #conceptItems}. */
    private final JButton conceptPick = new JButton();
    /**
     * Mixed list of CodecEntry values and Special.TAG; when present, TAG is always first.
     */
    private final List<Object> conceptItems = new ArrayList<>();
    /** Selected concept: a {@link CodecEntry}, or {@link Special#TAG}. */
    private @Nullable Object selectedConcept;

    /** "Tag type" row — shown only for the tag concept. */
    private final JLabel registryLabel = new JLabel(UiLang.get("new_tag.registry_label"));
    /**
     * Visible only while the tag concept is selected; refresh toggles it together with
     * registryLabel.
     */
    private final JButton registryPick = new JButton();

    private final JLabel namespaceLabel = new JLabel(UiLang.get("new_content.namespace_label"));
    /**
     * Editable, so the namespace is read from the editor text rather than the selected item.
     */
    private final JComboBox<String> namespaceBox;
    private final JLabel nameLabel = new JLabel(UiLang.get("new_content.name_label"));
    private final JTextField nameField = new JTextField();
    /**
     * A single space keeps the label's height when there is nothing to show, so the form does not
     * jump.
     */
    private final JLabel pathPreview = new JLabel(" ");
    private final JLabel errorLabel = new JLabel(" ");
    private final JButton createButton = UiStyle.primaryButton(UiLang.get("common.create"), null);

    /**
     * Set only by a successful onCreate; closing or cancelling leaves it null for show to return.
     */
    private @Nullable Result result;

    /**
     * Shows the dialog modally and returns what was chosen, or
     * {@code null} when the user cancels or there is nothing to create.
     */
    static @Nullable Result show(JFrame owner, Workbench model, PackWorkspace workspace,
                                 @Nullable CodecEntry preselect) {
        // Entries with no container directory have nowhere to put a new file, so they are not
        // offered; with none left, no dialog is shown.
        List<CodecEntry> creatable = model.entries().stream().filter(e -> e.containerDir() != null).toList();
        if (creatable.isEmpty()) return null;
        NewContentDialog dialog = new NewContentDialog(owner, workspace, creatable, preselect);
        // setVisible on a modal dialog returns only after dispose, so result is final when read
        // below.
        dialog.setVisible(true); // modal — blocks here until disposed
        return dialog.result;
    }

    private NewContentDialog(JFrame owner, PackWorkspace workspace, List<CodecEntry> creatable,
                             @Nullable CodecEntry preselect) {
        super(owner, UiLang.get("new_content.title"), true);
        this.workspace = workspace;
        this.creatable = creatable;
        // A preselected entry decides the starting side; otherwise the pack's kind does.
        this.side = preselect != null ? preselect.side() : defaultSide(workspace);

        // Only the server side hosts tags, so the tag registries come with it.
        EditorOps.registries(SchemaEditor.Side.SERVER_DATA).method_55282().forEach(tagRegistries::add);
        // Sorting by the string form gives the chooser a stable order and makes the fallback below
        // the alphabetically first registry.
        tagRegistries.sort(java.util.Comparator.comparing(k -> k.method_29177().toString()));
        // Prefers the registry whose method_29177 equals that of class_7924.field_41254; if
        // absent, the first sorted one; if the list is empty, null, and populateConcepts then does
        // not offer the tag concept.
        tagRegistry = tagRegistries.stream()
                .filter(k -> k.method_29177().equals(class_7924.field_41254.method_29177())).findFirst()
                .orElse(tagRegistries.isEmpty() ? null : tagRegistries.get(0));

        conceptPick.setHorizontalAlignment(SwingConstants.LEFT);
        UiScale.pinRowHeight(conceptPick);
        conceptPick.addActionListener(e -> openConceptChooser());

        registryPick.setHorizontalAlignment(SwingConstants.LEFT);
        registryPick.setToolTipText(UiLang.get("new_tag.registry_pick"));
        UiScale.pinRowHeight(registryPick);
        if (tagRegistry != null) registryPick.setText(tagRegistry.method_29177().toString());
        registryPick.addActionListener(e -> {
            // With no registry there is nothing to choose from, so the chooser is not opened.
            if (tagRegistry == null) return;
            Window chooserOwner = SwingUtilities.getWindowAncestor(registryPick);
            new SearchableChooserDialog<class_5321<? extends class_2378<?>>>(chooserOwner,
                    UiLang.get("registry_chooser.title"), tagRegistries, tagRegistry,
                    k -> k.method_29177().toString(), null,
                    picked -> {
                        // Storing the pick before refresh matters: refresh derives the tags
                        // directory in the preview and target path from tagRegistry.
                        tagRegistry = picked;
                        registryPick.setText(picked.method_29177().toString());
                        refresh();
                    }).setVisible(true);
        });

        List<String> namespaces = workspace.namespaces();
        namespaceBox = new JComboBox<>(namespaces.toArray(new String[0]));
        namespaceBox.setEditable(true);
        // With no namespaces in the workspace, "minecraft" is placed in the editor so the first
        // validation does not fail on an empty namespace.
        if (namespaces.isEmpty()) namespaceBox.setSelectedItem("minecraft");

        SegmentedToggle sideToggle = UiStyle.segmented(
                new String[]{UiLang.get("new_content.side_data"), UiLang.get("new_content.side_resource")},
                null, side == SchemaEditor.Side.SERVER_DATA ? 0 : 1,
                index -> {
                    side = index == 0 ? SchemaEditor.Side.SERVER_DATA : SchemaEditor.Side.CLIENT_RESOURCES;
                    // A null preselect means switching sides always selects the first item of the
                    // new list, or nothing.
                    populateConcepts(null);
                });
        // Highlight the side matching the pack's kind.
        sideToggle.setRecommended(switch (workspace.kind()) {
            case DATA_PACK -> 0;
            case RESOURCE_PACK -> 1;
            default -> -1;
        });

        JPanel form = new JPanel(new GridBagLayout());
        form.setBorder(BorderFactory.createEmptyBorder(
                UiScale.large(), UiScale.large(), UiScale.med(), UiScale.large()));
        GridBagConstraints gc = new GridBagConstraints();
        gc.insets = UiScale.insets(4, 4, 4, 4);
        gc.anchor = GridBagConstraints.WEST;
        gc.fill = GridBagConstraints.HORIZONTAL;

        // The toggle spans both columns but fill NONE keeps its natural width; fill goes back to
        // HORIZONTAL for the rows below.
        gc.gridx = 0; gc.gridy = 0; gc.gridwidth = 2; gc.fill = GridBagConstraints.NONE;
        form.add(sideToggle, gc);
        gc.fill = GridBagConstraints.HORIZONTAL;

        addRow(form, gc, 1, new JLabel(UiLang.get("new_content.concept_label")), conceptPick);
        addRow(form, gc, 2, registryLabel, registryPick);
        addRow(form, gc, 3, namespaceLabel, namespaceBox);
        addRow(form, gc, 4, nameLabel, nameField);

        pathPreview.setFont(new java.awt.Font(Font.MONOSPACED, Font.PLAIN, UiScale.px(13)));
        pathPreview.setForeground(UiTheme.mutedColor());
        gc.gridx = 0; gc.gridy = 5; gc.gridwidth = 2;
        form.add(pathPreview, gc);
        errorLabel.setForeground(UiTheme.errorColor());
        gc.gridy = 6;
        form.add(errorLabel, gc);

        JButton cancel = new JButton(UiLang.get("common.cancel"));
        cancel.addActionListener(e -> dispose());
        createButton.setIcon(UiICons.filePlus());
        createButton.addActionListener(e -> onCreate());
        Box buttons = UiStyle.dialogFooter(createButton, cancel);
        buttons.setBorder(BorderFactory.createEmptyBorder(0, UiScale.large(), UiScale.large(), UiScale.large()));

        JPanel content = new JPanel(new BorderLayout());
        content.add(form, BorderLayout.CENTER);
        content.add(buttons, BorderLayout.SOUTH);
        setContentPane(content);

        // One listener covers typing in both the name field and the namespace editor.
        DocumentListener revalidate = Listeners.onChange(this::refresh);
        nameField.getDocument().addDocumentListener(revalidate);
        // Fires when a namespace is picked from the list, which the editor's document listener may
        // not cover.
        namespaceBox.addActionListener(e -> refresh());
        if (namespaceBox.getEditor().getEditorComponent() instanceof JTextField nsField) {
            nsField.getDocument().addDocumentListener(revalidate);
        }

        // Runs after all listeners exist and before packing, because its refresh sets the tag
        // row's visibility that the sizing code below reads.
        populateConcepts(preselect);
        UiStyle.finishDialog(this, createButton);

        // Pack with the tag row visible so the height fits both layouts, then
        // restore the row's visibility without packing again; the width is kept
        // at least at the minimum.
        boolean tagShown = registryPick.isVisible();
        registryLabel.setVisible(true); registryPick.setVisible(true);
        pack();
        int tallHeight = getHeight();
        registryLabel.setVisible(tagShown); registryPick.setVisible(tagShown);
        // The fixed tall height plus setResizable(false) keeps the dialog's size steady when the
        // tag row later shows or hides.
        setMinimumSize(new Dimension(UiScale.px(560), tallHeight));
        setSize(Math.max(getWidth(), UiScale.px(560)), tallHeight);
        setResizable(false);
        setLocationRelativeTo(owner);
    }

    /**
     * Only a resource pack starts on the client side; every other kind starts on the server data
     * side.
     */
    private static SchemaEditor.Side defaultSide(PackWorkspace workspace) {
        return workspace.kind() == PackWorkspace.Kind.RESOURCE_PACK
                ? SchemaEditor.Side.CLIENT_RESOURCES : SchemaEditor.Side.SERVER_DATA;
    }

    /** Rebuilds the content-type list for {@link #side}. */
    private void populateConcepts(@Nullable CodecEntry preselect) {
        conceptItems.clear();
        // The tag concept exists only on the server data side and only when at least one tag
        // registry was found.
        if (side == SchemaEditor.Side.SERVER_DATA && !tagRegistries.isEmpty()) {
            conceptItems.add(Special.TAG);
        }
        for (CodecEntry e : creatable) {
            if (e.side() == side) conceptItems.add(e);
        }

        // A preselect that does not belong to the current side is ignored, falling back to the
        // first item, or null when the list is empty.
        if (preselect != null && conceptItems.contains(preselect)) {
            selectedConcept = preselect;
        } else {
            selectedConcept = conceptItems.isEmpty() ? null : conceptItems.get(0);
        }
        updateConceptButton();
        refresh();
    }

    /** Opens the searchable content-type picker. */
    private void openConceptChooser() {
        // An empty list would give the chooser nothing to show, so the button does nothing.
        if (conceptItems.isEmpty()) return;
        Window owner = SwingUtilities.getWindowAncestor(conceptPick);
        new SearchableChooserDialog<Object>(owner, UiLang.get("new_content.concept_title"),
                conceptItems, selectedConcept, this::conceptText, this::conceptIcon,
                picked -> {
                    selectedConcept = picked;
                    updateConceptButton();
                    refresh();
                }).setVisible(true);
    }

    /** Mirrors {@link #selectedConcept} onto the button label + icon. */
    private void updateConceptButton() {
        conceptPick.setText(selectedConcept == null
                ? UiLang.get("new_content.pick_type") : conceptText(selectedConcept));
        conceptPick.setIcon(selectedConcept == null ? null : conceptIcon(selectedConcept));
    }

    private String conceptText(Object item) {
        if (item == Special.TAG) return UiLang.get("new_content.tag_option");
        // Unknown items get an empty label rather than throwing.
        return item instanceof CodecEntry e ? e.label() : "";
    }

    private @Nullable Icon conceptIcon(Object item) {
        if (item == Special.TAG) return UiICons.tag();
        // Entries without their own icon share the generic file icon.
        if (item instanceof CodecEntry e) return e.icon() != null ? e.icon() : UiICons.filePlus();
        return null;
    }

    private static void addRow(JPanel form, GridBagConstraints gc, int row,
                               JComponent label, JComponent field) {
        // gridwidth is reset to 1 because earlier rows span two columns; weightx 0 on the label
        // and 1.0 on the field lets only the field column take extra width.
        gc.gridwidth = 1; gc.gridx = 0; gc.gridy = row; gc.weightx = 0;
        form.add(label, gc);
        gc.gridx = 1; gc.weightx = 1.0;
        form.add(field, gc);
    }

    /** The chosen registry content type, or {@code null} for the tag concept. */
    private @Nullable CodecEntry selectedEntry() {
        return selectedConcept instanceof CodecEntry e ? e : null;
    }

    /** Whether the tag concept is the current selection. */
    private boolean tagSelected() {
        return selectedConcept == Special.TAG;
    }

    private String namespace() {
        Object item = namespaceBox.getEditor().getItem();
        // Example: "  MyPack " becomes "mypack", so case and stray spaces never reach validation
        // or the path.
        return item == null ? "" : item.toString().trim().toLowerCase(Locale.ROOT);
    }

    /** The typed name, normalised: trimmed, lowercased, with a stray {@code .json} suffix dropped. */
    private String name() {
        String raw = nameField.getText().trim().toLowerCase(Locale.ROOT);
        // The suffix check runs after lowercasing, so "Foo.JSON" is also treated as carrying the
        // suffix.
        return raw.endsWith(".json") ? FileNamesUtil.stem(raw) : raw;
    }

    /** Human-readable reason the id is invalid, or {@code null} when valid. */
    private @Nullable String validateId(String ns, String name) {
        // Checks run in order and only the first failure is reported, so name messages appear only
        // once the namespace is valid.
        if (ns.isEmpty()) return UiLang.get("new_content.pick_namespace");
        if (!FileNamesUtil.isValidNamespace(ns)) return UiLang.get("new_content.invalid_namespace", "a-z 0-9 _ . -");
        if (name.isEmpty()) return UiLang.get("new_content.type_name");
        if (!FileNamesUtil.isValidResourcePath(name)) return UiLang.get("new_content.invalid_name", "a-z 0-9 _ . -");
        return null;
    }

    private void refresh() {
        boolean tag = tagSelected();
        registryLabel.setVisible(tag);
        registryPick.setVisible(tag);

        String ns = namespace();
        String name = name();

        Path file = null;
        String error;
        if (tag) {
            // The "tags" fallback is used only for the preview; with no registry the error below
            // is pick_type, so no file is computed.
            String tagsDir = tagRegistry == null ? "tags" : class_7924.method_60916(tagRegistry);
            String ph = ns.isEmpty() ? UiLang.get("new_content.namespace_placeholder") : ns;
            // Tag previews always start with data/, matching the SERVER_DATA side used for the
            // file; placeholders stand in for an empty namespace or name.
            pathPreview.setText("data/" + ph + "/" + tagsDir + "/"
                    + (name.isEmpty() ? UiLang.get("new_content.name_placeholder") : name) + ".json");
            error = tagRegistry == null ? UiLang.get("new_content.pick_type") : validateId(ns, name);
            if (error == null) {
                file = workspace.fileFor(SchemaEditor.Side.SERVER_DATA, ns, tagsDir, name);
                // An existing file counts as an error, so Create stays disabled and nothing is
                // overwritten.
                if (Files.exists(file)) error = UiLang.get("new_content.file_exists");
            }
        } else {
            CodecEntry entry = selectedEntry();
            // Reached when nothing is selected, for example an empty type list on the current
            // side; the preview is blanked and Create is disabled.
            if (entry == null || entry.containerDir() == null) {
                error = UiLang.get("new_content.pick_type");
                pathPreview.setText(" ");
            } else {
                // The entry's own side supplies the root folder, so the preview follows the type
                // rather than the toggle.
                String dir = entry.side().base();
                pathPreview.setText(dir + "/" + (ns.isEmpty() ? UiLang.get("new_content.namespace_placeholder") : ns)
                        + "/" + entry.containerDir() + "/"
                        + (name.isEmpty() ? UiLang.get("new_content.name_placeholder") : name) + ".json");
                error = validateId(ns, name);
                if (error == null) {
                    file = workspace.fileFor(entry.side(), ns, entry.containerDir(), name);
                    if (Files.exists(file)) error = UiLang.get("new_content.file_exists");
                }
            }
        }

        errorLabel.setText(error == null ? " " : error);
        // Create is enabled exactly when refresh found no error.
        createButton.setEnabled(error == null);
        // Row visibility may have changed above, so the layout has to be redone.
        revalidate();
        repaint();
    }

    private void onCreate() {
        String ns = namespace();
        String name = name();
        // Repeats validation at click time; any failure returns silently and leaves the dialog
        // open.
        if (validateId(ns, name) != null) return;

        if (tagSelected()) {
            if (tagRegistry == null) return;
            String tagsDir = class_7924.method_60916(tagRegistry);
            Path file = workspace.fileFor(SchemaEditor.Side.SERVER_DATA, ns, tagsDir, name);
            // A file that appeared after the last refresh is still refused here.
            if (Files.exists(file)) return; // final re-check; refresh() already surfaced it.
            // Tag result: null entry, chosen registry, and a path under the tags directory on the
            // server data side.
            result = new Result(null, tagRegistry, ns, name, file);
            dispose();
            return;
        }

        CodecEntry entry = selectedEntry();
        if (entry == null || entry.containerDir() == null) return;

        Path file = workspace.fileFor(entry.side(), ns, entry.containerDir(), name);
        if (Files.exists(file)) return; // final re-check; refresh() already surfaced it.

        // Content result: the chosen entry with a null registry, so isTag reports false.
        result = new Result(entry, null, ns, name, file);
        dispose();
    }
}
