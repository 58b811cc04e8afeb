/*
 * Row lists are built by a subclass calling clearRows and then renderEntries, which hands the
 * first entries to addRowFromToken and keeps the rest as deferred tokens. The two load buttons
 * turn those tokens into rows later. rowPanels and the subclass's own data must stay
 * index-aligned, because a delete button finds its row's position in rowPanels and passes that
 * same index to removeRowData. refreshDecorations ties the empty hint to both the live row count
 * and the deferred list.
 */
package net.mehvahdjukaar.nautilus.swing.widget;

import com.google.gson.JsonElement;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.mehvahdjukaar.nautilus.swing.toolkit.GroupPanels;
import net.mehvahdjukaar.nautilus.swing.toolkit.StyledLabels;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiICons;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiLang;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiScale;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiTheme;

/**
 * Shared shell for row-based JSON editors. Owns the outlined group panel, rows
 * container, empty hint, the add button, and a paginated-loading strip — so subclasses
 * implement only row content + their own encoding. Only the first
 * {@link #INITIAL_ROW_LIMIT} entries become rows at once; "load more" / "load all"
 * buttons materialize the pending entries.
 */
abstract class AbstractRowsWidget implements SwingWidget {

    /**
     * Vertical stack, in order of adding: the rows host, the empty hint, the load-more strip and
     * the add bar, so new rows always appear above the hint and buttons.
     */
    protected final JPanel root = GroupPanels.outlined();
    private final JPanel rowsHost = new JPanel();
    private final JLabel emptyHint = StyledLabels.of(UiLang.get("common.empty"), l -> {
        l.setFont(UiScale.labelFont(Font.ITALIC, -1f));
        l.setForeground(UiTheme.mutedColor());
    });
    private final JButton addButton = new JButton(UiICons.plusAccent());
    /**
     * Same order as the rows in rowsHost; a row's position here is the index that removeRowData
     * receives.
     */
    private final List<JPanel> rowPanels = new ArrayList<>();

