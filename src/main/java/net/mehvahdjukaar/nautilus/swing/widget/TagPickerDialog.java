/*
 * Presents a modal list of tag ids with a filter box and passes the confirmed tag to a callback.
 * The constructor builds a title from the registry key, a hash-prefixed row renderer and an
 * OK/cancel footer, then fills the list through refilter and preselects the initial tag. Typing
 * reruns refilter over the full tag list. Confirm forwards the selection only when one exists,
 * then disposes.
 */
package net.mehvahdjukaar.nautilus.swing.widget;

import java.awt.BorderLayout;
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
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_5321;

import org.jetbrains.annotations.Nullable;

/**
 * A searchable, single-select picker for a registry's <em>tags</em>: a flat
 * filterable list. Modal; confirm hands the choice back through the consumer.
 */
public final class TagPickerDialog extends JDialog {

    /**
     * Stored as passed in; refilter reads it on every run, so rows keep the caller's order.
     */
    private final List<class_2960> allTags;
    private final DefaultListModel<class_2960> listModel = new DefaultListModel<>();
    private final JList<class_2960> list = new JList<>(this.listModel);
    private final JTextField search = UiStyle.searchField(UiLang.get("picker.filter"));
    private final Consumer<class_2960> onPick;

    public TagPickerDialog(@Nullable final java.awt.Frame owner,
                           final class_5321<? extends class_2378<?>> registryKey,
                           final List<class_2960> tags, @Nullable final class_2960 initial,
                           final Consumer<class_2960> onPick) {
        // The boolean true makes the dialog modal, so showing it blocks the caller until confirm
        // or cancel disposes it.
        super(owner, UiLang.get("tag_id.picker_title", registryKey.method_29177()), true);
        this.onPick = onPick;
        this.allTags = tags;

        final JPanel content = new JPanel(new BorderLayout(0, UiScale.med()));
        content.setBorder(BorderFactory.createEmptyBorder(UiScale.large(), UiScale.large(), UiScale.large(), UiScale.large()));

        final JPanel north = new JPanel(new BorderLayout(0, UiScale.med()));
        // Hash-prefixes the same registry-key value that also feeds the window title.
        final JLabel title = new JLabel("#" + registryKey.method_29177());
        title.setFont(UiScale.deriveFont(title.getFont(), java.awt.Font.BOLD, 2.0f));
        north.add(title, BorderLayout.NORTH);
        north.add(this.search, BorderLayout.CENTER);
        content.add(north, BorderLayout.NORTH);

        // Builds a fresh label for each row. It must be opaque for the accent background to paint;
        // unselected rows keep the label's default colors, and the focus flag is ignored.
        this.list.setCellRenderer((jl, value, index, sel, focus) -> {
            final JLabel l = new JLabel("#" + value);
            l.setOpaque(true);
            l.setBorder(BorderFactory.createEmptyBorder(UiScale.px(3), UiScale.small(), UiScale.px(3), UiScale.small()));
            if (sel) {
                l.setBackground(UiTheme.accentColor());
                l.setForeground(java.awt.Color.WHITE);
            }
            return l;
        });
        this.list.setVisibleRowCount(20);
        final JScrollPane scroll = new JScrollPane(this.list);
        scroll.setBorder(UiTheme.hairlineBorder());
        scroll.setPreferredSize(UiScale.dim(440, 460));
        content.add(scroll, BorderLayout.CENTER);

        final JButton ok = UiStyle.primaryButton(UiLang.get("common.ok"), null);
        final JButton cancel = new JButton(UiLang.get("common.cancel"));
        ok.addActionListener(e -> this.confirm());
        // Cancel closes without calling the callback, leaving the caller's value untouched.
        cancel.addActionListener(e -> this.dispose());
        content.add(UiStyle.dialogFooter(ok, cancel), BorderLayout.SOUTH);
        this.setContentPane(content);

        this.list.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override public void mouseClicked(final java.awt.event.MouseEvent e) {
                if (e.getClickCount() == 2) TagPickerDialog.this.confirm();
            }
        });
        // Only later edits trigger this; the explicit call below fills the list initially.
        this.search.getDocument().addDocumentListener(Listeners.onChange(this::refilter));

        this.refilter();
        // Runs after refilter so the model already holds the tags. Matching is by equals, so an
        // initial tag that is not in the list selects nothing.
        if (initial != null) this.list.setSelectedValue(initial, true);
        UiStyle.finishDialog(this, ok);
    }

    private void confirm() {
        final class_2960 picked = this.list.getSelectedValue();
        // No selection means the callback is skipped, yet the dialog still closes.
        if (picked != null) this.onPick.accept(picked);
        this.dispose();
    }

    private void refilter() {
        // The query is lowercased with Locale.ROOT and matched as a substring of each id's
        // lowercased text, without the displayed hash. An empty query keeps every tag. For
        // example, "LOG" becomes "log" and keeps an id whose text is "minecraft:oak_logs".
        final String q = this.search.getText().toLowerCase(Locale.ROOT);
        this.listModel.clear();
        for (final class_2960 id : this.allTags) {
            if (!q.isEmpty() && !id.toString().toLowerCase(Locale.ROOT).contains(q)) continue;
            this.listModel.addElement(id);
        }
    }
}
