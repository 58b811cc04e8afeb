package net.mehvahdjukaar.nautilus.swing.shell;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.IntConsumer;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;

import net.mehvahdjukaar.nautilus.SchemaEditor.Side;
import net.mehvahdjukaar.nautilus.swing.toolkit.Listeners;
import net.mehvahdjukaar.nautilus.swing.toolkit.SegmentedToggle;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiICons;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiLang;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiScale;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiStyle;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiTheme;
import net.mehvahdjukaar.nautilus.workbench.CodecEntry;
import net.mehvahdjukaar.nautilus.workbench.EditorPrefs;
import net.mehvahdjukaar.nautilus.workbench.PackWorkspace;

import org.jetbrains.annotations.Nullable;

/**
 * Shared chrome/building blocks for every workbench sidebar browser: the stacked
 * header, crumbs, side tabs, starred filter, codec rows, and favorites plumbing.
 */
final class SidebarChrome {

    /** Vertically stacks a nav control under the top header row, with a small gap when n>=2. */
    static void addStacked(JPanel stack, JComponent c) {
        // A vertical BoxLayout offsets children whose alignmentX differ, so every stacked control
        // is forced to left alignment.
        c.setAlignmentX(Component.LEFT_ALIGNMENT);
        if (stack.getComponentCount() > 0) stack.add(Box.createVerticalStrut(UiScale.small()));
        stack.add(c);
    }

    static JPanel headerStack() {
        JPanel stack = new JPanel();
        stack.setOpaque(false);
        stack.setLayout(new BoxLayout(stack, BoxLayout.Y_AXIS));
        return stack;
    }

    static <C extends JComponent> C fullWidth(C c) {
        c.setAlignmentX(Component.LEFT_ALIGNMENT);
        UiScale.pinRowHeight(c);
        return c;
    }

    /** Search field prefilled with {@code initial} that reports every text change to {@code onChange}. */
    static JTextField searchField(String placeholder, String initial, Consumer<String> onChange) {
        JTextField search = SidebarHeader.searchField(placeholder);
        // The text is set before the listener is attached, so the initial value never reaches
        // onChange.
        search.setText(initial);
        search.getDocument().addDocumentListener(Listeners
                .onChange(() -> onChange.accept(search.getText())));
        return search;
    }

    /** The shared outline-star / filled-star toggle used for each codec browser's favorites filter. */
    static JToggleButton starFilter(String tooltip, boolean on, Consumer<Boolean> onToggle) {
        JToggleButton filter = UiStyle.buttonAsToolbar(new JToggleButton(UiICons.star()));
        filter.setSelectedIcon(UiICons.starFilled());
        filter.setSelected(on);
        filter.setToolTipText(tooltip);
        // Reports the state after the click has flipped it.
        filter.addActionListener(e -> onToggle.accept(filter.isSelected()));
        return filter;
    }

    /** Resource(0)/Server data(1) segmented toggle, highlighting {@code kind}'s recommendation. */
    static SegmentedToggle sideTabs(int selected,
                                    PackWorkspace.@Nullable Kind kind, IntConsumer onPick) {
        // The label order fixes the indices: 0 is client resources and 1 is server data. sideOf
        // and recommendedSideIdx must use the same order.
        SegmentedToggle tabs = UiStyle.segmented(new String[]{UiLang.get("common.side_resource"), UiLang.get("common.side_data")},
                null, selected, onPick);
        tabs.setRecommended(recommendedSideIdx(kind));
        return tabs;
    }

    /** "< back | breadcrumb" row shown at the top of drill-down panes. */
    static JComponent crumb(String backText, String title, Runnable onBack) {
        JButton back = UiStyle.toolbarButton(UiICons.chevronLeft(), backText, e -> onBack.run());
        back.setText(backText);
        back.setHorizontalAlignment(SwingConstants.LEFT);
        JLabel current = new JLabel(title);
        current.setFont(UiScale.labelFont(Font.BOLD, 0f));
        current.setForeground(UiTheme.accentColor());
        current.setBorder(BorderFactory.createEmptyBorder(0, UiScale.small(), 0, 0));
        JPanel row = new JPanel(new BorderLayout());
        row.setOpaque(false);
        row.add(back, BorderLayout.WEST);
        row.add(current, BorderLayout.CENTER);
        return row;
    }

    /** One picker row for a {@link CodecEntry} with its favorite star. */
    static SidebarRow typeRow(CodecEntry entry, Icon fallbackIcon, Set<String> starred,
                              Consumer<Boolean> onStar, Runnable onOpen) {
        // A null entry icon falls back to the browser's generic icon.
        Icon icon = entry.icon();
        return new SidebarRow(onOpen)
                .leading(icon != null ? icon : fallbackIcon)
                .title(entry.label())
                .favorite(starred.contains(starKey(entry)), onStar);
    }

    /** Flips an entry's favorite in prefs, running {@code rebuild} when an entry is unstarred in the starred-only view. */
    static void toggleStar(String category, String key, boolean on, boolean starredOnly, Runnable rebuild) {
        EditorPrefs.setFavorite(category, key, on);
        // In the full list the row's own star already redraws itself. A rebuild is needed only
        // when an unstarred entry must drop out of the starred-only list.
        if (starredOnly && !on) rebuild.run();
    }

    /** Muted, left-aligned {@link JLabel} for empty-list rows. */
    static JComponent noneLabel(String text, Icon icon) {
        JLabel l = new JLabel(text, icon, SwingConstants.LEFT);
        l.setAlignmentX(Component.LEFT_ALIGNMENT);
        l.setForeground(UiTheme.mutedColor());
        l.setBorder(BorderFactory.createEmptyBorder(UiScale.med(), UiScale.small(), 0, 0));
        return l;
    }

    static Side sideOf(int segmentIndex) {
        // Any index other than 1, including -1, maps to client resources.
        return segmentIndex == 1 ? Side.SERVER_DATA : Side.CLIENT_RESOURCES;
    }

    static int recommendedSideIdx(PackWorkspace.@Nullable Kind kind) {
        // Returns -1 for a null kind or any kind other than a resource or data pack. The indices
        // match sideTabs.
        return kind == PackWorkspace.Kind.RESOURCE_PACK ? 0 : (kind == PackWorkspace.Kind.DATA_PACK ? 1 : -1);
    }

    static String starKey(CodecEntry entry) {
        // Side name, group and label joined by single spaces, e.g. side SERVER_DATA, group g and
        // label L give "SERVER_DATA g L". typeRow looks stars up by this exact string.
        return entry.side().name() + " " + entry.group() + " " + entry.label();
    }

    static void copyId(StatusSink status, String text) {
        Links.copyToClipboard(text);
        status.info(UiLang.get("registries.copied", text));
    }
}
