/*
 * Swing sidebar panel that browses the registries of one side, either client resources or server
 * data, then drills into a single registry's entries or tags. Two pages are selected by `view`.
 * `render` rebuilds the fixed header and the scrolling column together, while `rebuildColumn`
 * refreshes only the column, so the search field and toggles stay in place. Registry data comes
 * from `EditorOps.registries(side)` and is cached per side, or per side and registry, until the
 * refresh button clears it. Row actions are forwarded to the callbacks given at construction.
 * Nothing is built until `ensureLoaded` is called.
 */
package net.mehvahdjukaar.nautilus.swing.shell;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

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

import net.mehvahdjukaar.nautilus.DatapackRegistries;
import net.mehvahdjukaar.nautilus.SchemaEditor;
import net.mehvahdjukaar.nautilus.swing.toolkit.EditorOps;
import net.mehvahdjukaar.nautilus.swing.toolkit.Listeners;
import net.mehvahdjukaar.nautilus.swing.toolkit.SegmentedToggle;
import net.mehvahdjukaar.nautilus.swing.toolkit.SidebarHeader;
import net.mehvahdjukaar.nautilus.swing.toolkit.SidebarRow;
import net.mehvahdjukaar.nautilus.swing.toolkit.SidebarSection;
import net.mehvahdjukaar.nautilus.swing.toolkit.StyledLabels;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiICons;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiLang;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiScale;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiStyle;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiTheme;
import net.mehvahdjukaar.nautilus.workbench.EditorPrefs;
import net.mehvahdjukaar.nautilus.workbench.PackWorkspace;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

import org.jetbrains.annotations.Nullable;

/**
 * Sidebar registry browser: lists the registries of either side, shows one
 * registry's entries and tags, offers a reverse "which tags contain this entry"
 * lookup, and keeps favorite registries via EditorPrefs.
 */
final class RegistryBrowserPanel extends JPanel {

    /** Preference category under which favorite registries are stored. */
    private static final String FAV_CATEGORY = "registries";

    /** A listed registry: its key and entry count. */
    private record RegItem(ResourceKey<? extends Registry<?>> key, int count) {}
    /** A tag and its member ids. */
    private record TagInfo(Identifier id, List<Identifier> members) {}

    /** Which page is showing: the registry list or one registry. */
    private enum View { REGISTRIES, REGISTRY }
    /** Entries vs tags inside one registry. */
    private enum Tab { ENTRIES, TAGS }

    /** An action performed on a registry entry. */
    @FunctionalInterface
    interface EntryAction {
        /**
         * Receives the side and registry captured when the row was built, plus the clicked entry
         * id, so a later page change does not alter what the action targets.
         */
        void perform(SchemaEditor.Side side, ResourceKey<? extends Registry<?>> reg, Identifier id);
    }

    /**
     * Sink for short user-facing messages; here it only receives the confirmation after a
     * clipboard copy.
     */
    private final Consumer<String> status;
    /** Open the tag editor for an existing tag (null tag = create new). */
    private final BiConsumer<ResourceKey<? extends Registry<?>>, @Nullable Identifier> onOpenTag;
    /** Open the view of a tag. */
    private final BiConsumer<ResourceKey<? extends Registry<?>>, Identifier> onViewTag;
    /**
     * These three callbacks are attached to entry rows only when the open registry passes
     * `DatapackRegistries.isDatapackRegistry`; other registries offer just the reverse lookup and
     * copy actions.
     */
    private final EntryAction onViewEntry;     // view this entry
    private final EntryAction onOverrideEntry; // open the editor on this ID (override)
    private final EntryAction onCreateFromEntry; // a NEW entry seeded from this ID

