package net.mehvahdjukaar.nautilus.swing.toolkit;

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

/**
 * Shared layout for the collapsible sections in the sidebars.
 */
public final class SidebarSection {
    private SidebarSection() {
    }

    /** Namespace order: {@code minecraft} first, then the rest alphabetically. */
    public static final Comparator<String> NAMESPACE_ORDER =
            Comparator.<String, Integer>comparing(ns -> ns.equals("minecraft") ? 0 : 1)
                    .thenComparing(Comparator.naturalOrder());

    /** A vertically stacking zero-gap column that tracks the viewport width. */
    public static JPanel column() {
        // False keeps the column at its preferred height, so it scrolls vertically.
        JPanel column = new ScrollableColumnPanel(false);
        column.setLayout(new BoxLayout(column, BoxLayout.Y_AXIS));
        column.setOpaque(false);
        return column;
    }

    /** The scroller paired with {@link #column()}: vertical-only, no border. */
    public static JScrollPane columnScroll(JComponent column) {
        JScrollPane scroll = new JScrollPane(column);
        scroll.setBorder(BorderFactory.createEmptyBorder());
        // The column tracks the viewport width, so a horizontal bar would never have anything to
        // scroll.
        scroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        // Computed once here, so a later zoom change does not update this scroll step.
        scroll.getVerticalScrollBar().setUnitIncrement(UiScale.px(16));
        scroll.getViewport().setOpaque(false);
        return scroll;
    }

    /** A vertical stack that keeps its preferred height instead of stretching to
     *  fill the viewport (so collapsed space never opens between rows). */
    public static JPanel hugging() {
        JPanel panel = new JPanel() {
            @Override
            public Dimension getMaximumSize() {
                // Read at each layout, so the cap follows the current preferred height.
                return UiScale.maxHeightHugging(this);
            }
        };
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.setOpaque(false);
        panel.setAlignmentX(Component.LEFT_ALIGNMENT);
        return panel;
    }

    /**
     * Clickable collapsible section: a chevron header toggling {@code body}'s
     * visibility. When {@code searching} is true {@code persist} is not invoked
     * (search results shouldn't overwrite the user's stored preference).
     */
    public static void collapsible(JComponent parent, JLabel title, JPanel body,
                                   boolean startCollapsed, boolean searching,
                                   Consumer<Boolean> persist, Runnable relayout) {
        JLabel chevron = new JLabel();
        UiStyle.chevron(chevron, startCollapsed);

        JPanel header = new JPanel();
        header.setOpaque(false);
        header.setLayout(new BoxLayout(header, BoxLayout.X_AXIS));
        header.setAlignmentX(Component.LEFT_ALIGNMENT);
        header.setBorder(BorderFactory.createEmptyBorder(UiScale.med(), UiScale.small(), UiScale.small(), 0));
        header.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        header.add(chevron);
        header.add(Box.createHorizontalStrut(UiScale.small()));
        header.add(title);
        header.add(Box.createHorizontalGlue());
        // Keeps the header at one row's height when the parent BoxLayout has room to spare.
        UiScale.pinRowHeight(header);

        body.setVisible(!startCollapsed);
        header.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // A visible body means this click collapses it. The chevron and persist both
                // receive the new collapsed state.
                boolean nowCollapsed = body.isVisible();
                body.setVisible(!nowCollapsed);
                UiStyle.chevron(chevron, nowCollapsed);
                if (!searching) persist.accept(nowCollapsed);
                // The caller's relayout runs after every toggle, whether searching or not.
                relayout.run();
            }
        });
        // The header goes in before its body, so each section reads as header, then content.
        parent.add(header);
        parent.add(body);
    }

    /**
     * Bucket {@code items} by namespace and stack one collapsible section per
     * namespace into {@code parent} (vanilla first). Collapsed state is keyed by
     * {@code keyPrefix + "|" + ns} in {@code collapsedStore}; while searching,
     * every section starts expanded. Each item is handed to {@code addItem} to
     * render into the section body.
     *
     * <p>Set {@code accentTitles} to render the group titles in the accent
     * color at normal size instead of a smaller muted caption.
     */
    public static <T> void groupByNamespace(JComponent parent, List<T> items,
                                            Function<T, String> nsOf, String keyPrefix, boolean searching,
                                            Set<String> collapsedStore, Runnable relayout,
                                            BiConsumer<JPanel, T> addItem) {
        groupByNamespace(parent, items, nsOf, keyPrefix, searching, collapsedStore, relayout, false, addItem);
    }

    public static <T> void groupByNamespace(JComponent parent, List<T> items,
                                            Function<T, String> nsOf, String keyPrefix, boolean searching,
                                            Set<String> collapsedStore, Runnable relayout, boolean accentTitles,
                                            BiConsumer<JPanel, T> addItem) {
        LinkedHashMap<String, List<T>> byNs = new LinkedHashMap<>();
        // Insertion order keeps each group's items in their order in items. nsOf must not return
        // null, because the sort calls equals on each namespace. An empty items list adds nothing
        // to parent.
        for (T it : items) byNs.computeIfAbsent(nsOf.apply(it), k -> new ArrayList<>()).add(it);
        List<String> namespaces = new ArrayList<>(byNs.keySet());
        namespaces.sort(NAMESPACE_ORDER);

        for (String ns : namespaces) {
            List<T> group = byNs.get(ns);
            JPanel body = hugging();
            for (T it : group) addItem.accept(body, it);

            // Example: prefix "blocks" and namespace "minecraft" give "blocks|minecraft".
            String stateKey = keyPrefix + "|" + ns;
            // Locale.ROOT keeps the uppercased title independent of the user's locale.
            JLabel title = groupTitle(ns.toUpperCase(Locale.ROOT), group.size(), accentTitles);
            // While searching, every section opens expanded regardless of the stored state, and
            // toggles are not written back.
            boolean collapsed = !searching && collapsedStore.contains(stateKey);
            collapsible(parent, title, body, collapsed, searching,
                    nc -> { if (nc) collapsedStore.add(stateKey); else collapsedStore.remove(stateKey); }, relayout);
        }
    }

    /** A section/group header: bold {@code text} followed by a count. */
    public static JLabel groupTitle(String text, int count) {
        return groupTitle(text, count, false);
    }

    /** @param accent use the accent color at normal size rather than a smaller
     *               muted caption */
    public static JLabel groupTitle(String text, int count, boolean accent) {
        // Example: text "MINECRAFT" and count 1234 give "MINECRAFT   1,234", with three spaces
        // before the number.
        JLabel title = new JLabel(text + "   " + count(count));
        // Accent titles keep the base size. Muted ones are two logical points smaller.
        title.setFont(UiScale.labelFont(Font.BOLD, accent ? 0 : -2));
        title.setForeground(accent ? UiTheme.accentColor() : UiTheme.mutedColor());
        return title;
    }

    public static String count(int n) {
        // Locale.ROOT always groups with commas. Example: 1234567 gives "1,234,567".
        return String.format(Locale.ROOT, "%,d", n);
    }
}
