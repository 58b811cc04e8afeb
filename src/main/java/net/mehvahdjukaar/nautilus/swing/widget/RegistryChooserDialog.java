/*
 * A modal dialog for picking one registry key from a list. Typing in the search field runs
 * refilter, which rebuilds the list model from a private copy of the choices. Only keys whose
 * identifier text contains the query, ignoring case, are kept. OK and double-click both go through
 * confirm, which passes the selection to onPick only when one exists and then closes the dialog.
 * Cancel closes it without calling onPick.
 */
package net.mehvahdjukaar.nautilus.swing.widget;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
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
import net.minecraft.class_2378;
import net.minecraft.class_5321;

import org.jetbrains.annotations.Nullable;

public final class RegistryChooserDialog extends JDialog {

    /**
     * Holds a copy of the choices, so later changes to the caller's list do not change what
     * refilter scans.
     */
    private final List<class_5321<? extends class_2378<?>>> all;
    private final DefaultListModel<class_5321<? extends class_2378<?>>> listModel = new DefaultListModel<>();
    private final JList<class_5321<? extends class_2378<?>>> list = new JList<>(listModel);
    private final JTextField search = UiStyle.searchField(UiLang.get("picker.filter"));
    private final Consumer<class_5321<? extends class_2378<?>>> onPick;

    public RegistryChooserDialog(@Nullable Frame owner,
                                 List<class_5321<? extends class_2378<?>>> choices,
                                 @Nullable class_5321<? extends class_2378<?>> initial,
                                 Consumer<class_5321<? extends class_2378<?>>> onPick) {
        super(owner, UiLang.get("registry_chooser.title"), true);
        this.onPick = onPick;
        this.all = new ArrayList<>(choices);

        JPanel content = new JPanel(new BorderLayout(0, UiScale.med()));
        content.setBorder(BorderFactory.createEmptyBorder(
                UiScale.large(), UiScale.large(), UiScale.large(), UiScale.large()));
        content.add(search, BorderLayout.NORTH);

        list.setVisibleRowCount(20);
        list.setCellRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> l, Object value, int index,
                                                          boolean sel, boolean focus) {
                super.getListCellRendererComponent(l, value, index, sel, focus);
                // Shows the key's method_29177() text rather than the default toString. Any
                // non-key value keeps the default text.
                if (value instanceof class_5321<?> key) {
                    setText(key.method_29177().toString());
                }
                return this;
            }
        });
        JScrollPane scroll = new JScrollPane(list);
        scroll.setBorder(UiTheme.hairlineBorder());
        scroll.setPreferredSize(UiScale.dim(440, 460));
        content.add(scroll, BorderLayout.CENTER);

        JButton ok = UiStyle.primaryButton(UiLang.get("common.ok"), null);
        JButton cancel = new JButton(UiLang.get("common.cancel"));
        ok.addActionListener(e -> confirm());
        cancel.addActionListener(e -> dispose());
        content.add(UiStyle.dialogFooter(ok, cancel), BorderLayout.SOUTH);
        this.setContentPane(content);

        // Double-click accepts.
        list.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // Only a click count of exactly 2 confirms, so a third rapid click does not fire a
                // second time.
                if (e.getClickCount() == 2) confirm();
            }
        });
        search.getDocument().addDocumentListener(Listeners.onChange(this::refilter));
        // The model must be filled before the initial key is selected. Selecting first would
        // search an empty model and select nothing.
        refilter();
        // The true argument scrolls to the selection. If initial is not among the choices, nothing
        // is selected.
        if (initial != null) list.setSelectedValue(initial, true);
        UiStyle.finishDialog(this, ok);
    }

    private void confirm() {
        class_5321<? extends class_2378<?>> picked = list.getSelectedValue();
        // The selection is null when nothing is chosen, for example when the filter hides every
        // key. In that case the dialog still closes but onPick is not called.
        if (picked != null) onPick.accept(picked);
        dispose();
    }

    private void refilter() {
        // Locale.ROOT keeps lowercasing independent of the default locale. For example, a query of
        // "Block" becomes "block" and matches "minecraft:block".
        String q = search.getText().toLowerCase(Locale.ROOT);
        // Clearing the model also drops the current selection, so the user must pick again after
        // changing the filter.
        listModel.clear();
        for (class_5321<? extends class_2378<?>> key : all) {
            if (q.isEmpty() || key.method_29177().toString().toLowerCase(Locale.ROOT).contains(q)) {
                listModel.addElement(key);
            }
        }
    }
}