    /** The scrolling column holding the current page's rows. */
    private final JPanel column = SidebarSection.column();
    /**
     * Filled lazily by `registries(side)`, one sorted list per side; only `refresh` clears it.
     */
    private final Map<SchemaEditor.Side, List<RegItem>> registriesBySide = new EnumMap<>(SchemaEditor.Side.class);
    /**
     * Keyed by `cacheKey(side, reg)`, so the same registry read on both sides gets separate lists;
     * `refresh` is the only thing that empties it.
     */
    private final Map<String, List<Identifier>> entriesCache = new HashMap<>();
    private final Map<String, List<TagInfo>> tagsCache = new HashMap<>();
    /**
     * Seeded once from EditorPrefs and then kept in step by `toggleFavorite`, which updates this
     * set and the stored preference together; the values are full registry id strings.
     */
    private final Set<String> favorites = new HashSet<>(EditorPrefs.favorites(FAV_CATEGORY));
    private boolean favoritesOnly;
    /**
     * Set by the first `ensureLoaded`; until then `setPackKind` only records the kind and skips
     * rendering.
     */
    private boolean loaded;

    /**
     * Chooses which header branch and which column builder `render` uses.
     */
    private View view = View.REGISTRIES;
    // Registry list: side toggle + favorites-only + search; detail: page breadcrumb.
    private @Nullable SchemaEditor.Side listSide; // registry-list side; null = from pack kind
    /**
     * Set only by `openRegistry` and kept apart from `listSide`, so flipping the list toggle later
     * does not change which side an open registry is read from.
     */
    private SchemaEditor.Side detailSide = SchemaEditor.Side.SERVER_DATA;
    /**
     * Null until `openRegistry` runs; the REGISTRY page reads it without a null check, so `view`
     * must become REGISTRY only together with this field, as `openRegistry` does.
     */
    private @Nullable ResourceKey<? extends Registry<?>> reg;
    private Tab tab = Tab.ENTRIES;
    /**
     * Shared by both pages and reset to empty on every navigation, so a filter typed on one page
     * never hides rows on the next.
     */
    private String query = ""; // live page filter (the search field)
    // UI state that survives rebuilds: expanded tags and which entry has its
    // reverse lookup open (cleared on navigation).
    private final Set<Identifier> expandedTags = new HashSet<>();

    /** Namespace groups the user collapsed (default = open). */
    private final Set<String> collapsedGroups = new HashSet<>();
    /**
     * Drives the default list side and the recommended marker; null recommends neither side.
     */
    private PackWorkspace.@Nullable Kind packKind;
    /**
     * At most one entry shows its reverse lookup at a time; tab switches, `openRegistry` and
     * clicking a tag pill all reset it to null.
     */
    private @Nullable Identifier reverseEntry;

    /**
     * Lays out the header host above the scrolling column but adds no rows; content first appears
     * when `ensureLoaded` calls `render`.
     */
    RegistryBrowserPanel(Consumer<String> status,
                         BiConsumer<ResourceKey<? extends Registry<?>>, @Nullable Identifier> onOpenTag,
                         BiConsumer<ResourceKey<? extends Registry<?>>, Identifier> onViewTag,
                         EntryAction onViewEntry,
                         EntryAction onOverrideEntry, EntryAction onCreateFromEntry) {
        super(new BorderLayout(0, UiScale.small()));
        this.status = status;
        this.onOpenTag = onOpenTag;
        this.onViewTag = onViewTag;
        this.onViewEntry = onViewEntry;
        this.onOverrideEntry = onOverrideEntry;
        this.onCreateFromEntry = onCreateFromEntry;
        setBorder(BorderFactory.createEmptyBorder(UiScale.small(), UiScale.small(), UiScale.small(), UiScale.small()));
        // The fixed page header above one scrolling column.
        JPanel toolbar = new JPanel(new BorderLayout(0, UiScale.small()));
        toolbar.setOpaque(false);
        // `headerHost` is final and declared further down, so it must be assigned here; every
        // `render` empties and refills it.
        this.headerHost = toolbar;
        add(toolbar, BorderLayout.NORTH);
        add(SidebarSection.columnScroll(column), BorderLayout.CENTER);
    }

