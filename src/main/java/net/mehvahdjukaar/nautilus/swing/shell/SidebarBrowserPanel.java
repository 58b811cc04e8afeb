/*
 * A base sidebar panel with a rebuildable header stack above a scrolling column, where subclasses
 * build the contents of both. Nothing is built until ensureLoaded first runs. After that,
 * pack-kind changes and refresh redraw everything, while search edits rebuild only the column.
 * Subclasses read the search query, collapsed groups and cached entry lists as shared state while
 * they build.
 */
package net.mehvahdjukaar.nautilus.swing.shell;

import java.awt.BorderLayout;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JPanel;

import net.mehvahdjukaar.nautilus.swing.toolkit.SidebarSection;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiScale;
import net.mehvahdjukaar.nautilus.workbench.PackWorkspace;
import net.minecraft.class_2960;

import org.jetbrains.annotations.Nullable;

/**
 * Base for sidebar browsers with a fixed shell + rebuildable column:
 * {@code [header stack] / center scroll column}.
 */
abstract class SidebarBrowserPanel extends JPanel {

    protected final JPanel headerHost = new JPanel(new BorderLayout(0, UiScale.small()));
    protected final JPanel column = SidebarSection.column();
    protected final Set<String> collapsedGroups = new HashSet<>();
    /**
     * Cleared on every refresh, before the subclass hook clearCaches runs.
     */
    protected final Map<String, List<class_2960>> entriesCache = new HashMap<>();

    protected String query = "";
    protected PackWorkspace.@Nullable Kind packKind;

    /**
     * Holds off the first render until ensureLoaded. Pack-kind changes before that only store the
     * new kind.
     */
    private boolean loaded;

    protected SidebarBrowserPanel() {
        super(new BorderLayout(0, UiScale.small()));
        setBorder(BorderFactory.createEmptyBorder(UiScale.small(), UiScale.small(), UiScale.small(), UiScale.small()));
        headerHost.setOpaque(false);
        add(headerHost, BorderLayout.NORTH);
        add(SidebarSection.columnScroll(column), BorderLayout.CENTER);
    }

    protected abstract void buildHeader(JPanel stack);

    protected abstract void buildColumn(String filter);

    protected void clearCaches() {}

    protected void onPackKindChanged() {}

    void ensureLoaded() {
        if (loaded) return;
        loaded = true;
        render();
    }

    void setPackKind(PackWorkspace.@Nullable Kind kind) {
        // The same kind, including null to null, is a no-op, so the panel does not render again
        // for nothing.
        if (kind == packKind) return;
        packKind = kind;
        onPackKindChanged();
        if (loaded) render();
    }

    protected void refresh() {
        entriesCache.clear();
        clearCaches();
        render();
    }

    /** Rebuild header + column. */
    protected void render() {
        // The whole header is rebuilt each time, so any search field is recreated and prefilled
        // with the current query.
        headerHost.removeAll();
        JPanel stack = SidebarChrome.headerStack();
        buildHeader(stack);
        headerHost.add(stack, BorderLayout.NORTH);
        fillColumn();
        headerHost.revalidate();
        headerHost.repaint();
        relayout();
    }

    /** Rebuild only the column. */
    protected void rebuildColumn() {
        fillColumn();
        relayout();
    }

    protected void relayout() {
        column.revalidate();
        column.repaint();
    }

    private void fillColumn() {
        column.removeAll();
        // Subclasses receive the query trimmed and lower-cased with Locale.ROOT, so "  Stone "
        // becomes "stone" and a blank query becomes "".
        buildColumn(query.trim().toLowerCase(Locale.ROOT));
        column.add(Box.createVerticalGlue());
    }

    protected JComponent searchField(String placeholder) {
        // Typing stores the text and rebuilds only the column, so the header and the field being
        // typed into are not replaced.
        return SidebarChrome.searchField(placeholder, query, text -> {
            query = text;
            rebuildColumn();
        });
    }
}
