/*
 * Shows the concepts of one side that have a container folder and, once one is drilled into, the
 * ids found across that concept's folders, grouped by namespace. The field open holds the state:
 * null means the concept list, otherwise the id list of that concept. buildHeader and buildColumn
 * both branch on it, and a concept click or the back crumb switches it, clears query and calls
 * render. The side comes from sideIdx(), which follows the pack kind until a tab is picked and
 * resets when the pack kind changes. Stars live in a local set that each concept build reloads
 * from EditorPrefs, and each toggle writes back under the shared category.
 */
package net.mehvahdjukaar.nautilus.swing.shell;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JComponent;
import javax.swing.JPanel;

import net.mehvahdjukaar.nautilus.SchemaEditor;
import net.mehvahdjukaar.nautilus.host.RegistryHost;
import net.mehvahdjukaar.nautilus.swing.toolkit.SidebarSection;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiICons;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiLang;
import net.mehvahdjukaar.nautilus.workbench.CodecEntry;
import net.mehvahdjukaar.nautilus.workbench.EditorPrefs;
import net.mehvahdjukaar.nautilus.workbench.Workbench;
import net.minecraft.class_2960;

import org.jetbrains.annotations.Nullable;

/**
 * The Content card of the sidebar: first the concepts of one side, then, inside one concept, the
 * ids the game currently sees in its folders, grouped by namespace. Each id offers view, override
 * and create-from, like a registry entry, with the game's file as the source.
 */
final class ContentBrowserPanel extends SidebarBrowserPanel {
    /** Stars are shared with the Concepts card. */
    private static final String STAR_CATEGORY = "codecs";

    private final Workbench model;
    private final StatusSink status;
    private final ContentEntryAction onView;
    private final ContentEntryAction onOverride;
    private final ContentEntryAction onCreateFrom;
    /**
     * Local copy of the starred keys, so a toggled row reflects its new state before the column is
     * rebuilt.
     */
    private final Set<String> starred = new HashSet<>(EditorPrefs.starredCodecs());
    /**
     * When true, the concept list keeps only concepts whose star key is in starred.
     */
    private boolean starredOnly;
    /** Chosen side (0 resources, 1 data); null follows the pack kind. */
    private @Nullable Integer sideIdx;
    /** The concept drilled into, or null for the concept list. */
    private @Nullable CodecEntry open;

    ContentBrowserPanel(Workbench model, StatusSink status, ContentEntryAction onView,
                        ContentEntryAction onOverride, ContentEntryAction onCreateFrom) {
        this.model = model;
        this.status = status;
        this.onView = onView;
        this.onOverride = onOverride;
        this.onCreateFrom = onCreateFrom;
    }

    @Override
    protected void buildHeader(JPanel stack) {
        // The concept-list header has a title with the star filter, a search box and side tabs; a
        // change in the filter or the tabs rebuilds only the column.
        if (open == null) {
            JComponent title = SidebarHeader.title(UiLang.get("workbench.content").toUpperCase(Locale.ROOT), UiICons.blocks());
            SidebarChrome.addStacked(stack, SidebarHeader.titleRow(title, SidebarChrome.starFilter(
                    UiLang.get("codecs.starred_only"), starredOnly, on -> {
                        starredOnly = on;
                        rebuildColumn();
                    })));
            SidebarChrome.addStacked(stack, searchField(UiLang.get("codecs.search")));
            // sideIdx() is passed rather than the field, so the highlighted tab also reflects the
            // pack-kind fallback while no tab has been picked.
            SidebarChrome.addStacked(stack, SidebarChrome.fullWidth(SidebarChrome.sideTabs(sideIdx(), packKind, i -> {
                sideIdx = i;
                rebuildColumn();
            })));
        } else {
            // render is used here rather than rebuildColumn because the header also differs
            // between the two states.
            SidebarChrome.addStacked(stack, SidebarChrome.crumb(UiLang.get("content.back"), open.label(), () -> {
                open = null;
                query = "";
                render();
            }));
            SidebarChrome.addStacked(stack, searchField(UiLang.get("registries.filter_entries")));
        }
    }

    @Override
    protected void buildColumn(String filter) {
        if (open == null) buildConcepts(filter);
        else buildIds(open, filter);
    }

    /** Shown in the sidebar: stars set in the Concepts card since the last build show too. */
    @Override
    void ensureLoaded() {
        super.ensureLoaded();
        rebuildColumn();
    }

    @Override
    protected void onPackKindChanged() {
        // Dropping the explicit choice lets sideIdx() follow the new pack kind's recommended side.
        sideIdx = null;
    }