    /** Builds the panel on first use. */
    void ensureLoaded() {
        // Only the first call renders; later calls return at once, so reopening the sidebar keeps
        // the current page and filter.
        if (loaded) return;
        loaded = true;
        render();
    }

    void setPackKind(PackWorkspace.@Nullable Kind kind) {
        // An unchanged kind, including null to null, returns early, so a side the user picked by
        // hand is kept.
        if (kind == this.packKind) return;
        this.packKind = kind;
        // Let the list side follow the new pack kind again.
        this.listSide = null;
        // Before loading, the kind is only stored; the first render picks it up through
        // `listSideIdx` and `recommendedSideIdx`.
        if (loaded) render();
    }

    // ---- build ----------------------------------------------------------------

    /** Explicit refresh — drop cached side snapshots, rebuild the page. */
    private void refresh() {
        // Only the three data caches are dropped; favorites, collapsed groups, expanded tags and
        // the current page survive, and the next build queries EditorOps again.
        registriesBySide.clear();
        entriesCache.clear();
        tagsCache.clear();
        render();
    }

    /** Holds the fixed page header. */
    private final JPanel headerHost;

    /**
     * Full rebuild used for navigation: the header is rebuilt first because the column builders
     * read the same `view` and `tab`, then both parts are laid out again.
     */
    private void render() {
        headerHost.removeAll();
        buildHeader();
        buildColumn();
        headerHost.revalidate();
        headerHost.repaint();
        relayoutColumn();
    }

    /** Just the column's own relayout — for in-place interactions. */
    private void relayoutColumn() {
        column.revalidate();
        column.repaint();
    }

    // ---- header -----------------------------------------------------------------

    /**
     * The fixed page header: a vertical stack of title, filters and search
     * above the scrolling column.
     */
    private void buildHeader() {
        JPanel stack = new JPanel();
        stack.setOpaque(false);
        stack.setLayout(new BoxLayout(stack, BoxLayout.Y_AXIS));
        // The registry-list header holds the title row, search and side toggle; the detail header
        // holds the breadcrumb, tabs, search and, on the tags tab, a new-tag button.
        if (view == View.REGISTRIES) {
            JLabel title = SidebarHeader.title(UiLang.get("registries.title").toUpperCase(Locale.ROOT), UiICons.database());
            JToggleButton favFilter = UiStyle.buttonAsToolbar(new JToggleButton(UiICons.star()));
            favFilter.setSelectedIcon(UiICons.starFilled());
            favFilter.setSelected(favoritesOnly);
            favFilter.setToolTipText(UiLang.get("registries.favorites_only"));
            // The filter is applied only in the column, so toggling it calls `rebuildColumn` and
            // leaves the header as it is.
            favFilter.addActionListener(e -> {
                favoritesOnly = favFilter.isSelected();
                rebuildColumn();
            });
            JButton refresh = UiStyle.toolbarButton(UiICons.refresh(), UiLang.get("registries.refresh"), e -> refresh());
            // Client resources / Server data — a full-width segmented control
            // with the recommended side marked.
            SegmentedToggle sideTabs = UiStyle.segmented(
                    new String[]{UiLang.get("common.side_resource"), UiLang.get("common.side_data")},
                    null, listSideIdx(), i -> {
                // Index 0 means client resources and anything else server data; once set, the
                // choice overrides the pack kind until `setPackKind` receives a different kind.
                listSide = i == 0 ? SchemaEditor.Side.CLIENT_RESOURCES : SchemaEditor.Side.SERVER_DATA;
                rebuildColumn();
            });
            // `recommendedSideIdx` returns -1 when the pack kind favors neither side.
            sideTabs.setRecommended(recommendedSideIdx());
            addStacked(stack, SidebarHeader.titleRow(title, favFilter, refresh));
            addStacked(stack, searchField(UiLang.get("registries.search")));
            addStacked(stack, fullWidth(sideTabs));
        } else {
            // Breadcrumb: back button + the registry ID.
            JButton back = UiStyle.toolbarButton(UiICons.chevronLeft(), UiLang.get("registries.back"), e -> {
                // Going back keeps `reg`, `detailSide` and `expandedTags` and clears only the
                // filter; it needs a full `render` because the header changes.
                view = View.REGISTRIES;
                query = "";
                render();
            });
            back.setText(UiLang.get("registries.back"));
            back.setHorizontalAlignment(SwingConstants.LEFT);
            // `reg` is non-null here because this branch is reached only after `openRegistry` has
            // set it.
            JLabel current = new JLabel(reg.identifier().toString());
            current.setFont(UiScale.labelFont(Font.BOLD, 0f));
            current.setForeground(UiTheme.accentColor());
            current.setBorder(BorderFactory.createEmptyBorder(0, UiScale.small(), 0, 0));
            JPanel crumb = new JPanel(new BorderLayout());
            crumb.setOpaque(false);
            crumb.add(back, BorderLayout.WEST);
            crumb.add(current, BorderLayout.CENTER);
            SegmentedToggle tabs = UiStyle.segmented(
                    new String[]{UiLang.get("registries.entries"), UiLang.get("registries.tags")},
                    new Icon[]{UiICons.box(), UiICons.tag()},
                    tab == Tab.ENTRIES ? 0 : 1, i -> {
                // Switching tabs clears the filter and any open reverse lookup but keeps expanded
                // tags, so returning to the tags tab shows them expanded again.
                tab = i == 0 ? Tab.ENTRIES : Tab.TAGS;
                query = "";
                reverseEntry = null;
                render();
            });
            addStacked(stack, crumb);
            addStacked(stack, fullWidth(tabs));
            addStacked(stack, searchField(UiLang.get(
                    tab == Tab.ENTRIES ? "registries.filter_entries" : "registries.filter_tags")));
            if (tab == Tab.TAGS) {
                JButton newTag = UiStyle.ctaButton(UiLang.get("registries.new_tag_short"), UiICons.plus());
                newTag.setToolTipText(UiLang.get("registries.new_tag")); // full label on hover
                // A null tag id asks the tag editor to create a new tag in this registry.
                newTag.addActionListener(e -> onOpenTag.accept(reg, null));
                addStacked(stack, fullWidth(newTag));
            }
        }
        headerHost.add(stack, BorderLayout.NORTH);
    }

