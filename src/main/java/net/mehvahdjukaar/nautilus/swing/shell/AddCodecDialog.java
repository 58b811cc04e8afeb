/*
 * Runs a modal dialog that finds codec-typed fields on classes and returns the picked field as a
 * spec to persist plus an entry to install. show builds the widgets and wires them to two
 * runnables. doSearch runs CodecScanner.search on a SwingWorker and flattens the results into
 * class-header and field rows. commit resolves the selected field through ReflectiveCodecs, stores
 * the result and disposes the dialog. Because the dialog is application-modal, setVisible blocks
 * until commit or Cancel disposes it, and show then returns whatever commit stored.
 */
package net.mehvahdjukaar.nautilus.swing.shell;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;

import net.mehvahdjukaar.nautilus.SchemaEditor;
import net.mehvahdjukaar.nautilus.swing.toolkit.Listeners;
import net.mehvahdjukaar.nautilus.swing.toolkit.SegmentedToggle;
import net.mehvahdjukaar.nautilus.swing.toolkit.StyledLabels;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiICons;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiLang;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiScale;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiStyle;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiTheme;
import net.mehvahdjukaar.nautilus.workbench.CodecEntry;
import net.mehvahdjukaar.nautilus.workbench.CodecScanner;
import net.mehvahdjukaar.nautilus.workbench.CustomCodecSpec;
import net.mehvahdjukaar.nautilus.workbench.ReflectiveCodecs;
import net.mehvahdjukaar.nautilus.workbench.TextUtil;

import org.jetbrains.annotations.Nullable;

/**
 * Brings in an external codec that the built-in set doesn't cover. The first box
 * searches classes in the background, the second narrows their codec-typed fields;
 * picking a field resolves it by reflection and places it on the chosen side and
 * folder.
 */
final class AddCodecDialog {
    /**
     * Cap on classes asked of the scanner; when the returned list reaches this size the status
     * line asks the user to refine, since more classes may have matched.
     */
    private static final int RESULT_LIMIT = 150;

    /** One row of the flat result list: a class header or a codec-typed field. */
    private sealed interface Row {
        /**
         * Group rows are headers only: the selection listener, double-click handler and commit all
         * require a Field row. Field keeps its candidate so commit can read the class name.
         */
        record Group(CodecScanner.Candidate cls) implements Row {}
        record Field(CodecScanner.Candidate cls, String field) implements Row {}
    }

    /** A committed pick: the spec to persist plus the entry to install. */
    record Added(CustomCodecSpec spec, CodecEntry entry) {}

    private AddCodecDialog() {}

