/*
 * Modal dialog that gathers what is needed to create a new pack file: a side, a concept (a
 * creatable codec entry or a tag), a tag registry when a tag is picked, a namespace and a name.
 * The constructor sets the starting side and the sorted tag registries, builds the form and fills
 * the concept list. Each change to an input calls refresh, which redraws the path preview, works
 * out the validation error and enables or disables Create. onCreate checks the inputs again,
 * stores a Result and closes the dialog. show blocks until the dialog closes and returns that
 * Result, or null if none was stored.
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
import java.util.Comparator;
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
import net.mehvahdjukaar.nautilus.swing.toolkit.EditorOps;
import net.mehvahdjukaar.nautilus.swing.toolkit.Listeners;
import net.mehvahdjukaar.nautilus.swing.toolkit.SegmentedToggle;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiICons;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiLang;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiScale;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiStyle;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiTheme;
import net.mehvahdjukaar.nautilus.swing.widget.SearchableChooserDialog;
import net.mehvahdjukaar.nautilus.workbench.CodecEntry;
import net.mehvahdjukaar.nautilus.workbench.FileNamesUtil;
import net.mehvahdjukaar.nautilus.workbench.PackWorkspace;
import net.mehvahdjukaar.nautilus.workbench.Workbench;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;

import org.jetbrains.annotations.Nullable;

/**
 * Workspace-level "Add Content" dialog: a side toggle, a concept picker (entry type or tag),
 * a registry picker shown for tags, plus namespace and name in all cases. {@link #show}
 * returns the validated result.
 */
final class NewContentDialog extends JDialog {
    /**
     * Virtual concept entry type for tags, which aren't a JSON {@link CodecEntry}.
     */
    private enum Special {TAG}

    /**
     * The creation choice: either a codec entry (with the concept's side) or a tag
     * (always on the server-data side), plus a resolved namespace, name, and file.
     */
    record Result(@Nullable CodecEntry entry, @Nullable ResourceKey<? extends Registry<?>> registry,
                  String namespace, String name, @Nullable Path file) {

        /**
         * Tag results are the ones built with a null entry; onCreate gives those a registry and
         * gives entry results a null registry.
         */
        boolean isTag() {
            return entry == null;
        }

        public @Nullable CodecEntry entry() {
            return entry;
        }

        public @Nullable ResourceKey<? extends Registry<?>> registry() {
            return registry;
        }

        public @Nullable Path file() {
            return file;
        }
    }

    private final PackWorkspace workspace;
    /**
     * Only entries with a non-null containerDir, because show filters them before building the
     * dialog.
     */
    private final List<CodecEntry> creatable;
    /**
     * Changed by the side toggle; it decides which codec entries populateConcepts lists and
     * whether the tag option appears.
     */
    private SchemaEditor.Side side;

    // Concept (entry type / tag) as a popup field, mirroring the registry picker
    private final List<Object> conceptItems = new ArrayList<>();
    /**
     * Null only when conceptItems is empty.
     */
    private @Nullable Object selectedConcept;
    private final JButton conceptPick = new JButton();

    // Tag target registry (a popup button), shown only for a #tag
    private final List<ResourceKey<? extends Registry<?>>> tagRegistries = new ArrayList<>();
    /**
     * Null only when no server-data registries exist; the registry picker then ignores clicks and
     * the tag option is never offered.
     */
    private @Nullable ResourceKey<? extends Registry<?>> tagRegistry;
    private final JLabel registryLabel = new JLabel(UiLang.get("new_tag.registry_label"));
    private final JButton registryPick = new JButton();

    private final JLabel namespaceLabel = new JLabel(UiLang.get("new_content.namespace_label"));
    private final JComboBox<String> namespaceBox;
    private final JLabel nameLabel = new JLabel(UiLang.get("new_content.name_label"));
    private final JTextField nameField = new JTextField();
    private final JLabel pathPreview = new JLabel(" ");
    private final JLabel errorLabel = new JLabel(" ");
    private final JButton createButton = UiStyle.primaryButton(UiLang.get("common.create"), null);
    /**
     * Stays null unless onCreate passes every check, so closing or cancelling makes show return
     * null.
     */
    private @Nullable Result result;