    /**
     * The strut is added before every component except the first, so spacing appears only between
     * items.
     */
    private static void addStacked(JPanel stack, JComponent c) {
        c.setAlignmentX(LEFT_ALIGNMENT);
        if (stack.getComponentCount() > 0) stack.add(Box.createVerticalStrut(UiScale.small()));
        stack.add(c);
    }

    private static <C extends JComponent> C fullWidth(C c) {
        c.setAlignmentX(LEFT_ALIGNMENT);
        UiScale.pinRowHeight(c); // full width but NOT max-stretched
        return c;
    }

    /** The current list side: explicit toggle, else by pack kind. */
    private int listSideIdx() {
        // An explicit toggle wins; otherwise a RESOURCE_PACK gives client resources (0), and a
        // DATA_PACK or null kind gives server data (1).
        SchemaEditor.Side side = listSide != null ? listSide
                : packKind == PackWorkspace.Kind.RESOURCE_PACK
                ? SchemaEditor.Side.CLIENT_RESOURCES : SchemaEditor.Side.SERVER_DATA;
        return side == SchemaEditor.Side.CLIENT_RESOURCES ? 0 : 1;
    }

    /** Which side tab is recommended (-1 when the pack kind recommends neither). */
    private int recommendedSideIdx() {
        // Example: a DATA_PACK marks tab 1, and a null kind yields -1, so no tab is marked.
        return packKind == PackWorkspace.Kind.RESOURCE_PACK ? 0
                : packKind == PackWorkspace.Kind.DATA_PACK ? 1 : -1;
    }

