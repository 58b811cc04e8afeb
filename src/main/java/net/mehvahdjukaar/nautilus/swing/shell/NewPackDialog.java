/*
 * Builds a modal Swing dialog that collects the settings for a new resource or data pack and hands
 * them back as a Result. The constructor lays out a two-column GridBag form and wires every input
 * to refresh. refresh recomputes the target path preview and the first validation error, and
 * enables Create only when there is none. Switching the pack type through onTypeChanged rebuilds
 * the location list and resets the format from GameHost. onCreate packs the current values into
 * result and disposes the dialog, which lets the blocking setVisible call in show return.
 */
package net.mehvahdjukaar.nautilus.swing.shell;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.stream.Stream;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;

import net.mehvahdjukaar.nautilus.GameHost;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiICons;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiLang;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiScale;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiStyle;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiTheme;
import net.mehvahdjukaar.nautilus.workbench.EditorPrefs;
import net.mehvahdjukaar.nautilus.workbench.FileNamesUtil;
import net.mehvahdjukaar.nautilus.workbench.PackWorkspace;

import org.jetbrains.annotations.Nullable;

/**
 * Dialog to create a resource or data pack: big type cards (resources vs. data), name,
 * location (world datapacks, resourcepacks, or any custom folder), format, description,
 * namespace, optional pack icon. Returns the choices as a {@link Result}.
 */
final class NewPackDialog extends JDialog {

    /**
     * firstNamespace is null when the namespace field was left blank, and iconSource is null when
     * no icon was picked or it was cleared.
     */
    record Result(Path targetDir, PackWorkspace.Kind kind, String description, int packFormat, @org.jetbrains.annotations.Nullable String firstNamespace, @org.jetbrains.annotations.Nullable Path iconSource) {
        public @org.jetbrains.annotations.Nullable String firstNamespace() {
            return firstNamespace;
        }

        public @org.jetbrains.annotations.Nullable Path iconSource() {
            return iconSource;
        }
    }

    /** A known location the pack can be created in, shown by {@link Dest#toString()}. */
    private record Dest(String label, Path base) {
        @Override
        public String toString() {
            return label;
        }
    }

    private final JTextField nameField = new JTextField();
    private final JComboBox<Dest> destBox = new JComboBox<>();
    /**
     * The format spinner only accepts whole numbers from 1 to 9999; onTypeChanged overwrites it
     * with the game's current format for the chosen side.
     */
    private final JSpinner formatSpinner = new JSpinner(new SpinnerNumberModel(1, 1, 9999, 1));
    private final JTextField descriptionField = new JTextField();
    private final JTextField namespaceField = new JTextField();
    private final JLabel iconLabel = new JLabel();
    private final JLabel pathPreview = new JLabel(" ");
    private final JLabel errorLabel = new JLabel(" ");
    private final JButton createButton = UiStyle.primaryButton(UiLang.get("common.create"), UiICons.filePlus());

    private PackWorkspace.Kind selectedKind = PackWorkspace.Kind.RESOURCE_PACK;
    /**
     * Holds the format last read from GameHost in onTypeChanged.
     */
    private int inferredFormat = 1;
    /**
     * Survives pack-type switches, so a folder picked once stays listed for both kinds.
     */
    private @Nullable Path customBase;
    private @Nullable Path iconSource;
    /**
     * Stays null unless onCreate runs, which is how show tells a cancel from a create.
     */
    private @Nullable Result result;