    private int sideIdx() {
        // Any recommended index other than 0 maps to 1, so the result is always 0 or 1. For
        // example, with no tab picked and a recommendation of 2, the data side (1) is shown.
        return sideIdx != null ? sideIdx : SidebarChrome.recommendedSideIdx(packKind) == 0 ? 0 : 1;
    }

    private void buildConcepts(String q) {
        SchemaEditor.Side side = SidebarChrome.sideOf(sideIdx());
        // Refilled on every build so that stars toggled in the Concepts card are honoured by the
        // star filter below.
        starred.clear();
        starred.addAll(EditorPrefs.starredCodecs());
        // Concepts without a container folder are dropped. An empty q matches every label, so only
        // the side and the star filter apply.
        List<CodecEntry> shown = model.entries().stream()
                .filter(e -> e.containerDir() != null && e.side() == side)
                .filter(e -> !starredOnly || starred.contains(SidebarChrome.starKey(e)))
                .filter(e -> e.label().toLowerCase(Locale.ROOT).contains(q))
                .toList();
        if (shown.isEmpty()) {
            // The star message shows only when the star filter alone empties the list, that is,
            // with no search text; with a query the no-match message shows instead.
            boolean noStars = starredOnly && q.isEmpty();
            column.add(SidebarChrome.noneLabel(UiLang.get(noStars ? "codecs.none_starred" : "codecs.none_match"),
                    noStars ? UiICons.star() : UiICons.search()));
            return;
        }
        for (CodecEntry entry : shown) {
            String key = SidebarChrome.starKey(entry);
            // The local set changes first, then toggleStar persists the change under the shared
            // category and is handed starredOnly and rebuildColumn.
            column.add(SidebarChrome.typeRow(entry, UiICons.filePlus(), starred, on -> {
                if (on) starred.add(key);
                else starred.remove(key);
                SidebarChrome.toggleStar(STAR_CATEGORY, key, on, starredOnly, this::rebuildColumn);
            }, () -> {
                // The query is cleared on drilling in so the concept search text does not filter
                // the id list.
                open = entry;
                query = "";
                render();
            }).trailingIcon(UiICons.chevronRight()));
        }
    }

    private void buildIds(CodecEntry entry, String q) {
        // Ids are listed once per concept and cached under its star key, so typing only re-filters
        // the cached list. The match runs on the full id string, namespace included.
        List<class_2960> shown = entriesCache.computeIfAbsent(SidebarChrome.starKey(entry), k -> listIds(entry))
                .stream().filter(id -> id.toString().toLowerCase(Locale.ROOT).contains(q)).toList();
        if (shown.isEmpty()) {
            column.add(SidebarChrome.noneLabel(UiLang.get("registries.no_entries"), UiICons.search()));
            return;
        }
        // The group key prefix "content|" plus the concept key keeps collapsed state separate for
        // each concept within the shared collapsedGroups. A non-empty query is passed as true.
        SidebarSection.groupByNamespace(column, shown, class_2960::method_12836, "content|" + SidebarChrome.starKey(entry),
                !q.isEmpty(), collapsedGroups, this::relayout, (body, id) -> body.add(idRow(entry, id)));
    }

    private JComponent idRow(CodecEntry entry, class_2960 id) {
        // A click on the row and the eye action both call onView with the same entry and id.
        return new SidebarRow(() -> onView.perform(entry, id))
                .leading(entry.icon() != null ? entry.icon() : UiICons.box())
                .title(id.method_12832())
                .action(UiICons.eye(), UiLang.get("registries.view_entry"), () -> onView.perform(entry, id))
                .action(UiICons.rename(), UiLang.get("registries.override_entry"), () -> onOverride.perform(entry, id))
                .action(UiICons.copyPlus(), UiLang.get("registries.create_from"), () -> onCreateFrom.perform(entry, id))
                .menuAction(UiICons.copy(), UiLang.get("registries.copy_id"), () -> SidebarChrome.copyId(status, id.toString()));
    }

    /** The ids the game sees across every container folder of the entry, sorted. */
    private static List<class_2960> listIds(CodecEntry entry) {
        // The TreeSet, ordered by toString, merges ids listed by more than one container folder.
        // An id present in two of the concept's folders therefore shows as one row, in string
        // order.
        TreeSet<class_2960> ids = new TreeSet<>(Comparator.comparing(class_2960::toString));
        for (String dir : entry.allContainerDirs()) ids.addAll(RegistryHost.listPackFiles(entry.side(), dir));
        return new ArrayList<>(ids);
    }
}