    /** Search field bound to the page filter; only the column rebuilds on typing. */
    private JComponent searchField(String placeholder) {
        JTextField search = SidebarHeader.searchField(placeholder);
        // The saved text is restored before the listener is attached, so restoring it does not
        // trigger a rebuild.
        search.setText(query); // remember the filter across a rebuild
        // Typing rebuilds only the column; a full `render` would replace this field while the user
        // is typing in it.
        search.getDocument().addDocumentListener(Listeners.onChange(() -> {
            query = search.getText();
            rebuildColumn();
        }));
        return search;
    }

    /** Rebuild the scrolling column in place (the search field isn't part of it). */
    private void rebuildColumn() {
        buildColumn();
        relayoutColumn();
    }

    private void buildColumn() {
        column.removeAll();
        // The filter is trimmed and lowercased with the ROOT locale, and every page matches it as
        // a substring of the lowercased full id; for example, "  Ore" becomes "ore".
        String q = query.trim().toLowerCase(Locale.ROOT);
        if (view == View.REGISTRIES) {
            buildRegistryList(q);
        } else if (tab == Tab.ENTRIES) {
            buildEntryList(q);
        } else {
            buildTagList(q);
        }
        // The trailing glue is added after the rows on every page, including the empty-result
        // message.
        column.add(Box.createVerticalGlue()); // keep short lists anchored to the top
    }

    // ---- list pages -----------------------------------------------------------

    private void buildRegistryList(String q) {
        boolean searching = !q.isEmpty();
        // The side is derived from `listSideIdx`, so the rows always match the tab the toggle
        // shows as selected.
        SchemaEditor.Side side = listSideIdx() == 0
                ? SchemaEditor.Side.CLIENT_RESOURCES : SchemaEditor.Side.SERVER_DATA;
        List<RegItem> shown = new ArrayList<>();
        for (RegItem r : registries(side)) {
            // Favorites are matched on the full id string, the same string that `toggleFavorite`
            // stores.
            if (favoritesOnly && !favorites.contains(r.key().identifier().toString())) continue;
            if (!q.isEmpty()
                    && !r.key().identifier().toString().toLowerCase(Locale.ROOT).contains(q)) continue;
            shown.add(r);
        }
        if (shown.isEmpty()) {
            // The "no favorites" message appears only when the favorites filter is on with no
            // query; any other empty result shows the generic no-match message.
            column.add(favoritesOnly && q.isEmpty()
                    ? noneLabel(UiLang.get("registries.no_favorites"), UiICons.star())
                    : noneLabel(UiLang.get("registries.no_registries"), UiICons.search()));
            return;
        }
        // The group key prefix differs per page kind and side, and the collapsed-group set is
        // shared across all pages.
        SidebarSection.groupByNamespace(column, shown,
                r -> r.key().identifier().getNamespace(), "reg|" + side, searching,
                collapsedGroups, this::relayoutColumn, true,
                (body, r) -> body.add(registryRow(side, r)));
    }

    private void buildEntryList(String q) {
        List<Identifier> shown = new ArrayList<>();
        // `reg` is non-null on this page; the list comes from the cache and is already sorted by
        // id string.
        for (Identifier id : entries(detailSide, reg)) {
            if (!q.isEmpty() && !id.toString().toLowerCase(Locale.ROOT).contains(q)) continue;
            shown.add(id);
        }
        if (shown.isEmpty()) {
            column.add(noneLabel(UiLang.get("registries.no_entries"), UiICons.search()));
            return;
        }
        SidebarSection.groupByNamespace(column, shown, Identifier::getNamespace,
                "ent|" + cacheKey(detailSide, reg), !q.isEmpty(), collapsedGroups,
                this::relayoutColumn, true, (body, id) -> {
            body.add(entryRow(id));
            // The reverse lookup is inserted directly under its own entry row, inside the same
            // namespace group.
            if (id.equals(reverseEntry)) body.add(reverseLookup(id));
        });
    }