    private NewContentDialog(JFrame owner, PackWorkspace workspace,
                             List<CodecEntry> creatable, @Nullable CodecEntry preselect) {
        super(owner, UiLang.get("new_content.title"), true);
        this.workspace = workspace;
        this.creatable = creatable;
        // Starting side: the preselected entry's side if there is one, else client resources for a
        // resource pack, else server data.
        this.side = preselect != null ? preselect.side()
                : workspace.kind() == PackWorkspace.Kind.RESOURCE_PACK
                ? SchemaEditor.Side.CLIENT_RESOURCES
                : SchemaEditor.Side.SERVER_DATA;

        // tag target registries: data-side keys only; tags aren't a client resource concept
        EditorOps.registries(SchemaEditor.Side.SERVER_DATA).listRegistryKeys()
                .forEach(tagRegistries::add);
        // Sorted by identifier string so the registry chooser lists them in a stable alphabetical
        // order.
        tagRegistries.sort(Comparator.comparing(k -> k.identifier().toString()));
        // Defaults to the block registry; if it is absent, the first sorted key is used, and null
        // if the list is empty.
        tagRegistry = tagRegistries.stream()
                .filter(k -> k.identifier().equals(Registries.BLOCK.identifier()))
                .findFirst()
                .orElse(tagRegistries.isEmpty() ? null : tagRegistries.get(0));
        // concept picker (entry type / tag) and tag-registry picker: popup buttons that
        // open the shared search-and-pick dialog
        conceptPick.setHorizontalAlignment(SwingConstants.LEFT);
        UiScale.pinRowHeight(conceptPick);
        conceptPick.addActionListener(e -> openConceptChooser());
        registryPick.setHorizontalAlignment(SwingConstants.LEFT);
        registryPick.setToolTipText(UiLang.get("new_tag.registry_pick"));
        UiScale.pinRowHeight(registryPick);
        if (tagRegistry != null) registryPick.setText(tagRegistry.identifier().toString());
        registryPick.addActionListener(e -> {
            if (tagRegistry == null) return;
            Window o = SwingUtilities.getWindowAncestor(registryPick);
            new SearchableChooserDialog<ResourceKey<? extends Registry<?>>>(o,
                    UiLang.get("registry_chooser.title"), tagRegistries, tagRegistry,
                    k -> k.identifier().toString(), /* icon */ null, picked -> {
                tagRegistry = picked;
                registryPick.setText(picked.identifier().toString());
                // The tag directory and the file-exists check depend on the registry, so the
                // preview and the error are recomputed.
                refresh();
            }).setVisible(true);
        });

        List<String> namespaces = workspace.namespaces();
        namespaceBox = new JComboBox<>(namespaces.toArray(new String[0]));
        namespaceBox.setEditable(true);
        // With no namespaces known, the editable combo starts with "minecraft" so the namespace
        // field is not empty.
        if (namespaces.isEmpty()) namespaceBox.setSelectedItem("minecraft");

        // Selecting a segment switches the side and rebuilds the concept list with no preselect,
        // so the first item of the new side becomes selected.
        SegmentedToggle sideToggle = UiStyle.segmented(new String[]{
                UiLang.get("new_content.side_data"), UiLang.get("new_content.side_resource")},
                null,
                side == SchemaEditor.Side.SERVER_DATA ? 0 : 1,
                index -> {
                    side = index == 0 ? SchemaEditor.Side.SERVER_DATA : SchemaEditor.Side.CLIENT_RESOURCES;
                    populateConcepts(null);
                });
        // Recommended segment: data packs get data (0), resource packs get resource (1), any other
        // kind gets -1.
        int recommended = switch (workspace.kind()) {
            case DATA_PACK -> 0;
            case RESOURCE_PACK -> 1;
            default -> -1;
        };
        sideToggle.setRecommended(recommended);

        JPanel form = new JPanel(new GridBagLayout());
        form.setBorder(BorderFactory.createEmptyBorder(
                UiScale.large(), UiScale.large(), UiScale.med(), UiScale.large()));
        GridBagConstraints gc = new GridBagConstraints();
        gc.insets = UiScale.insets(4, 4, 4, 4);
        gc.anchor = GridBagConstraints.WEST;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.gridx = 0;
        gc.gridy = 0;
        gc.gridwidth = 2;
        gc.fill = GridBagConstraints.NONE; // toggle pill: natural width, not stretched
        form.add(sideToggle, gc);
        gc.fill = GridBagConstraints.HORIZONTAL;
        // addRow sets gridwidth back to 1 after the toggle spanned both columns; each row puts the
        // label in column 0 and the field in column 1.
        addRow(form, gc, 1, new JLabel(UiLang.get("new_content.concept_label")), conceptPick);
        addRow(form, gc, 2, registryLabel, registryPick);
        addRow(form, gc, 3, namespaceLabel, namespaceBox);
        addRow(form, gc, 4, nameLabel, nameField);

        pathPreview.setFont(new Font(Font.MONOSPACED, Font.PLAIN, UiScale.px(13)));
        pathPreview.setForeground(UiTheme.mutedColor());
        // Preview and error labels span both columns below the input rows.
        gc.gridx = 0;
        gc.gridy = 5;
        gc.gridwidth = 2;
        form.add(pathPreview, gc);
        errorLabel.setForeground(UiTheme.errorColor());
        gc.gridy = 6;
        form.add(errorLabel, gc);

        JButton cancel = new JButton(UiLang.get("common.cancel"));
        cancel.addActionListener(e -> dispose());
        createButton.setIcon(UiICons.filePlus());
        createButton.addActionListener(e -> onCreate());
        Box buttons = UiStyle.dialogFooter(createButton, cancel);
        buttons.setBorder(BorderFactory.createEmptyBorder(0, UiScale.large(),
                UiScale.large(), UiScale.large()));

        JPanel content = new JPanel(new BorderLayout());
        content.add(form, BorderLayout.CENTER);
        content.add(buttons, BorderLayout.SOUTH);
        setContentPane(content);

        DocumentListener revalidate = Listeners.onChange(this::refresh);
        nameField.getDocument().addDocumentListener(revalidate);
        namespaceBox.addActionListener(e -> refresh());
        // Typing in the editable combo fires no action event, so its text field's document is also
        // watched and typed namespaces revalidate as the user types.
        if (namespaceBox.getEditor().getEditorComponent() instanceof JTextField nsField)
            nsField.getDocument().addDocumentListener(revalidate);

        // Runs refresh through populateConcepts, which sets the registry row's visibility for the
        // first concept before the dialog is measured.
        populateConcepts(preselect);
        UiStyle.finishDialog(this, createButton);
        // size for the two-row (tag) layout, then let the registry row hide for non-tag
        // concepts without the window wriggling on every selection change
        boolean tagShown = registryPick.isVisible();
        registryLabel.setVisible(true);
        registryPick.setVisible(true);
        pack();
        // Adds 48 scaled pixels of headroom above the packed height. Width is at least 560 scaled
        // pixels, and the dialog is not resizable, so hiding the registry row leaves the size
        // unchanged.
        int tallH = getHeight() + UiScale.px(48);
        registryLabel.setVisible(tagShown);
        registryPick.setVisible(tagShown);
        setMinimumSize(new Dimension(UiScale.px(560), tallH));
        setSize(Math.max(getWidth(), UiScale.px(560)), tallH);
        setResizable(false);
        setLocationRelativeTo(owner);
    }

