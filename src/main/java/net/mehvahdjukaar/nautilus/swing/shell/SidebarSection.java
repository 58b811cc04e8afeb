package net.mehvahdjukaar.nautilus.swing.shell;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

import net.mehvahdjukaar.nautilus.swing.toolkit.ScrollableColumnPanel;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiScale;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiStyle;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiTheme;

/**
 * Builders for the sidebar sections: scrolling columns, hugging vertical
 * stacks, collapsible sub-sections and namespace grouping.
 */
public final class SidebarSection {
    /**
     * The "minecraft" namespace first, natural order after.
     */
    public static final Comparator<String> NAMESPACE_ORDER =
        Comparator.<String, Integer>comparing(ns -> ns.equals("minecraft") ? 0 : 1)
            .thenComparing(Comparator.naturalOrder());

    /**
     * The list body of a sidebar section — a vertical {@code BoxLayout} on a
     * transparent {@link ScrollableColumnPanel}.
     */
    public static JPanel column() {
        JPanel column = new ScrollableColumnPanel(false);
        column.setLayout(new BoxLayout(column, BoxLayout.Y_AXIS));
        column.setOpaque(false);
        return column;
    }

    /**
     * Scrolls a {@link #column} vertically only, borderless over a transparent
     * viewport.
     */
    public static JScrollPane columnScroll(JComponent column) {
        JScrollPane scroll = new JScrollPane(column);
        scroll.setBorder(BorderFactory.createEmptyBorder());
        scroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        scroll.getVerticalScrollBar().setUnitIncrement(UiScale.px(16));
        // With the column also non-opaque, the parent's background shows through.
        scroll.getViewport().setOpaque(false);
        return scroll;
    }

    /**
     * A vertical stack whose maximum size hugs its preferred height, so
     * {@link #collapsible} sections take only the space they need.
     */
    public static JPanel hugging() {
        JPanel panel = new JPanel() {
            @Override
            public Dimension getMaximumSize() {
                // Caps the height so a Y-axis BoxLayout parent does not stretch this stack into
                // spare space.
                return UiScale.maxHeightHugging(this);
            }
        };
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.setOpaque(false);
        // Matches the header's left alignment; mixed alignments in a BoxLayout column shift
        // children sideways.
        panel.setAlignmentX(Component.LEFT_ALIGNMENT);
        return panel;
    }

    /**
     * Adds a collapsible sub-section (chevron header + body) to
     * {@code parent}. Clicking the header toggles the body, passes the new
     * collapsed state to {@code persist} (except while searching) and runs
     * {@code relayout}.
     */
    public static void collapsible(JComponent parent, JLabel title, JPanel body, boolean startCollapsed,
                                   boolean searching, Consumer<Boolean> persist, Runnable relayout) {
        JLabel chevron = new JLabel();
        UiStyle.chevron(chevron, startCollapsed);
        JPanel header = new JPanel();
        header.setOpaque(false);
        header.setLayout(new BoxLayout(header, BoxLayout.X_AXIS));
        header.setAlignmentX(Component.LEFT_ALIGNMENT);
        header.setBorder(BorderFactory.createEmptyBorder(
            UiScale.med(), UiScale.small(), UiScale.small(), 0));
        header.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        header.add(chevron);
        header.add(Box.createHorizontalStrut(UiScale.small()));
        header.add(title);
        header.add(Box.createHorizontalGlue());
        UiScale.pinRowHeight(header);
        // Initial visibility must match startCollapsed because the click handler derives the
        // current state from it.
        body.setVisible(!startCollapsed);

        header.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // A visible body means the section was expanded, so this click collapses it; state
                // is read from visibility rather than kept in a separate flag.
                boolean nowCollapsed = body.isVisible();
                body.setVisible(!nowCollapsed);
                UiStyle.chevron(chevron, nowCollapsed);
                // While searching, the store is left untouched so expanding or collapsing search
                // results does not overwrite the saved layout.
                if (!searching) persist.accept(nowCollapsed);
                // Runs after the visibility change so the parent measures the new size.
                relayout.run();
            }
        });
        parent.add(header);
        parent.add(body);
    }

    /**
     * Groups {@code items} into one collapsible sub-section per namespace
     * (sorted by {@link #NAMESPACE_ORDER}), with non-accented titles.
     */
    public static <T> void groupByNamespace(JComponent parent, List<T> items, Function<T, String> nsOf,
                                            String keyPrefix, boolean searching, Set<String> collapsedStore,
                                            Runnable relayout, BiConsumer<JPanel, T> addItem) {
        // Delegates with non-accented titles.
        groupByNamespace(parent, items, nsOf, keyPrefix, searching, collapsedStore, relayout, false, addItem);
    }

    /**
     * Groups {@code items} into one collapsible sub-section per namespace
     * (sorted by {@link #NAMESPACE_ORDER}), each titled with the upper-cased
     * namespace and its item count. Collapsed state is kept in
     * {@code collapsedStore} under {@code keyPrefix + "|" + namespace} and
     * ignored while searching. {@code addItem} receives the group's body
     * panel and each item to render.
     */
    public static <T> void groupByNamespace(JComponent parent, List<T> items, Function<T, String> nsOf,
                                            String keyPrefix, boolean searching, Set<String> collapsedStore,
                                            Runnable relayout, boolean accentTitles,
                                            BiConsumer<JPanel, T> addItem) {
        LinkedHashMap<String, List<T>> byNs = new LinkedHashMap<>();
        // Items keep their input order within each namespace group.
        for (T it : items) byNs.computeIfAbsent(nsOf.apply(it), k -> new ArrayList<>()).add(it);
        List<String> namespaces = new ArrayList<>(byNs.keySet());
        // Insertion order from the map is discarded here; e.g. "zeta", "minecraft", "alpha" become
        // "minecraft", "alpha", "zeta".
        namespaces.sort(NAMESPACE_ORDER);
        for (String ns : namespaces) {
            List<T> group = byNs.get(ns);
            JPanel body = hugging();
            for (T it : group) addItem.accept(body, it);
            // Keys are scoped by prefix, so the same namespace collapses independently in
            // different sections, e.g. prefix "blocks" and namespace "create" give
            // "blocks|create".
            String stateKey = keyPrefix + "|" + ns;
            JLabel title = groupTitle(ns.toUpperCase(Locale.ROOT), group.size(), accentTitles);
            // Saved collapsed state is ignored while searching so every matching group starts
            // expanded.
            boolean collapsed = !searching && collapsedStore.contains(stateKey);
            collapsible(parent, title, body, collapsed, searching,
                nc -> {
                    if (nc) collapsedStore.add(stateKey);
                    else collapsedStore.remove(stateKey);
                }, relayout);
        }
    }

    /**
     * A bold group label followed by its formatted count; accent colour and
     * full size when {@code accent}, otherwise muted and smaller.
     */
    public static JLabel groupTitle(String text, int count, boolean accent) {
        JLabel title = new JLabel(text + "   " + count(count));
        // Non-accented titles pass -2 instead of 0 to the font helper.
        title.setFont(UiScale.labelFont(Font.BOLD, accent ? 0f : -2f));
        title.setForeground(accent ? UiTheme.accentColor() : UiTheme.mutedColor());
        return title;
    }

    /**
     * Formats with thousands separators.
     */
    public static String count(int n) {
        // Locale.ROOT keeps the comma separator regardless of the default locale, e.g. 12345 gives
        // "12,345".
        return String.format(Locale.ROOT, "%,d", n);
    }
}