    private void buildTagList(String q) {
        List<TagInfo> shown = new ArrayList<>();
        for (TagInfo t : tags(detailSide, reg)) {
            if (!q.isEmpty() && !t.id().toString().toLowerCase(Locale.ROOT).contains(q)) continue;
            shown.add(t);
        }
        if (shown.isEmpty()) {
            // The client-resources side gets its own empty-tags message, separate from the
            // server-data one.
            column.add(noneLabel(UiLang.get(detailSide == SchemaEditor.Side.CLIENT_RESOURCES
                    ? "registries.no_tags_resource" : "registries.no_tags"), UiICons.search()));
            return;
        }
        SidebarSection.groupByNamespace(column, shown, t -> t.id().getNamespace(),
                "tag|" + cacheKey(detailSide, reg), !q.isEmpty(), collapsedGroups,
                this::relayoutColumn, true, (body, t) -> {
            body.add(tagRow(t));
            // An expanded tag lists its members beneath it; an expanded tag with no members shows
            // a muted note instead.
            if (expandedTags.contains(t.id())) {
                for (Identifier m : t.members()) body.add(memberRow(m));
                if (t.members().isEmpty()) body.add(memberNote(UiLang.get("registries.tag_empty")));
            }
        });
    }

    // ---- rows -----------------------------------------------------------------

    /** Registry row: scope mark + path + favorite, count badge, and arrow. */
    private JComponent registryRow(SchemaEditor.Side side, RegItem r) {
        // The favorite state uses the full id, while the title shows only the path because the
        // namespace is already the group heading.
        String id = r.key().identifier().toString();
        boolean datapack = DatapackRegistries.isDatapackRegistry(r.key());
        // The row opens the registry on the side it was built for, which becomes `detailSide`.
        return new SidebarRow(() -> openRegistry(side, r.key()))
                .leading(datapack ? UiICons.datapackMark() : UiICons.database())
                .title(r.key().identifier().getPath())
                .favorite(favorites.contains(id), on -> toggleFavorite(id, on))
                .badge(SidebarSection.count(r.count()))
                .trailingIcon(UiICons.chevronRight());
    }

    /** Entry row: the entry path; clicking toggles the reverse lookup. */
    private JComponent entryRow(Identifier id) {
        // `open` is captured when the row is built; this stays correct because every toggle
        // rebuilds the column and creates new rows.
        boolean open = id.equals(reverseEntry);
        SidebarRow row = new SidebarRow(() -> {
            reverseEntry = open ? null : id;
            rebuildColumn();
        }).leading(UiICons.box()).title(id.getPath());
        // A datapack registry entry can be viewed, overridden, or used as the
        // seed for a new entry.
        if (reg != null && DatapackRegistries.isDatapackRegistry(reg)) {
            ResourceKey<? extends Registry<?>> r = reg;
            SchemaEditor.Side s = detailSide;
            row.action(UiICons.eye(), UiLang.get("registries.view_entry"), () -> onViewEntry.perform(s, r, id))
                    .action(UiICons.rename(), UiLang.get("registries.override_entry"), () -> onOverrideEntry.perform(s, r, id))
                    .action(UiICons.copyPlus(), UiLang.get("registries.create_from"), () -> onCreateFromEntry.perform(s, r, id));
        }
        // This menu item does the same toggle as clicking the row itself.
        return row.menuAction(UiICons.hash(), UiLang.get("registries.reverse"), () -> {
                    reverseEntry = open ? null : id;
                    rebuildColumn();
                })
                .menuAction(UiICons.copy(), UiLang.get("registries.copy_id"), () -> copy(id.toString()));
    }