    /** @return the pick, or null on cancel. */
    static @Nullable Added show(@Nullable Window owner) {
        // Read once per dialog; class queries shorter than this never start a scan.
        int minQuery = CodecScanner.minQueryLength();
        JTextField classSearch = new JTextField(24);
        classSearch.putClientProperty("JTextField.placeholderText", UiLang.get("add_codec.class_placeholder"));
        classSearch.putClientProperty("JTextField.leadingIcon", UiICons.search());
        JTextField fieldSearch = new JTextField(24);
        fieldSearch.putClientProperty("JTextField.placeholderText", UiLang.get("add_codec.field_placeholder"));
        JButton searchButton = new JButton(UiLang.get("common.search"), UiICons.search());

        DefaultListModel<Row> listModel = new DefaultListModel<>();
        JList<Row> list = new JList<>(listModel);
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.setCellRenderer(new RowRenderer());
        JScrollPane listScroll = new JScrollPane(list);
        listScroll.setPreferredSize(new Dimension(UiScale.px(500), UiScale.px(320)));
        JLabel status = StyledLabels.mutedSmall(UiLang.get("add_codec.search_hint"));

        // Index 0 is resource pack and 1 is datapack; the no-op listener is fine because commit
        // reads the selection only when adding.
        SegmentedToggle sideToggle = UiStyle.segmented(new String[] {UiLang.get("side.resource_pack"), UiLang.get("side.datapack")}, null, 0, i -> {});
        JTextField dirField = new JTextField(20);
        dirField.putClientProperty("JTextField.placeholderText", UiLang.get("add_codec.folder_placeholder"));
        // Holds a single space rather than empty text so the label keeps its height, and the
        // selection listener resets it to the same space, so clearing an error doesn't shift the
        // layout.
        JLabel error = StyledLabels.of(" ", l -> l.setForeground(UiTheme.errorColor()));
        JDialog dialog = new JDialog(owner, UiLang.get("add_codec.title"), Dialog.ModalityType.APPLICATION_MODAL);

        // One-element holder so the commit lambda can publish the pick; show reads it after the
        // modal setVisible returns, and it stays null on Cancel or window close.
        Added[] result = {null};
        JButton add = UiStyle.primaryButton(UiLang.get("common.add"), null);
        // Enabled only while a Field row is selected, via the selection listener.
        add.setEnabled(false);
        JButton cancel = new JButton(UiLang.get("common.cancel"));
        @SuppressWarnings("unchecked")
        SwingWorker<List<CodecScanner.Candidate>, Void>[] active = (SwingWorker<List<CodecScanner.Candidate>, Void>[]) new SwingWorker[1];

        Runnable doSearch = () -> {
            String q = classSearch.getText().trim();
            // The field filter is captured now and applied only when results arrive. Editing the
            // field box therefore takes effect on the next search, not live.
            String fq = fieldSearch.getText().trim().toLowerCase(Locale.ROOT);
            // Any search invalidates the previous one.
            if (active[0] != null) active[0].cancel(true);
            // A too-short query empties the list and disables Add without scanning, so stale rows
            // never remain under a query that no longer matches them.
            if (q.length() < minQuery) {
                listModel.clear();
                status.setText(UiLang.get("add_codec.min_chars", minQuery));
                add.setEnabled(false);
                return;
            }
            status.setText(UiLang.get("add_codec.searching"));
            // Disabled while a scan runs and re-enabled only by the active worker's done.
            searchButton.setEnabled(false);
            SwingWorker<List<CodecScanner.Candidate>, Void> worker = new SwingWorker<>() {
                @Override protected List<CodecScanner.Candidate> doInBackground() {
                    // Runs off the event thread with the query text captured before the worker
                    // started.
                    return CodecScanner.search(q, RESULT_LIMIT);
                }
                @Override protected void done() {
                    // Only the request that is still active may paint; a superseded search
                    // whose scan happened to finish must stay invisible.
                    if (this != active[0]) return;
                    searchButton.setEnabled(true);
                    List<CodecScanner.Candidate> classes;
                    try {
                        // get rethrows a failure from the scan or a cancellation; the list is then
                        // left untouched and only the status shows the message.
                        classes = get();
                    } catch (Exception ex) {
                        status.setText(UiLang.get("add_codec.search_failed", ex.getMessage()));
                        return;
                    }
                    int classCount = 0, fieldCount = 0;
                    listModel.clear();
                    for (CodecScanner.Candidate c : classes) {
                        // Example: with filter "shape" and fields CODEC and SHAPE_CODEC, only
                        // SHAPE_CODEC survives. A class with no surviving field is skipped
                        // entirely, so a header never appears without fields under it.
                        var fields = fq.isEmpty() ? c.codecFields()
                            : c.codecFields().stream().filter(f -> f.toLowerCase(Locale.ROOT).contains(fq)).toList();
                        if (fields.isEmpty()) continue;
                        classCount++;
                        fieldCount += fields.size();
                        listModel.addElement(new Row.Group(c));
                        for (String f : fields) listModel.addElement(new Row.Field(c, f));
                    }
                    // Example: three matching fields across two classes reads "3 fields in 2
                    // classes", with the refine hint appended when the scanner returned a full
                    // RESULT_LIMIT of classes.
                    status.setText(fieldCount == 0
                        ? UiLang.get("add_codec.no_fields")
                        : fieldCount + (fieldCount == 1 ? " field in " : " fields in ")
                            + classCount + (classCount == 1 ? " class" : " classes")
                            + (classes.size() >= RESULT_LIMIT ? " - refine to narrow" : ""));
                    // Preselecting a field lets Enter or Add commit at once; the selection
                    // listener enables Add as a side effect.
                    selectFirstField(list);
                }
            };
            // Recorded before execute so this worker's done passes the identity check, and a later
            // search can find it here to cancel.
            active[0] = worker;
            worker.execute();
        };

        Runnable commit = () -> {
            // Headers or no selection do nothing, so Enter on a header row is ignored.
            if (!(list.getSelectedValue() instanceof Row.Field pick)) return;
            String dir = dirField.getText().trim();
            SchemaEditor.Side side = sideToggle.getSelected() == 1 ? SchemaEditor.Side.SERVER_DATA : SchemaEditor.Side.CLIENT_RESOURCES;
            // Reflection runs on the event thread; an Err keeps the dialog open with its message
            // shown.
            var r = ReflectiveCodecs.resolve(pick.cls().className(), pick.field());
            if (r instanceof ReflectiveCodecs.Result.Err err) {
                // Stay open and show why the field could not be resolved.
                error.setText(err.message());
                // Re-packs so a longer error message gets room.
                dialog.pack();
                return;
            }
            ReflectiveCodecs.Result.Ok ok = (ReflectiveCodecs.Result.Ok) r;
            // A blank folder is stored as null; the display label is the resolver's label passed
            // through TextUtil.humanize.
            CustomCodecSpec spec = new CustomCodecSpec(pick.cls().className(), pick.field(), side,
                dir.isEmpty() ? null : dir, TextUtil.humanize(ok.label()));
            result[0] = new Added(spec, ReflectiveCodecs.entryFrom(spec, ok));
            // Disposing ends the modal wait inside show, which then returns result[0].
            dialog.dispose();
        };

        searchButton.addActionListener(e -> doSearch.run());
        classSearch.addActionListener(e -> doSearch.run());
        fieldSearch.addActionListener(e -> doSearch.run());
        // Any selection change also clears a previous resolve error, since it belonged to the old
        // pick.
        list.addListSelectionListener(e -> {
            add.setEnabled(list.getSelectedValue() instanceof Row.Field);
            error.setText(" ");
        });
        list.addMouseListener(new MouseAdapter() {
            @Override public void mouseClicked(MouseEvent e) {
                // The first click of a double-click already selected the row, so the Field check
                // sees the clicked row.
                if (e.getClickCount() == 2 && list.getSelectedValue() instanceof Row.Field) commit.run();
            }
        });
        // Enter on the list commits the selected field, sharing commit's guard against header
        // rows.
        Listeners.bindKey(list, 0, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "commit", commit);
        add.addActionListener(e -> commit.run());
        cancel.addActionListener(e -> dialog.dispose());

        // Top half: the two search boxes over the result list.
        JPanel searchBoxes = new JPanel(new GridBagLayout());
        GridBagConstraints g = new GridBagConstraints();
        g.gridx = 0; g.gridy = 0; g.weightx = 1; g.fill = GridBagConstraints.HORIZONTAL;
        g.insets = new Insets(0, 0, UiScale.small(), UiScale.small());
        searchBoxes.add(classSearch, g);
        // Row 0 puts the stretching class box beside the fixed-size button; row 1 spans the field
        // filter across both columns.
        g.gridx = 1; g.weightx = 0; g.fill = GridBagConstraints.NONE; g.insets = new Insets(0, 0, UiScale.small(), 0);
        searchBoxes.add(searchButton, g);
        g.gridx = 0; g.gridy = 1; g.gridwidth = 2; g.weightx = 1; g.fill = GridBagConstraints.HORIZONTAL;
        g.insets = new Insets(0, 0, 0, 0);
        searchBoxes.add(fieldSearch, g);

        JPanel top = new JPanel(new BorderLayout(0, UiScale.small()));
        top.setBorder(BorderFactory.createEmptyBorder(UiScale.med(), UiScale.med(), 0, UiScale.med()));
        top.add(searchBoxes, BorderLayout.NORTH);
        top.add(listScroll, BorderLayout.CENTER);
        top.add(status, BorderLayout.SOUTH);

        // Bottom half: the placement controls - they decide where the added codec
        // lands - then the error slot and the Cancel/Add row.
        JPanel meta = new JPanel(new GridBagLayout());
        meta.setBorder(BorderFactory.createEmptyBorder(UiScale.med(), UiScale.med(), 0, UiScale.med()));
        addRow(meta, 0, UiLang.get("common.side"), sideToggle);
        addRow(meta, 1, UiLang.get("common.folder"), dirField);
        JPanel buttons = new JPanel(new BorderLayout());
        buttons.setBorder(BorderFactory.createEmptyBorder(UiScale.small(), UiScale.med(), UiScale.med(), UiScale.med()));
        Box right = Box.createHorizontalBox();
        right.add(cancel); right.add(Box.createHorizontalStrut(UiScale.small())); right.add(add);
        buttons.add(StyledLabels.mutedSmall("Placement - used when the codec is added"), BorderLayout.WEST);
        buttons.add(right, BorderLayout.EAST);

        JPanel south = new JPanel(new BorderLayout());
        JPanel errorWrap = new JPanel(new BorderLayout());
        errorWrap.setBorder(BorderFactory.createEmptyBorder(0, UiScale.med(), 0, UiScale.med()));
        errorWrap.add(error, BorderLayout.CENTER);
        south.add(meta, BorderLayout.NORTH);
        south.add(errorWrap, BorderLayout.CENTER);
        south.add(buttons, BorderLayout.SOUTH);

        JPanel content = new JPanel(new BorderLayout());
        content.add(top, BorderLayout.CENTER);
        content.add(south, BorderLayout.SOUTH);
        dialog.setContentPane(content);
        // Packed before positioning so centering on the owner uses the final size.
        dialog.pack();
        dialog.setLocationRelativeTo(owner);
        classSearch.requestFocusInWindow();
        // Blocks here until the dialog is disposed.
        dialog.setVisible(true);
        return result[0];
    }

