/*
 * Modal chooser that filters a fixed list of choices by case-insensitive substring as the user
 * types, keeping the selection when it still matches. The lowercased text of each choice is
 * computed once into a list parallel to all, and filtering and width sizing both index the two
 * lists by the same position. Every filter change replaces listModel. moveSelection and complete
 * always read the current model, which holds only the visible rows. Key presses in the search
 * field drive completion and arrow navigation. The OK button and double click run confirm, which
 * passes any selection to onPick and closes the dialog.
 */
package net.mehvahdjukaar.nautilus.swing.picker;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Function;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import net.mehvahdjukaar.nautilus.swing.toolkit.Listeners;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiLang;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiScale;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiStyle;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiTheme;

import org.jetbrains.annotations.Nullable;

/**
 * Modal chooser with a filter field above a JList, supporting tab completion and arrow-key navigation of the
 * list from the field. Confirms on OK button or double click.
 */
public final class SearchableChooserDialog<T> extends JDialog {

    /**
     * Private copy of the choices in the caller's order. It never changes after construction, and
     * filtered results keep this order.
     */
    private final List<T> all;
    /**
     * Entry i holds the lowercase text of all.get(i), so the two lists must stay the same length
     * and order.
     */
    private final List<String> lowerTextOfAll = new ArrayList<>();
    private final Function<? super T, String> textOf;

    /**
     * Not final because refilter installs a new model each time. The list starts with this empty
     * one.
     */
    private DefaultListModel<T> listModel = new DefaultListModel<>();
    private final JList<T> list = new JList<>(listModel);
    private final JTextField search = UiStyle.searchField(UiLang.get("picker.filter"));
    private final JPanel north = new JPanel(new BorderLayout(0, UiScale.med()));
    private final JButton ok = UiStyle.primaryButton(UiLang.get("common.ok"), null);
    private final Consumer<? super T> onPick;

