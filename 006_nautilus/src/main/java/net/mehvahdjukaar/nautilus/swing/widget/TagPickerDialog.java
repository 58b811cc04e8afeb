/*
 * Shows a modal dialog that lists the given tag identifiers and narrows them with a
 * case-insensitive substring filter. It then passes the chosen tag to a callback. The constructor
 * builds the layout and ties the filter field's edits to refilter. It fills the list once, then
 * preselects the initial tag. OK and a double-click both go through confirm, while Cancel only
 * disposes, so onPick never runs on cancel. The list model is rebuilt from allTags on each filter
 * change, so allTags is the only source of entries and their order.
 */
package net.mehvahdjukaar.nautilus.swing.widget;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import net.mehvahdjukaar.nautilus.swing.toolkit.Listeners;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiLang;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiScale;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiStyle;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiTheme;
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

import org.jetbrains.annotations.Nullable;

/**
 * A dialog for choosing a <em>tag</em> ({@code #namespace:path}) from a given list of tags of
 * a registry: a filter field over a list, with entries shown with a {@code #} prefix and no
 * icon column.
 */
public final class TagPickerDialog extends JDialog {

    /**
     * Called at most once per dialog, from confirm, and only with a non-null selection.
     */
    private final Consumer<Identifier> onPick;
    private final DefaultListModel<Identifier> listModel = new DefaultListModel<>();
    private final JList<Identifier> list = new JList<>(listModel);
    private final JTextField search = UiStyle.searchField(UiLang.get("picker.filter"));
    /**
     * Kept as passed; refilter reads it on every filter edit, so its order is the order shown.
     */
    private final List<Identifier> allTags;

    public TagPickerDialog(@Nullable Frame owner, ResourceKey<? extends Registry<?>> registryKey,
                    List<Identifier> tags, @Nullable Identifier initial, Consumer<Identifier> onPick) {
        // The final argument makes the dialog modal.
        super(owner, UiLang.get("tag_id.picker_title", registryKey.identifier()), true);
        this.onPick = onPick;
        this.allTags = tags;

        var content = new JPanel(new BorderLayout(0, UiScale.med()));
        content.setBorder(BorderFactory.createEmptyBorder(UiScale.large(), UiScale.large(),
                        UiScale.large(), UiScale.large()));

        var north = new JPanel(new BorderLayout(0, UiScale.med()));
        var title = new JLabel("#" + registryKey.identifier());
        title.setFont(UiScale.deriveFont(title.getFont(), Font.BOLD, 2.0f));
        north.add(title, BorderLayout.NORTH);
        north.add(search, BorderLayout.CENTER);
        content.add(north, BorderLayout.NORTH);

        // Builds a fresh label per cell and ignores focus. Unselected cells keep the label's
        // default colours, and selected ones get the accent background with white text.
        list.setCellRenderer((jList, value, index, selected, focused) -> {
            var l = new JLabel("#" + value);
            l.setOpaque(true);
            l.setBorder(BorderFactory.createEmptyBorder(UiScale.px(3), UiScale.small(), UiScale.px(3), UiScale.small()));
            if (selected) {
                l.setBackground(UiTheme.accentColor());
                l.setForeground(Color.WHITE);
            }
            return l;
        });
        list.setVisibleRowCount(20);
        var scroll = new JScrollPane(list);
        scroll.setBorder(UiTheme.hairlineBorder());
        scroll.setPreferredSize(UiScale.dim(440, 460));
        content.add(scroll, BorderLayout.CENTER);

        JButton ok = UiStyle.primaryButton(UiLang.get("common.ok"), null);
        JButton cancel = new JButton(UiLang.get("common.cancel"));
        ok.addActionListener(e -> confirm());
        cancel.addActionListener(e -> dispose());
        content.add(UiStyle.dialogFooter(ok, cancel), BorderLayout.SOUTH);
        setContentPane(content);

        list.addMouseListener(new MouseAdapter() {
            @Override public void mouseClicked(MouseEvent e) { if (e.getClickCount() == 2) confirm(); }
        });
        // The listener fires only on edits, so the explicit refilter call below is what fills the
        // list at first.
        search.getDocument().addDocumentListener(Listeners.onChange(this::refilter));
        refilter();
        // Must follow refilter so the initial tag is already in the model. If it is not among the
        // tags, no entry is selected; the second argument scrolls to it.
        if (initial != null) list.setSelectedValue(initial, true);

        UiStyle.finishDialog(this, ok);
    }

    /**
     * With no selection the dialog still closes, just without calling onPick.
     */
    private void confirm() {
        Identifier picked = list.getSelectedValue();
        if (picked != null) onPick.accept(picked);
        dispose();
    }

    /**
     * An empty query keeps every tag. Otherwise the query "LOGS" becomes "logs", which keeps
     * minecraft:logs and minecraft:oak_logs and drops minecraft:planks. Matching uses
     * id.toString(), so the '#' drawn by the renderer plays no part.
     */
    private void refilter() {
        String q = search.getText().toLowerCase(Locale.ROOT);
        listModel.clear();
        for (Identifier id : allTags) {
            if (!q.isEmpty() && !id.toString().toLowerCase(Locale.ROOT).contains(q)) continue;
            listModel.addElement(id);
        }
    }
}