    /** Tag row: expand glyph · tag · name, count, and the tag view/edit/copy actions. */
    private JComponent tagRow(TagInfo t) {
        // Clicking adds or removes the tag id and rebuilds the column, so the chevron and member
        // rows are redrawn from the set.
        boolean open = expandedTags.contains(t.id());
        return new SidebarRow(() -> {
            if (open) expandedTags.remove(t.id()); else expandedTags.add(t.id());
            rebuildColumn();
        })
                .leading(open ? UiICons.chevronDown() : UiICons.chevronRight())
                .leading(UiICons.tagAccent())
                .title(t.id().getPath())
                .titleColor(UiTheme.accentColor())
                .badge(SidebarSection.count(t.members().size()))
                .action(UiICons.eye(), UiLang.get("registries.view_tag"), () -> onViewTag.accept(reg, t.id()))
                .action(UiICons.rename(), UiLang.get("registries.edit_tag"), () -> onOpenTag.accept(reg, t.id()))
                .menuAction(UiICons.copy(), UiLang.get("registries.copy_tag"), () -> copy("#" + t.id()));
    }

    /** An expanded tag member: a bullet and its full id; clicking copies the id. */
    private JComponent memberRow(Identifier id) {
        // Clicking a member copies its full id to the clipboard and reports it through `status`.
        SidebarRow row = new SidebarRow(() -> copy(id.toString()));
        // Indented under the tag.
        row.setBorder(BorderFactory.createEmptyBorder(
                UiScale.px(3), UiScale.px(28), UiScale.px(3), UiScale.med()));
        row.title("•   " + id);
        return row;
    }