    private NewPackDialog(JFrame owner) {
        super(owner, UiLang.get("new_pack.title"), true);

        JPanel form = new JPanel(new GridBagLayout());
        form.setBorder(BorderFactory.createEmptyBorder(UiScale.large(), UiScale.large(), UiScale.med(), UiScale.large()));
        GridBagConstraints gc = new GridBagConstraints();
        gc.insets = UiScale.insets(4, 4, 4, 4);
        gc.anchor = GridBagConstraints.WEST;
        gc.fill = GridBagConstraints.HORIZONTAL;
        int row = 0;

        // --- type cards ---
        gc.gridx = 0;
        // The cards span both columns with fill NONE and a centred anchor so their fixed size is
        // kept; fill and anchor are restored afterwards because addRow expects HORIZONTAL and
        // WEST.
        gc.gridy = row++;
        gc.gridwidth = 2;
        gc.fill = GridBagConstraints.NONE;
        gc.anchor = GridBagConstraints.CENTER;
        form.add(typeCards(), gc);
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.anchor = GridBagConstraints.WEST;

        addRow(form, gc, row++, UiLang.get("new_pack.name_label"), nameField);
        addRow(form, gc, row++, UiLang.get("new_pack.location_label"), destRow());
        addRow(form, gc, row++, UiLang.get("new_pack.format_label"), formatSpinner);
        addRow(form, gc, row++, UiLang.get("new_pack.description_label"), descriptionField);
        addRow(form, gc, row++, UiLang.get("new_pack.namespace_label"), namespaceField);
        addRow(form, gc, row++, UiLang.get("new_pack.icon_label"), iconRow());

        // --- preview + error ---
        pathPreview.setFont(new Font(Font.MONOSPACED, Font.PLAIN, UiScale.px(13)));
        pathPreview.setForeground(UiTheme.mutedColor());
        // gc still carries gridx 1 and gridwidth 1 from the last addRow, so the preview and error
        // lines sit in the field column.
        gc.gridy = row++;
        form.add(pathPreview, gc);
        errorLabel.setForeground(UiTheme.errorColor());
        gc.gridy = row;
        form.add(errorLabel, gc);

        String player = GameHost.playerName();
        // With no player name the description stays empty, and onCreate then falls back to the
        // pack name.
        if (player != null) {
            descriptionField.setText(UiLang.get("new_pack.description_by", player));
        }

        // --- buttons ---
        JButton cancel = new JButton(UiLang.get("common.cancel"));
        cancel.addActionListener(e -> dispose());
        createButton.addActionListener(e -> onCreate());
        Box buttons = UiStyle.dialogFooter(createButton, cancel);
        buttons.setBorder(BorderFactory.createEmptyBorder(0, UiScale.large(), UiScale.large(), UiScale.large()));

        JPanel content = new JPanel(new BorderLayout());
        content.add(form, BorderLayout.CENTER);
        content.add(buttons, BorderLayout.SOUTH);
        setContentPane(content);

        // Text edits and location changes all run refresh, so the error line and Create button
        // track every keystroke.
        javax.swing.event.DocumentListener revalidate = net.mehvahdjukaar.nautilus.swing.toolkit.Listeners.onChange(this::refresh);
        nameField.getDocument().addDocumentListener(revalidate);
        descriptionField.getDocument().addDocumentListener(revalidate);
        namespaceField.getDocument().addDocumentListener(revalidate);
        destBox.addActionListener(e -> refresh());
        // Fills the location list and format and runs the first refresh before the dialog is
        // sized, so the preferred size already includes the populated combo box.
        onTypeChanged();

        UiStyle.finishDialog(this, createButton);
        // Width is at least 560 scaled pixels, and the height comes from the laid-out preferred
        // size.
        setMinimumSize(new Dimension(UiScale.px(560), getPreferredSize().height));
        setSize(Math.max(getWidth(), UiScale.px(560)), getHeight());
        setLocationRelativeTo(owner);
    }

    // ================================================================
    // build
    // ================================================================

    /** Two big selectable cards for the pack type. */
    private JComponent typeCards() {
        JToggleButton resource = typeCard(PackWorkspace.Kind.RESOURCE_PACK, "palette",
                UiLang.get("new_pack.type_resource"));
        JToggleButton data = typeCard(PackWorkspace.Kind.DATA_PACK, "boxes",
                UiLang.get("new_pack.type_data"));
        // Preselected to match the default selectedKind of RESOURCE_PACK; the ButtonGroup then
        // keeps exactly one card selected.
        resource.setSelected(true);
        ButtonGroup group = new ButtonGroup();
        group.add(resource);
        group.add(data);

        Box box = Box.createHorizontalBox();
        box.add(resource);
        box.add(Box.createHorizontalStrut(UiScale.med()));
        box.add(data);
        return box;
    }

    private JToggleButton typeCard(PackWorkspace.Kind kind, String iconName, String title) {
        JToggleButton card = new JToggleButton(title);
        card.setVerticalTextPosition(SwingConstants.BOTTOM);
        card.setHorizontalTextPosition(SwingConstants.CENTER);
        card.setHorizontalAlignment(SwingConstants.CENTER);
        card.setIconTextGap(UiScale.med());
        // Not focusable, so clicking a card does not take focus from the form fields.
        card.setFocusable(false);
        card.setFont(UiScale.labelFont(Font.BOLD, 1.0f));
        // Fixed card size so the two cards are always identical.
        Dimension size = new Dimension(UiScale.px(188), UiScale.px(118));
        card.setPreferredSize(size);
        card.setMinimumSize(size);
        card.setMaximumSize(size);
        // Centred vertically too.
        card.setAlignmentY(0.5f);
        int iconPx = UiScale.px(40);
        // Item events fire on deselect as well as select, so when the group unselects one card it
        // drops back to the plain icon and default colour.
        Runnable syncStyle = () -> {
            card.setIcon(card.isSelected() ? UiICons.sizedAccent(iconName, iconPx) : UiICons.sized(iconName, iconPx));
            card.setForeground(card.isSelected() ? UiTheme.accentColor() : null);
        };
        card.addItemListener(e -> syncStyle.run());
        syncStyle.run();
        // Only a user click fires this action, so the programmatic setSelected in typeCards does
        // not run onTypeChanged a second time.
        card.addActionListener(e -> {
            selectedKind = kind;
            onTypeChanged();
        });
        return card;
    }