    /**
     * With 250 entries, 100 become rows and 150 are deferred; one "load more" adds 100 more and
     * leaves 50.
     */
    private static final int INITIAL_ROW_LIMIT = 100;
    private static final int LOAD_MORE_CHUNK = 100;
    private final List<JsonElement> deferredTokens = new ArrayList<>();
    private final JButton loadMoreButton = new JButton();
    private final JButton loadAllButton = new JButton();
    private final JPanel loadMoreBar = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));

    protected AbstractRowsWidget(String addTooltip) {
        root.setLayout(new BoxLayout(root, BoxLayout.Y_AXIS));
        UiScale.stretchXY(root);

        rowsHost.setLayout(new BoxLayout(rowsHost, BoxLayout.Y_AXIS));
        UiScale.stretchXY(rowsHost);
        root.add(rowsHost);

        emptyHint.setAlignmentX(Component.LEFT_ALIGNMENT);
        emptyHint.setBorder(BorderFactory.createEmptyBorder(0, 0, UiScale.small(), 0));
        root.add(emptyHint);

        loadMoreBar.setOpaque(false);
        loadMoreBar.setAlignmentX(Component.LEFT_ALIGNMENT);
        loadMoreBar.setBorder(BorderFactory.createEmptyBorder(0, 0, UiScale.small(), 0));
        loadMoreButton.putClientProperty("JButton.buttonType", "roundRect");
        // Both buttons go through materializeDeferred, which clamps the count to what is left, so
        // MAX_VALUE means every remaining token.
        loadMoreButton.addActionListener(e -> materializeDeferred(LOAD_MORE_CHUNK));
        loadAllButton.putClientProperty("JButton.buttonType", "borderless");
        loadAllButton.addActionListener(e -> materializeDeferred(Integer.MAX_VALUE));
        loadMoreBar.add(loadMoreButton);
        loadMoreBar.add(gap());
        loadMoreBar.add(loadAllButton);
        loadMoreBar.setVisible(false);
        root.add(loadMoreBar);

        JPanel addBar = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        addBar.setOpaque(false);
        addBar.setAlignmentX(Component.LEFT_ALIGNMENT);
        addButton.putClientProperty("JButton.buttonType", "roundRect");
        addButton.setToolTipText(addTooltip);
        // Rows added after layout need revalidate and repaint to show up.
        addButton.addActionListener(e -> {
            addEmptyRow();
            root.revalidate();
            root.repaint();
        });
        addBar.add(addButton);
        root.add(addBar);
    }

    protected abstract void addEmptyRow();

    protected abstract void removeRowData(int index);

    protected abstract int rowCount();

    /**
     * Hook run by refreshDecorations before the empty hint is updated; the default does nothing.
     */
    protected void refreshRowDecorations() {
    }

    protected final void setAddTooltip(String tooltip) {
        addButton.setToolTipText(tooltip);
    }

    protected static JComponent gap() {
        JComponent s = (JComponent) Box.createHorizontalStrut(UiScale.small());
        // Top alignment matches the cells and delete button in addRow, so BoxLayout lines them up
        // along their top edges.
        s.setAlignmentY(Component.TOP_ALIGNMENT);
        return s;
    }

    /**
     * Two side-by-side cells over a {@code GridLayout(1,2)}. Each cell is wrapped
     * top-anchored so a shorter cell is not stretched to its taller neighbour's height.
     */
    protected static JComponent pairColumns(JComponent left, JComponent right) {
        JPanel pair = new JPanel(new GridLayout(1, 2, UiScale.small(), 0)) {
            @Override
            public Dimension getMaximumSize() {
                // Maximum size comes from UiScale.maxHeightHugging instead of the panel's
                // layout-based default.
                return UiScale.maxHeightHugging(this);
            }
        };
        pair.setOpaque(false);
        pair.setAlignmentX(Component.LEFT_ALIGNMENT);
        pair.add(topAnchored(left));
        pair.add(topAnchored(right));
        return pair;
    }

    private static JComponent topAnchored(JComponent cell) {
        JPanel wrap = new JPanel(new BorderLayout());
        wrap.setOpaque(false);
        wrap.add(cell, BorderLayout.PAGE_START);
        return wrap;
    }

    /**
     * Cells are forced to top alignment, then a gap and a delete button are appended; the row is
     * registered in rowPanels and rowsHost and the decorations are refreshed, but the widget is
     * not revalidated here.
     */
    protected final void addRow(JComponent... cells) {
        JPanel row = new JPanel() {
            @Override
            public Dimension getMaximumSize() {
                return UiScale.maxHeightHugging(this);
            }
        };
        row.setLayout(new BoxLayout(row, BoxLayout.X_AXIS));
        row.setOpaque(false);
        row.setAlignmentX(Component.LEFT_ALIGNMENT);
        row.setBorder(BorderFactory.createEmptyBorder(0, 0, UiScale.small(), 0));

        for (JComponent c : cells) {
            c.setAlignmentY(Component.TOP_ALIGNMENT);
            row.add(c);
        }
        row.add(gap());
        JButton del = new JButton(UiICons.trash());
        del.setToolTipText(UiLang.get("rows.remove"));
        del.putClientProperty("JButton.buttonType", "borderless");
        del.setMargin(UiScale.insets(0, 4, 0, 4));
        del.setAlignmentY(Component.TOP_ALIGNMENT);
        del.addActionListener(e -> {
            // The index is looked up at click time because earlier deletes shift positions: with
            // rows A, B and C, deleting A moves B to index 0. An index of -1 means the row is no
            // longer listed, for example after clearRows, and then nothing happens.
            int idx = rowPanels.indexOf(row);
            if (idx >= 0) {
                rowsHost.remove(row);
                // The panel leaves the view and the list before removeRowData receives the same
                // index, which keeps both sides aligned.
                rowPanels.remove(idx);
                removeRowData(idx);
                refreshDecorations();
                root.revalidate();
                root.repaint();
            }
        });
        row.add(del);

        rowPanels.add(row);
        rowsHost.add(row);
        refreshDecorations();
    }

    protected final void clearRows() {
        // Only the row panels go; deferred tokens, subclass data and the empty hint are left as
        // they are.
        rowsHost.removeAll();
        rowPanels.clear();
    }

    protected final void refreshDecorations() {
        refreshRowDecorations();
        // If all 100 live rows are deleted while 50 remain deferred, the hint stays hidden and the
        // load strip stays shown.
        emptyHint.setVisible(rowCount() == 0 && deferredTokens.isEmpty());
    }

    /**
     * Renders entries paginated: the first {@link #INITIAL_ROW_LIMIT} as live rows,
     * the rest as deferred JSON tokens with "load more" controls. Refilling replaces
     * the previous deferred set — call {@link #clearRows()} first.
     */
    protected final void renderEntries(List<JsonElement> entries) {
        // Only the old deferred set is dropped here; existing live rows stay, so callers clear
        // them first with clearRows.
        deferredTokens.clear();
        for (int i = 0; i < entries.size(); i++) {
            // With 30 entries every one becomes a live row, nothing is deferred and the load strip
            // stays hidden.
            if (i < INITIAL_ROW_LIMIT) {
                addRowFromToken(entries.get(i));
            } else {
                deferredTokens.add(entries.get(i));
            }
        }
        updateLoadMoreBar();
    }

    protected final List<JsonElement> deferredTokens() {
        // Returns the field itself, so changes made through it change what the load buttons
        // materialize.
        return deferredTokens;
    }

    /**
     * Materializes one entry token into a row.
     */
    protected abstract void addRowFromToken(JsonElement token);

    private void materializeDeferred(int count) {
        int n = Math.min(count, deferredTokens.size());
        // n is zero or less only when nothing is deferred.
        if (n <= 0) return;
        for (int i = 0; i < n; i++) {
            addRowFromToken(deferredTokens.get(i));
        }
        // Tokens are dropped only after their rows are built, removing exactly the first n so the
        // rest keep their order.
        deferredTokens.subList(0, n).clear();
        updateLoadMoreBar();
        refreshDecorations();
        root.revalidate();
        root.repaint();
    }

    private void updateLoadMoreBar() {
        int remaining = deferredTokens.size();
        loadMoreBar.setVisible(remaining > 0);
        if (remaining > 0) {
            // The load-more label shows the next chunk size: 150 remaining shows 100, and then 50
            // shows 50.
            loadMoreButton.setText(UiLang.get("rows.load_more", Math.min(LOAD_MORE_CHUNK, remaining)));
            loadAllButton.setText(UiLang.get("rows.load_all", remaining));
        }
    }

    @Override
    public final JComponent component() {
        return root;
    }
}
