/*
 * Shows a modal dialog with a filter box over a list of arbitrary items and reports one chosen
 * item through a callback. The constructor copies the choices into a master list, builds the
 * layout, wires OK and cancel, then fills the list once through refilter before preselecting the
 * initial item. Each edit of the search text reruns refilter, which rebuilds the visible model
 * from the master list. On OK or double click, confirm passes on the selection only when there is
 * one, and in every case closes the dialog.
 */
package net.mehvahdjukaar.nautilus.swing.widget;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;
import java.util.function.Function;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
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

import org.jetbrains.annotations.Nullable;

// Generic searchable single-select chooser: a filter box over a list of
// arbitrary items, returning the pick through the consumer. Unlike the
// registry pickers it needs no registry.
public final class SearchableChooserDialog<T> extends JDialog {
    /**
     * Master list of every choice in the caller's order; the visible model is always rebuilt from
     * this, never from the rows currently shown.
     */
    private final List<T> all;
    private final Function<? super T, String> textOf;
    @Nullable private final Function<? super T, ? extends Icon> iconOf;
    private final DefaultListModel<T> listModel = new DefaultListModel<>();
    private final JList<T> list = new JList<>(this.listModel);
    private final JTextField search = UiStyle.searchField(UiLang.get("picker.filter"));
    private final Consumer<? super T> onPick;

    public SearchableChooserDialog(@Nullable final java.awt.Window owner, final String title,
                                   final List<T> choices, @Nullable final T initial,
                                   final Function<? super T, String> textOf,
                                   @Nullable final Function<? super T, ? extends Icon> iconOf,
                                   final Consumer<? super T> onPick) {
        // Application-modal, so showing the dialog blocks input to the application's other windows
        // until it is disposed.
        super(owner, title, Dialog.ModalityType.APPLICATION_MODAL);
        this.onPick = onPick;
        this.textOf = textOf;
        this.iconOf = iconOf;
        // Copied, so later changes to the caller's list do not alter what this dialog filters.
        this.all = new ArrayList<>(choices);

        final JPanel content = new JPanel(new BorderLayout(0, UiScale.med()));
        content.setBorder(BorderFactory.createEmptyBorder(UiScale.large(), UiScale.large(), UiScale.large(), UiScale.large()));
        content.add(this.search, BorderLayout.NORTH);

        this.list.setVisibleRowCount(20);
        this.list.setCellRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(final JList<?> l, final Object value, final int index,
                                                          final boolean sel, final boolean focus) {
                // The superclass call applies the usual selection colors, border and font; only
                // the text and the icon are replaced afterwards.
                super.getListCellRendererComponent(l, value, index, sel, focus);
                @SuppressWarnings("unchecked") final T item = (T) value;
                this.setText(textOf.apply(item));
                this.setIcon(iconOf == null ? null : iconOf.apply(item));
                return this;
            }
        });
        final JScrollPane scroll = new JScrollPane(this.list);
        scroll.setBorder(UiTheme.hairlineBorder());
        scroll.setPreferredSize(UiScale.dim(440, 460));
        content.add(scroll, BorderLayout.CENTER);

        final JButton ok = UiStyle.primaryButton(UiLang.get("common.ok"), null);
        final JButton cancel = new JButton(UiLang.get("common.cancel"));
        ok.addActionListener(e -> this.confirm());
        // Cancel only disposes, so the callback never runs on cancel.
        cancel.addActionListener(e -> this.dispose());
        content.add(UiStyle.dialogFooter(ok, cancel), BorderLayout.SOUTH);
        this.setContentPane(content);
        this.list.addMouseListener(new MouseAdapter() {
            @Override public void mouseClicked(final MouseEvent e) {
                if (e.getClickCount() == 2) SearchableChooserDialog.this.confirm();
            }
        });

        // The listener fires only on later edits, so the explicit refilter below is what fills the
        // list the first time.
        this.search.getDocument().addDocumentListener(Listeners.onChange(this::refilter));
        this.refilter();
        // Must follow refilter, because an empty model has nothing to select. Selection matches by
        // equals, so an initial value absent from the choices leaves nothing selected; the true
        // argument scrolls the row into view.
        if (initial != null) this.list.setSelectedValue(initial, true);
        UiStyle.finishDialog(this, ok);
    }

    private void confirm() {
        final T picked = this.list.getSelectedValue();
        // With no selection the callback is skipped, but the dialog still closes.
        if (picked != null) this.onPick.accept(picked);
        this.dispose();
    }

    private void refilter() {
        // Lowercasing with Locale.ROOT keeps the match independent of the user's locale. For the
        // query "Oak" the code searches for "oak", and a row whose text is "Dark Oak Log" matches.
        final String q = this.search.getText().toLowerCase(Locale.ROOT);
        this.listModel.clear();
        for (final T item : this.all) {
            // An empty query skips the test and keeps every item; items that pass keep their
            // master-list order.
            if (!q.isEmpty() && !this.textOf.apply(item).toLowerCase(Locale.ROOT).contains(q)) continue;
            this.listModel.addElement(item);
        }
    }
}