    private JComponent destRow() {
        JButton browse = new JButton(UiLang.get("new_pack.browse"));
        browse.addActionListener(e -> chooseCustomBase());
        Box box = Box.createHorizontalBox();
        box.add(destBox);
        box.add(Box.createHorizontalStrut(UiScale.small()));
        box.add(browse);
        return box;
    }

    /** A 40x40 icon swatch on the left; Choose/Clear side by side and centred beside it. */
    private JComponent iconRow() {
        Dimension swatch = new Dimension(UiScale.px(40), UiScale.px(40));
        iconLabel.setPreferredSize(swatch);
        iconLabel.setMinimumSize(swatch);
        iconLabel.setMaximumSize(swatch);
        iconLabel.setHorizontalAlignment(SwingConstants.CENTER);
        iconLabel.setBorder(UiTheme.hairlineBorder());
        JButton choose = new JButton(UiLang.get("new_pack.choose_icon"));
        choose.addActionListener(e -> chooseIcon());
        JButton clear = new JButton(UiLang.get("new_pack.clear_icon"));
        clear.addActionListener(e -> {
            // Clearing touches only the icon state; an earlier bad_icon message stays until the
            // next refresh rewrites the error line.
            iconSource = null;
            iconLabel.setIcon(null);
        });

        iconLabel.setAlignmentY(0.5f);
        choose.setAlignmentY(0.5f);
        clear.setAlignmentY(0.5f);
        Box box = Box.createHorizontalBox();
        box.add(iconLabel);
        box.add(Box.createHorizontalStrut(UiScale.med()));
        box.add(choose);
        box.add(Box.createHorizontalStrut(UiScale.small()));
        box.add(clear);
        box.add(Box.createHorizontalGlue());
        return box;
    }

    /**
     * Mutates the shared constraints and leaves gridx at 1 and weightx at 1 for whatever the
     * caller adds next.
     */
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

    // ================================================================
    // logic
    // ================================================================

    /** Refill locations and reset the format to the game's current one when the pack type changes. */
    private void onTypeChanged() {
        // Data packs use the server-data side, everything else the client-resources side; this
        // choice drives the format reset below.
        net.mehvahdjukaar.nautilus.SchemaEditor.Side side = selectedKind == PackWorkspace.Kind.DATA_PACK
                ? net.mehvahdjukaar.nautilus.SchemaEditor.Side.SERVER_DATA
                : net.mehvahdjukaar.nautilus.SchemaEditor.Side.CLIENT_RESOURCES;

        List<Dest> dests = new ArrayList<>();
        Path preferred = selectedKind == PackWorkspace.Kind.DATA_PACK
                ? GameHost.worldDatapackDir() : GameHost.resourcePackDir();
        // A missing game folder is simply left out; if there is no custom folder either, the list
        // is empty and refresh reports pick_location.
        if (preferred != null) {
            dests.add(new Dest(UiLang.get(selectedKind == PackWorkspace.Kind.DATA_PACK
                    ? "new_pack.dest_world_datapacks" : "new_pack.dest_resourcepacks"), preferred));
        }
        if (customBase != null) {
            dests.add(new Dest(UiLang.get("new_pack.dest_custom", customBase), customBase));
        }
        destBox.removeAllItems();
        for (Dest d : dests) destBox.addItem(d);
        // Example: a data pack with a world open and a custom folder gives two entries, so index
        // 1, the custom folder, is selected.
        if (!dests.isEmpty()) {
            // Select the last entry: the custom folder when one was chosen.
            destBox.setSelectedIndex(dests.size() - 1);
        }

        // Runs on every type switch, so a format the user typed is replaced by the game's value
        // for the new side.
        inferredFormat = GameHost.currentPackFormat(side);
        formatSpinner.setValue(inferredFormat);
        refresh();
    }