    /** The reverse lookup, styled as a nested rail under its entry. */
    private JComponent reverseLookup(Identifier entry) {
        // The lookup scans every cached tag of the current registry and checks its member list;
        // for example, an entry found in 2 of 5 tags gets a header with count 2 and two pills.
        List<Identifier> owning = new ArrayList<>();
        for (TagInfo t : tags(detailSide, reg))
            if (t.members().contains(entry)) owning.add(t.id());
        JPanel box = new JPanel();
        box.setLayout(new BoxLayout(box, BoxLayout.Y_AXIS));
        box.setOpaque(false);
        box.setAlignmentX(LEFT_ALIGNMENT);
        // A thin divider-colored line on the left ties it to its entry.
        box.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createEmptyBorder(0, UiScale.px(24), UiScale.small(), 0),
                BorderFactory.createCompoundBorder(
                        BorderFactory.createMatteBorder(0, UiScale.px(2), 0, 0,
                                UiTheme.dividerColor()),
                        BorderFactory.createEmptyBorder(UiScale.small(), UiScale.med(),
                                UiScale.small(), UiScale.small()))));
        JLabel head = StyledLabels.mutedSmall(owning.isEmpty()
                ? UiLang.get("registries.in_no_tags")
                : UiLang.get("registries.in_tags", owning.size()));
        head.setAlignmentX(LEFT_ALIGNMENT);
        box.add(head);
        for (Identifier t : owning) {
            JButton pill = UiStyle.buttonAsToolbar(new JButton("#" + t));
            pill.setHorizontalAlignment(SwingConstants.LEFT);
            pill.setForeground(UiTheme.accentColor());
            pill.setAlignmentX(LEFT_ALIGNMENT);
            UiScale.pinRowHeight(pill); // full width but NOT max-stretched
            // A pill switches to the tags tab with the filter cleared and adds its tag to the
            // expanded set, keeping any other expanded tags, so the target tag is visible and
            // open.
            pill.addActionListener(e -> {
                tab = Tab.TAGS;
                query = "";
                reverseEntry = null;
                expandedTags.add(t);
                render();
            });
            box.add(pill);
        }
        // The maximum size is capped so the box does not stretch vertically in the BoxLayout
        // column.
        box.setMaximumSize(UiScale.maxHeightHugging(box));
        return box;
    }

    // ---- actions ----------------------------------------------------------------

    private void openRegistry(SchemaEditor.Side side, ResourceKey<? extends Registry<?>> key) {
        // Opening a registry resets all per-page state, including the expanded tags, which belong
        // to the previous registry.
        detailSide = side;
        reg = key;
        view = View.REGISTRY;
        tab = Tab.ENTRIES;
        query = "";
        reverseEntry = null;
        expandedTags.clear();
        render();
    }

    private void toggleFavorite(String id, boolean favorite) {
        // The in-memory set and the stored preference are updated together so the two never drift
        // apart.
        if (favorite) favorites.add(id); else favorites.remove(id);
        EditorPrefs.setFavorite(FAV_CATEGORY, id, favorite);
        // In favorites-only mode an unfavorited row vanishes immediately; else no-op.
        if (favoritesOnly && !favorite) rebuildColumn();
    }

    private JComponent noneLabel(String text, Icon icon) {
        JLabel l = new JLabel(text, icon, SwingConstants.LEFT);
        l.setAlignmentX(LEFT_ALIGNMENT);
        l.setForeground(UiTheme.mutedColor());
        l.setBorder(BorderFactory.createEmptyBorder(UiScale.med(), UiScale.small(), 0, 0));
        return l;
    }

    /** A quiet footnote inside an expanded tag (tag_empty). */
    private JComponent memberNote(String text) {
        JLabel l = new JLabel(text);
        l.setAlignmentX(LEFT_ALIGNMENT);
        l.setForeground(UiTheme.mutedColor());
        l.setBorder(BorderFactory.createEmptyBorder(UiScale.px(3), UiScale.px(28), UiScale.px(3), 0));
        return l;
    }

    /**
     * Uses the system clipboard, then reports the copied text through the status sink.
     */
    private void copy(String text) {
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(text), null);
        status.accept(UiLang.get("registries.copied", text));
    }

    // ---- data (treat caches as read-only) ----------------------------------------

    private List<RegItem> registries(SchemaEditor.Side side) {
        // Built once per side: every registry key the provider lists is recorded with its element
        // count, a key with no lookup counts 0, and the list is sorted by id string.
        return registriesBySide.computeIfAbsent(side, s -> {
            List<RegItem> out = new ArrayList<>();
            HolderLookup.Provider provider = EditorOps.registries(s);
            provider.listRegistryKeys().forEach(regKey -> {
                int count = provider.lookup(regKey)
                        .map(l -> (int) l.listElementIds().count())
                        .orElse(0);
                out.add(new RegItem(regKey, count));
            });
            out.sort(Comparator.comparing(r -> r.key().identifier().toString()));
            return out;
        });
    }

    /**
     * If the registry has no lookup on this side, an empty list is cached and stays empty until
     * `refresh`.
     */
    private List<Identifier> entries(SchemaEditor.Side side, ResourceKey<? extends Registry<?>> reg) {
        return entriesCache.computeIfAbsent(cacheKey(side, reg), k -> {
            List<Identifier> out = new ArrayList<>();
            EditorOps.registries(side).lookup(reg)
                    .ifPresent(l -> l.listElementIds().forEach(key -> out.add(key.identifier())));
            out.sort(Comparator.comparing(Identifier::toString));
            return out;
        });
    }

    /**
     * Only holders with a resource key become members, so a tag's count can be lower than its
     * holder count; members and tags are each sorted by id string.
     */
    private List<TagInfo> tags(SchemaEditor.Side side, ResourceKey<? extends Registry<?>> reg) {
        return tagsCache.computeIfAbsent(cacheKey(side, reg), k -> {
            List<TagInfo> out = new ArrayList<>();
            EditorOps.registries(side).lookup(reg).ifPresent(l ->
                    l.listTags().forEach(named -> {
                        List<Identifier> members = new ArrayList<>();
                        named.forEach(holder -> holder.unwrapKey().ifPresent(rk -> members.add(rk.identifier())));
                        members.sort(Comparator.comparing(Identifier::toString));
                        out.add(new TagInfo(named.key().location(), members));
                    }));
            out.sort(Comparator.comparing(t -> t.id().toString()));
            return out;
        });
    }

    /**
     * Combines the side's enum name, a '|' and the registry id, so the same registry on the two
     * sides gets separate cache entries.
     */
    private static String cacheKey(SchemaEditor.Side side, ResourceKey<? extends Registry<?>> reg) {
        return side.name() + '|' + reg.identifier();
    }
}