    /**
     * Creates a modal chooser.
     *
     * @param initial pre-selected entry, or {@code null}
     * @param iconOf  row icon provider, or {@code null} for text-only rows
     */
    public SearchableChooserDialog(@Nullable Window owner, String title, List<T> choices,
                                   @Nullable T initial, Function<? super T, String> textOf,
                                   @Nullable Function<? super T, ? extends Icon> iconOf,
                                   Consumer<? super T> onPick) {
        super(owner, title, Dialog.ModalityType.APPLICATION_MODAL);
        this.onPick = onPick;
        this.textOf = textOf;
        // Copying means later changes to the caller's list cannot unsync all from lowerTextOfAll.
        this.all = new ArrayList<>(choices);
        for (T t : all) {
            lowerTextOfAll.add(textOf.apply(t).toLowerCase(Locale.ROOT));
        }

        JPanel content = new JPanel(new BorderLayout(0, UiScale.med()));
        content.setBorder(BorderFactory.createEmptyBorder(
                UiScale.large(), UiScale.large(), UiScale.large(), UiScale.large()));
        north.add(search, BorderLayout.CENTER);
        content.add(north, BorderLayout.NORTH);

        list.setVisibleRowCount(20);
        list.setCellRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> l, Object value, int index,
                                                          boolean sel, boolean focus) {
                super.getListCellRendererComponent(l, value, index, sel, focus);
                // Unchecked cast. It holds because every model is filled only from all.
                T item = (T) value;
                setText(textOf.apply(item));
                // Setting null when there is no icon provider clears any icon left on the reused
                // renderer component.
                setIcon(iconOf == null ? null : iconOf.apply(item));
                return this;
            }
        });

        // Longest entry drives a stable, non-truncating width regardless of filtering.
        int longest = -1;
        for (int i = 0; i < all.size(); i++) {
            // Keeps the first of equally long texts. The prototype fixes JList's cell width, so
            // the width does not jump as filtering hides the longest entries.
            if (longest < 0 || lowerTextOfAll.get(i).length() > lowerTextOfAll.get(longest).length()) {
                longest = i;
            }
        }
        // With no choices, no prototype is set.
        if (longest >= 0) list.setPrototypeCellValue(all.get(longest));

        JScrollPane scroll = new JScrollPane(list);
        scroll.setBorder(UiTheme.hairlineBorder());
        scroll.setPreferredSize(UiScale.dim(440, 460));
        content.add(scroll, BorderLayout.CENTER);

        JButton cancel = new JButton(UiLang.get("common.cancel"));
        ok.addActionListener(e -> confirm());
        // Cancel closes the dialog without calling onPick.
        cancel.addActionListener(e -> dispose());
        content.add(UiStyle.dialogFooter(ok, cancel), BorderLayout.SOUTH);
        setContentPane(content);

        list.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) confirm();
            }
        });

        // Every insert or removal in the field re-runs the filter, including text set by complete.
        search.getDocument().addDocumentListener(Listeners.onChange(this::refilter));

        // TAB completes the filter text instead of moving focus out of the search box.
        search.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, Set.of());
        search.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                // Only TAB, Down and Up are consumed. Other keys return before e.consume() so that
                // typing still edits the field.
                switch (e.getKeyCode()) {
                    case KeyEvent.VK_TAB -> complete();
                    case KeyEvent.VK_DOWN -> moveSelection(1);
                    case KeyEvent.VK_UP -> moveSelection(-1);
                    default -> {
                        return;
                    }
                }
                e.consume();
            }
        });

        // Fills the model with all choices, since the query starts empty, and selects the first
        // row before the initial value is applied.
        refilter();
        if (initial != null) {
            list.setSelectedValue(initial, true);
        }
        UiStyle.finishDialog(this, ok);
    }

    /** The results list, for optional renderer or row-height customization. */
    public JList<T> choices() {
        return list;
    }

    /**
     * Puts a header component above the search field.
     */
    public void setHeader(JComponent component) {
        north.add(component, BorderLayout.NORTH);
        // Repeats the finishing step from construction so the dialog reflects the newly added
        // header.
        UiStyle.finishDialog(this, ok);
    }

    /**
     * Puts a note component below the search field.
     */
    public void setNote(JComponent component) {
        north.add(component, BorderLayout.SOUTH);
        // Same finishing step as setHeader, this time after adding the note.
        UiStyle.finishDialog(this, ok);
    }

    private void confirm() {
        T picked = list.getSelectedValue();
        // With no selection, for example when the filter matches nothing, onPick is skipped but
        // the dialog still closes.
        if (picked != null) onPick.accept(picked);
        dispose();
    }

    private void refilter() {
        T previous = list.getSelectedValue();
        // Matching is a substring test on lowercased text. For example, "STON" becomes "ston" and
        // matches "minecraft:stone".
        String q = search.getText().toLowerCase(Locale.ROOT);
        List<T> matches = new ArrayList<>();
        for (int i = 0; i < all.size(); i++) {
            if (q.isEmpty() || lowerTextOfAll.get(i).contains(q)) {
                matches.add(all.get(i));
            }
        }
        DefaultListModel<T> filtered = new DefaultListModel<>();
        filtered.addAll(matches);
        listModel = filtered;
        list.setModel(filtered);
        // setModel clears the selection; restore the previously selected item when still present.
        int keep = previous == null ? -1 : filtered.indexOf(previous);
        if (keep >= 0) {
            list.setSelectedIndex(keep);
            list.ensureIndexIsVisible(keep);
        } else if (!filtered.isEmpty()) {
            list.setSelectedIndex(0);
        }
    }

    private void moveSelection(int delta) {
        if (listModel.isEmpty()) return;
        // With no selection the index starts at -1. Down then selects row 0, and Up clamps -2 to
        // 0. At the last row, Down stays put.
        int index = Math.clamp(list.getSelectedIndex() + delta, 0, listModel.size() - 1);
        list.setSelectedIndex(index);
        list.ensureIndexIsVisible(index);
    }

    private void complete() {
        String typed = search.getText();
        String lowerTyped = typed.toLowerCase(Locale.ROOT);

        // Extend the field to the longest common prefix of the visible choices.
        String common = null;
        // Only visible rows whose text starts with the typed text count, ignoring case. For
        // example, "minecraft:st" with "minecraft:stone" and "minecraft:stone_bricks" visible
        // extends to "minecraft:stone".
        for (int i = 0; i < listModel.size(); i++) {
            String text = textOf.apply(listModel.get(i));
            if (text.toLowerCase(Locale.ROOT).startsWith(lowerTyped)) {
                common = common == null ? text : commonPrefix(common, text);
            }
        }
        // The result keeps the casing of the first matching row, because commonPrefix returns a
        // slice of its first argument.
        if (common != null && common.length() > typed.length()) {
            search.setText(common);
        } else if (list.getSelectedValue() != null) {
            search.setText(textOf.apply(list.getSelectedValue()));
        }
    }

    private static String commonPrefix(String a, String b) {
        // Characters are compared case-insensitively up to the shorter length. Only a's prefix is
        // returned.
        int n = Math.min(a.length(), b.length());
        int i = 0;
        while (i < n && Character.toLowerCase(a.charAt(i)) == Character.toLowerCase(b.charAt(i))) i++;
        return a.substring(0, i);
    }
}