    /**
     * Rebuild the concept items for the current side: a leading {@link Special#TAG} entry
     * (data side only) followed by this side's codec entries. Selects {@code preselect}
     * when still present, else the first item, then refreshes the context rows.
     */
    private void populateConcepts(@Nullable CodecEntry preselect) {
        conceptItems.clear();
        // Tags are offered only on the data side and only when at least one registry exists,
        // always as the first item.
        if (side == SchemaEditor.Side.SERVER_DATA && !tagRegistries.isEmpty())
            conceptItems.add(Special.TAG);
        for (CodecEntry e : creatable)
            if (e.side() == side) conceptItems.add(e);
        // A preselect from the other side is not in the list, so the first item is chosen instead.
        if (preselect != null && conceptItems.contains(preselect)) selectedConcept = preselect;
        else selectedConcept = conceptItems.isEmpty() ? null : conceptItems.get(0);
        updateConceptButton();
        refresh();
    }

    /**
     * Open the shared search-and-pick dialog for the concept (entry type / tag), same
     * pattern as the tag-registry picker.
     */
    private void openConceptChooser() {
        // With nothing to choose from, the chooser is not opened.
        if (conceptItems.isEmpty()) return;
        Window owner = SwingUtilities.getWindowAncestor(conceptPick);
        new SearchableChooserDialog<Object>(owner, UiLang.get("new_content.concept_title"),
                conceptItems, selectedConcept, this::conceptText, this::conceptIcon, picked -> {
            selectedConcept = picked;
            updateConceptButton();
            refresh();
        }).setVisible(true);
    }

