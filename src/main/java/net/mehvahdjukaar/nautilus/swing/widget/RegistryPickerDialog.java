/*
 * Shows a modal dialog that lists the ids of one registry's entries, as seen from the given side,
 * so the user can choose one. The constructor gathers and sorts all entries once into allEntries.
 * refilter copies the subset matching the search text into the list model and runs again on every
 * edit of the field. OK or a double-click goes through confirm, which passes the selected id to
 * onPick and closes the dialog; Cancel closes without calling back. Rows get an icon when snapshot
 * subjects exist for the registry.
 */
package net.mehvahdjukaar.nautilus.swing.widget;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;
import java.util.function.Function;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import net.mehvahdjukaar.nautilus.SchemaEditor;
import net.mehvahdjukaar.nautilus.render.RenderSubject;
import net.mehvahdjukaar.nautilus.render.SnapshotSubjects;
import net.mehvahdjukaar.nautilus.swing.toolkit.EditorOps;
import net.mehvahdjukaar.nautilus.swing.toolkit.Listeners;
import net.mehvahdjukaar.nautilus.swing.toolkit.SnapshotListRenderer;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiLang;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiScale;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiStyle;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiTheme;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_5321;

import org.jetbrains.annotations.Nullable;

/**
 * Modal registry picker: shows every entry currently in the registry with a
 * one-line text filter. Registries with render subjects get a small icon per
 * row. Buttons: OK / Cancel.
 */
public final class RegistryPickerDialog extends JDialog {

    /**
     * Sorted snapshot of the entries, taken at construction and never reloaded, so later registry
     * changes do not appear while the dialog is open.
     */
    private final List<class_2960> allEntries;
    private final DefaultListModel<class_2960> listModel = new DefaultListModel<>();
    private final JList<class_2960> list = new JList<>(listModel);
    private final JTextField search = UiStyle.searchField(UiLang.get("picker.filter"));
    /**
     * Called at most once per dialog, and only with a non-null id, from confirm.
     */
    private final Consumer<class_2960> onPick;

    public RegistryPickerDialog(@Nullable Frame owner,
                                class_5321<? extends class_2378<?>> registryKey,
                                SchemaEditor.Side side,
                                @Nullable class_2960 initial,
                                Consumer<class_2960> onPick) {
        // The final true makes the dialog modal, so the caller's window waits until it is
        // disposed.
        super(owner, UiLang.get("picker.title", registryKey.method_29177()), true);
        this.onPick = onPick;
        this.allEntries = collectEntries(registryKey, side);

        JPanel content = new JPanel(new BorderLayout(0, UiScale.med()));
        content.setBorder(BorderFactory.createEmptyBorder(UiScale.large(), UiScale.large(),
                UiScale.large(), UiScale.large()));

        JPanel north = new JPanel(new BorderLayout(0, UiScale.med()));
        JLabel title = new JLabel(registryKey.method_29177().toString());
        title.setFont(UiScale.deriveFont(title.getFont(), java.awt.Font.BOLD, 2f));
        north.add(title, BorderLayout.NORTH);
        north.add(search, BorderLayout.CENTER);
        content.add(north, BorderLayout.NORTH);

        list.setVisibleRowCount(20);
        // Compute once — stable for this dialog. Text-only registries
        // get a tight row; icon registries force the row to fit the icon.
        int fontH = list.getFontMetrics(list.getFont()).getHeight();
        int rowH = fontH + UiScale.small();
        Function<class_2960, RenderSubject> subjects =
                SnapshotSubjects.forRegistry(registryKey);
        // A null result means the registry has no render subjects, so the default text renderer
        // and the tight text row are kept.
        if (subjects != null) {
            int iconPx = UiScale.px(16);
            list.setCellRenderer(new SnapshotListRenderer(
                    list, subjects, iconPx));
            // The row must fit whichever is taller, the text or the icon; for example a font
            // height of 14 and an icon of 16 give 16 + UiScale.small().
            rowH = Math.max(fontH, iconPx) + UiScale.small();
        }
        // With a fixed height the JList sizes every row the same without asking the renderer for
        // each cell.
        list.setFixedCellHeight(rowH);
        JScrollPane scroll = new JScrollPane(list);
        scroll.setBorder(UiTheme.hairlineBorder());
        scroll.setPreferredSize(UiScale.dim(440, 460));
        content.add(scroll, BorderLayout.CENTER);

        // The warning goes into the north panel under the search field, so the list area keeps its
        // size.
        if (allEntries.isEmpty()) {
            // Empty registry — client-resource registries get their own message.
            String msg = side == SchemaEditor.Side.CLIENT_RESOURCES
                    ? UiLang.get("picker.no_entries_client")
                    : UiLang.get("picker.no_entries");
            JLabel warn = new JLabel(msg);
            warn.setForeground(UiTheme.errorColor());
            warn.setBorder(BorderFactory.createEmptyBorder(UiScale.small(), 0, 0, 0));
            north.add(warn, BorderLayout.SOUTH);
        }

        JButton ok = UiStyle.primaryButton(UiLang.get("common.ok"), null);
        JButton cancel = new JButton(UiLang.get("common.cancel"));
        ok.addActionListener(e -> confirm());
        cancel.addActionListener(e -> dispose());
        content.add(UiStyle.dialogFooter(ok, cancel), BorderLayout.SOUTH);

        setContentPane(content);

        list.addMouseListener(new MouseAdapter() {
            @Override public void mouseClicked(MouseEvent e) {
                // A double-click confirms whatever row is selected, the same as pressing OK.
                if (e.getClickCount() == 2) confirm();
            }
        });
        search.getDocument().addDocumentListener(Listeners.onChange(this::refilter));
        // The model is empty until this first call, so it must run before the initial selection is
        // applied or setSelectedValue would find nothing.
        refilter();
        // If initial is not among the entries no row is selected; the true argument scrolls a
        // match into view.
        if (initial != null) list.setSelectedValue(initial, true);

        UiStyle.finishDialog(this, ok);
    }

    private void confirm() {
        // With no selection, for example when the filter matched nothing, the dialog closes
        // without calling onPick.
        class_2960 picked = list.getSelectedValue();
        if (picked != null) onPick.accept(picked);
        dispose();
    }

    private void refilter() {
        // Matching is a case-insensitive substring test using Locale.ROOT, and an empty query
        // keeps every entry; for example 'STONE' keeps any id whose text contains 'stone'. The
        // model is cleared first, so each edit drops the previous selection.
        String q = search.getText().toLowerCase(Locale.ROOT);
        listModel.clear();
        for (class_2960 id : allEntries) {
            if (!q.isEmpty() && !id.toString().toLowerCase(Locale.ROOT).contains(q)) continue;
            listModel.addElement(id);
        }
    }

    private static List<class_2960> collectEntries(class_5321<? extends class_2378<?>> registryKey,
                                                   SchemaEditor.Side side) {
        List<class_2960> out = new ArrayList<>();
        // If the side's registries hold no lookup for this key the list stays empty, and the
        // constructor then shows its warning label.
        EditorOps.registries(side).method_46759(registryKey).ifPresent(lookup ->
                lookup.method_46754().forEach(key -> out.add(key.method_29177())));
        out.sort(Comparator.comparing(class_2960::toString));
        return out;
    }
}
