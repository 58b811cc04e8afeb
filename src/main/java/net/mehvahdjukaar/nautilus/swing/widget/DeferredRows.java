package net.mehvahdjukaar.nautilus.swing.widget;

import com.google.gson.JsonElement;

import java.awt.Component;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

import net.mehvahdjukaar.nautilus.swing.toolkit.UiLang;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiScale;

/**
 * The deferred-rows machinery shared by the list and map composites: they render only the first
 * {@value #INITIAL_LIMIT} rows eagerly, keep the remainder as <b>opaque raw-JSON tokens</b> (so a
 * huge loaded file costs almost nothing up front), a "load more / load all" bar materializes
 * rows from those tokens on demand, and encoding splices the untouched tokens back in after the
 * materialized rows.
 *
 * <p>The container supplies how to materialize one token into a row, a listener called after a
 * materialization, and places {@link #bar()} in its layout.
 */
public final class DeferredRows {
    /** Rows built eagerly when a collection loads. */
    public static final int INITIAL_LIMIT = 100;
    /** Rows materialized per click on "load more". */
    private static final int LOAD_MORE_CHUNK = 100;

    private final Consumer<JsonElement> buildRow;
    private final Runnable onMaterialized;
    /**
     * The front of the list is always the next token to materialize, so order here is encoding
     * order.
     */
    private final List<JsonElement> tokens = new ArrayList<>();
    private final JButton loadMore = new JButton();
    private final JButton loadAll = new JButton();
    private final JPanel bar;

    /**
     * @param buildRow      materializes one raw token into a real row widget
     * @param onMaterialized called after a materialize batch added rows
     */
    public DeferredRows(Consumer<JsonElement> buildRow, Runnable onMaterialized) {
        this.buildRow = buildRow;
        this.onMaterialized = onMaterialized;
        // Zero gaps; the strut between the buttons supplies the only spacing.
        this.bar = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        bar.setOpaque(false);
        bar.setAlignmentX(Component.LEFT_ALIGNMENT);
        bar.setBorder(BorderFactory.createEmptyBorder(0, 0, UiScale.small(), 0));

        loadMore.putClientProperty("JButton.buttonType", "roundRect");
        loadMore.addActionListener(e -> materialize(LOAD_MORE_CHUNK));
        loadAll.putClientProperty("JButton.buttonType", "borderless");
        // MAX_VALUE means "everything"; materialize clamps it to the token count, so nothing
        // overflows.
        loadAll.addActionListener(e -> materialize(Integer.MAX_VALUE));
        bar.add(loadMore);
        bar.add(Box.createHorizontalStrut(UiScale.small()));
        bar.add(loadAll);
        // Hidden until a render or materialize leaves tokens behind.
        bar.setVisible(false);
    }

    /** The "load more / load all" bar, to be inserted into the container's layout. */
    public JComponent bar() {
        return bar;
    }

    /** Builds the leading {@value #INITIAL_LIMIT} rows and keeps the rest as raw tokens. */
    public void render(List<JsonElement> all) {
        // Only the old tokens are dropped; rows built by an earlier render stay, so the container
        // must clear its own rows first.
        tokens.clear();
        for (int i = 0; i < all.size(); i++) {
            // With 250 elements, 100 rows are built and 150 tokens kept; the bar then reads "load
            // more" 100 and "load all" 150.
            if (i < INITIAL_LIMIT) buildRow.accept(all.get(i));
            else tokens.add(all.get(i));
        }
        updateBar();
    }

    /** The raw tokens still awaiting materialization, in encoding order. */
    public List<JsonElement> tokens() {
        return tokens;
    }

    public int count() {
        return tokens.size();
    }

    public boolean isEmpty() {
        return tokens.isEmpty();
    }

    private void materialize(int count) {
        int n = Math.min(count, tokens.size());
        // With no tokens, nothing is built and the listener is not called.
        if (n <= 0) return;
        for (int i = 0; i < n; i++) buildRow.accept(tokens.get(i));
        // The built tokens are removed in one sublist clear after the loop. If buildRow throws
        // midway, all tokens stay queued.
        tokens.subList(0, n).clear();
        updateBar();
        // Runs after the bar text is updated, so the listener sees the new remaining count.
        onMaterialized.run();
    }

    private void updateBar() {
        int remaining = tokens.size();
        bar.setVisible(remaining > 0);
        if (remaining > 0) {
            // The chunk label shrinks near the end: with 50 tokens left it reads 50, not 100.
            loadMore.setText(UiLang.get("rows.load_more", Math.min(LOAD_MORE_CHUNK, remaining)));
            loadAll.setText(UiLang.get("rows.load_all", remaining));
        }
    }
}