    /**
     * Scans from the top and selects and scrolls to the first Field row; if there is none, the
     * list was just cleared, so nothing stays selected and Add stays disabled.
     */
    private static void selectFirstField(JList<Row> list) {
        DefaultListModel<Row> model = (DefaultListModel<Row>) list.getModel();
        for (int i = 0; i < model.size(); i++) {
            if (model.get(i) instanceof Row.Field) {
                list.setSelectedIndex(i);
                list.ensureIndexIsVisible(i);
                return;
            }
        }
    }

    /**
     * Lays one form row: right-aligned label in column 0 and a horizontally stretching field in
     * column 1 at the given grid row.
     */
    private static void addRow(JPanel form, int row, String label, JComponent field) {
        GridBagConstraints lc = new GridBagConstraints();
        lc.gridx = 0; lc.gridy = row; lc.anchor = GridBagConstraints.LINE_END;
        lc.insets = new Insets(UiScale.small(), 0, UiScale.small(), UiScale.med());
        form.add(new JLabel(label, SwingConstants.RIGHT), lc);
        GridBagConstraints fc = new GridBagConstraints();
        fc.gridx = 1; fc.gridy = row; fc.weightx = 1; fc.fill = GridBagConstraints.HORIZONTAL;
        fc.insets = new Insets(UiScale.small(), 0, UiScale.small(), 0);
        form.add(field, fc);
    }