    private void updateConceptButton() {
        conceptPick.setText(selectedConcept == null
                ? UiLang.get("new_content.pick_type") : conceptText(selectedConcept));
        conceptPick.setIcon(selectedConcept == null ? null : conceptIcon(selectedConcept));
    }

    private String conceptText(Object item) {
        if (item == Special.TAG) return UiLang.get("new_content.tag_option");
        // Unknown item types render as an empty label.
        return item instanceof CodecEntry e ? e.label() : "";
    }

    private @Nullable Icon conceptIcon(Object item) {
        if (item == Special.TAG) return UiICons.tag();
        // Codec entries without their own icon fall back to the generic file-plus icon.
        return item instanceof CodecEntry e
                ? (e.icon() != null ? e.icon() : UiICons.filePlus()) : null;
    }

    private static void addRow(JPanel form, GridBagConstraints gc, int row, JComponent label, JComponent field) {
        gc.gridwidth = 1;
        gc.gridx = 0;
        gc.gridy = row;
        gc.weightx = 0;
        form.add(label, gc);
        gc.gridx = 1;
        // The field column takes all extra width (weight 1) and the label column none.
        gc.weightx = 1;
        form.add(field, gc);
    }

    private @Nullable CodecEntry selectedEntry() {
        return selectedConcept instanceof CodecEntry e ? e : null;
    }

    private boolean tagSelected() {
        return selectedConcept == Special.TAG;
    }

    private String namespace() {
        // Reads the editor's current item, not the selected item, so namespace text typed but not
        // yet confirmed is used. It is trimmed and lowercased, for example " MyPack " becomes
        // "mypack".
        Object item = namespaceBox.getEditor().getItem();
        return item == null ? "" : item.toString().trim().toLowerCase(Locale.ROOT);
    }

    private String name() {
        // Lowercased before the suffix check, so "Foo.JSON" is caught too and goes through
        // FileNamesUtil.stem.
        String raw = nameField.getText().trim().toLowerCase(Locale.ROOT);
        return raw.endsWith(".json") ? FileNamesUtil.stem(raw) : raw;
    }