    private void chooseCustomBase() {
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle(UiLang.get("new_pack.pick_folder"));
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        String last = EditorPrefs.lastPackDir();
        if (last != null) {
            chooser.setCurrentDirectory(new java.io.File(last));
        }
        // Cancelling leaves customBase and the list untouched.
        if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) return;
        java.io.File dir = chooser.getSelectedFile();
        if (dir == null) return;
        customBase = dir.toPath();
        // Rebuilding the list makes the new folder the selected last entry, and also resets the
        // format spinner.
        onTypeChanged();
    }

    private void chooseIcon() {
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle(UiLang.get("new_pack.pick_icon"));
        String last = EditorPrefs.lastPackDir();
        if (last != null) {
            chooser.setCurrentDirectory(new java.io.File(last));
        }
        if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) return;
        java.io.File file = chooser.getSelectedFile();
        if (file == null) return;
        try {
            // ImageIO.read returns null when no installed reader handles the file, which is
            // reported like a read failure.
            BufferedImage img = javax.imageio.ImageIO.read(file);
            // On failure iconSource and the swatch keep any previous icon, and the Create button
            // is not affected.
            if (img == null) {
                errorLabel.setText(UiLang.get("new_pack.bad_icon"));
                return;
            }
            iconSource = file.toPath();
            // A 36px thumbnail fits inside the 40px bordered swatch.
            Image thumb = img.getScaledInstance(UiScale.px(36), UiScale.px(36), Image.SCALE_SMOOTH);
            iconLabel.setIcon(new ImageIcon(thumb));
        } catch (Exception ex) {
            errorLabel.setText(UiLang.get("new_pack.bad_icon"));
        }
    }

    private String name() {
        return nameField.getText().trim();
    }

    private String namespace() {
        // Lowercased with the root locale, so "MyMod" is validated and returned as "mymod"
        // regardless of the system language.
        return namespaceField.getText().trim().toLowerCase(Locale.ROOT);
    }

    /** Pack names become a single folder, so no slashes. */
    private static boolean isValidFolderName(String s) {
        // Letters, digits, space, underscore, dot and hyphen only; "My Pack" passes, "a/b" fails.
        return !s.isEmpty() && s.matches("[a-zA-Z0-9 _.\\-]+");
    }

    private @Nullable Path targetDir() {
        Dest dest = (Dest) destBox.getSelectedItem();
        String name = name();
        // Null when no location is listed or the name is blank, which both refresh and onCreate
        // treat as nothing to create.
        if (dest == null || name.isEmpty()) return null;
        return dest.base().resolve(name);
    }

    private void refresh() {
        String name = name();
        Dest dest = (Dest) destBox.getSelectedItem();
        Path target = targetDir();
        String ns = namespace();
        pathPreview.setText(target != null
                ? target.resolve("pack.mcmeta").toString()
                : UiLang.get("new_pack.path_placeholder"));

        // Checks run in order and only the first failure is shown; the namespace is optional, so a
        // blank one skips its check.
        String error = null;
        if (name.isEmpty()) error = UiLang.get("new_pack.type_name");
        else if (!isValidFolderName(name)) error = UiLang.get("new_pack.invalid_name");
        else if (dest == null) error = UiLang.get("new_pack.pick_location");
        else if (!ns.isEmpty() && !FileNamesUtil.isValidNamespace(ns))
            error = UiLang.get("new_pack.invalid_namespace", "a-z 0-9 _ . -");
        else if (target != null && isNonEmptyDir(target)) error = UiLang.get("new_pack.folder_exists");

        errorLabel.setText(error == null ? " " : error);
        createButton.setEnabled(error == null);
    }

    private static boolean isNonEmptyDir(Path dir) {
        // A missing path or a plain file counts as not occupied.
        if (!Files.isDirectory(dir)) return false;
        try (Stream<Path> stream = Files.list(dir)) {
            return stream.findAny().isPresent();
        } catch (Exception e) {
            // A folder that cannot be listed is treated as occupied, so refresh blocks creation
            // there.
            return true;
        }
    }

    private void onCreate() {
        Path target = targetDir();
        // Re-checks the button state so a stale click cannot build a Result while refresh reports
        // an error.
        if (target == null || !createButton.isEnabled()) return;
        String desc = descriptionField.getText().trim();
        if (desc.isEmpty()) desc = name();
        String ns = namespace();
        result = new Result(target, selectedKind, desc,
                (Integer) formatSpinner.getValue(), ns.isEmpty() ? null : ns, iconSource);
        dispose();
    }

    /** Shows the dialog modally and returns what the user chose, or null if cancelled. */
    static @Nullable Result show(JFrame owner) {
        NewPackDialog dialog = new NewPackDialog(owner);
        dialog.setVisible(true);
        return dialog.result;
    }
}