    // Class rows render as bold headers with their package; field rows are indented beneath.
    private static final class RowRenderer extends DefaultListCellRenderer {
        @Override public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean selected, boolean focused) {
            // The super call applies the normal selection colours. Group rows then force the list
            // background and accent text so headers never look selected, while field rows keep
            // those colours.
            super.getListCellRendererComponent(list, value, index, selected, focused);
            if (value instanceof Row.Group(CodecScanner.Candidate c)) {
                // An empty package name adds no grey span, leaving just the bold simple name.
                String pkg = c.packageName().isEmpty() ? ""
                    : "  <span style='color:" + UiTheme.toHex(UiTheme.mutedColor()) + "'>" + c.packageName() + "</span>";
                setText("<html><b>" + c.simpleName() + "</b>" + pkg + "</html>");
                setBackground(list.getBackground());
                setForeground(UiTheme.accentColor());
                setBorder(BorderFactory.createEmptyBorder(UiScale.px(4), UiScale.small(), UiScale.px(1), UiScale.small()));
            } else if (value instanceof Row.Field(var ignored, String field)) {
                setText(field);
                // The large left inset indents fields under their class header.
                setBorder(BorderFactory.createEmptyBorder(UiScale.px(2), UiScale.large(), UiScale.px(2), UiScale.small()));
            }
            return this;
        }
    }
}