    /**
     * Validates namespace + name only; null when OK, else the reason.
     */
    private @Nullable String validateId(String ns, String name) {
        // Checks run in order and the first failure is returned: missing namespace, bad namespace,
        // missing name, then bad name.
        if (ns.isEmpty()) return UiLang.get("new_content.pick_namespace");
        if (!FileNamesUtil.isValidNamespace(ns))
            return UiLang.get("new_content.invalid_namespace", "a-z 0-9 _ . -");
        if (name.isEmpty()) return UiLang.get("new_content.type_name");
        if (!FileNamesUtil.isValidResourcePath(name))
            return UiLang.get("new_content.invalid_name", "a-z 0-9 _ . -");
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
            // same existing-file guard as for codec entries
            String tagsDir = tagRegistry == null ? "tags" : Registries.tagsDirPath(tagRegistry);
            String ph = ns.isEmpty() ? UiLang.get("new_content.namespace_placeholder") : ns;
            // Empty namespace or name parts show localized placeholders, so the preview always
            // reads as a full path.
            pathPreview.setText(
                    "data/" + ph + "/" + tagsDir + "/" + (name.isEmpty() ? UiLang.get("new_content.name_placeholder") : name) + ".json");
            error = tagRegistry == null ? UiLang.get("new_content.pick_type") : validateId(ns, name);
            if (error == null) {
                // The target file is resolved only once the id is valid, and an existing file
                // blocks creation.
                file = workspace.fileFor(SchemaEditor.Side.SERVER_DATA, ns, tagsDir, name);
                if (Files.exists(file)) error = UiLang.get("new_content.file_exists");
            }
        } else {
            CodecEntry entry = selectedEntry();
            // Treats a missing entry or one without a container directory as nothing picked and
            // blanks the preview.
            if (entry == null || entry.containerDir() == null) {
                error = UiLang.get("new_content.pick_type");
                pathPreview.setText(" ");
            } else {
                // The side's base folder is the first path segment, so each side's files go under
                // its own root.
                String dir = entry.side().base();
                pathPreview.setText(dir + "/"
                        + (ns.isEmpty() ? UiLang.get("new_content.namespace_placeholder") : ns) + "/" + entry.containerDir() + "/"
                        + (name.isEmpty() ? UiLang.get("new_content.name_placeholder") : name) + ".json");
                error = validateId(ns, name);
                if (error == null) {
                    file = workspace.fileFor(entry.side(), ns, entry.containerDir(), name);
                    if (Files.exists(file)) error = UiLang.get("new_content.file_exists");
                }
            }
        }
        errorLabel.setText(error == null ? " " : error);
        // Create is enabled only when refresh found no error.
        createButton.setEnabled(error == null);
        revalidate();
        repaint();
    }

    private void onCreate() {
        String ns = namespace();
        String name = name();
        // Repeats the refresh checks because a file may appear, or inputs change, between the last
        // refresh and the click. On any failure it returns quietly and the dialog stays open.
        if (validateId(ns, name) != null) return;
        if (tagSelected()) {
            if (tagRegistry == null) return;
            String tagsDir = Registries.tagsDirPath(tagRegistry);
            Path file = workspace.fileFor(SchemaEditor.Side.SERVER_DATA, ns, tagsDir, name);
            if (Files.exists(file)) return;
            // Tag result: null entry, the chosen registry, and always a server-data file.
            this.result = new Result(null, tagRegistry, ns, name, file);
            dispose();
            return;
        }
        CodecEntry entry = selectedEntry();
        if (entry == null || entry.containerDir() == null) return;
        Path file = workspace.fileFor(entry.side(), ns, entry.containerDir(), name);
        if (Files.exists(file)) return;
        this.result = new Result(entry, null, ns, name, file);
        dispose();
    }

    /**
     * Show the dialog; returns the validated choice (with its resolved file), or null
     * when cancelled / nothing is creatable.
     */
    static @Nullable Result show(JFrame owner, Workbench model, PackWorkspace workspace,
                                 @Nullable CodecEntry preselect) {
        // Entries without a container directory cannot be created and are dropped; if none remain,
        // the dialog is never shown.
        List<CodecEntry> creatable = model.entries().stream()
                .filter(e -> e.containerDir() != null).toList();
        if (creatable.isEmpty()) return null;
        NewContentDialog dialog = new NewContentDialog(owner, workspace, creatable, preselect);
        // The dialog is modal, so this call blocks until onCreate or cancel disposes it; result is
        // read after that.
        dialog.setVisible(true);
        return dialog.result;
    }
}
