/*
 * Builds a Swing sidebar with two levels: a filterable list of registries for one side, and a
 * drill-in view of one registry's entries or tags. Fields such as view, tab, query, the two sides
 * and the expansion sets decide what gets drawn. render rebuilds both the header and the scrolling
 * column from scratch, while rebuildColumn redraws only the column, so the search field being
 * typed in is not replaced. Registry, entry and tag lists are read through EditorOps for each side
 * and cached by side and registry until the refresh button clears them. Nothing is drawn until
 * ensureLoaded runs, and host-facing actions leave through the callbacks given to the constructor.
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
import net.mehvahdjukaar.nautilus.swing.toolkit.SidebarSection;
import net.mehvahdjukaar.nautilus.swing.toolkit.StyledLabels;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiICons;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiLang;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiScale;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiStyle;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiTheme;
import net.mehvahdjukaar.nautilus.workbench.EditorPrefs;
import net.mehvahdjukaar.nautilus.workbench.PackWorkspace;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_7225;

import org.jetbrains.annotations.Nullable;

/// Sidebar registry browser. Two views: a namespace-grouped registry list (with a
/// `Resources | Data` side switch and favourites), and a registry detail with `Entries | Tags` tabs
/// with namespace grouping.
///
/// Entry and tag rows are interactive: entry actions hand `(side, registry, id)` to a
/// caller-supplied action, tag actions hand `(registry, tag id)`. Favourites are persisted via
/// `EditorPrefs`.
final class RegistryBrowserPanel extends JPanel {

    /**
     * Key under which favourite registries are read from and written to EditorPrefs; each stored
     * value is the registry key's full id string.
     */
    private static final String FAV_CATEGORY = "registries";

    /// Routes from this panel to the host: status message, open a tag (`null` = new) for edit,
    /// view a tag, and the view / override / create-from entry actions.
    private final Consumer<String> status;
    private final BiConsumer<class_5321<? extends class_2378<?>>, @Nullable class_2960> onOpenTag;
    private final BiConsumer<class_5321<? extends class_2378<?>>, class_2960> onViewTag;
    /**
     * The three entry actions are attached only to rows of datapack registries (see entryRow), and
     * they always receive SERVER_DATA as the side.
     */
    private final EntryAction onViewEntry;
    private final EntryAction onOverrideEntry;
    private final EntryAction onCreateFromEntry;

    /// Entry-level actions handed back to the host: `(side, registry, id)`.
    @FunctionalInterface
    interface EntryAction {
        void perform(SchemaEditor.Side side, class_5321<? extends class_2378<?>> reg, class_2960 id);
    }

    /**
     * REGISTRIES is the registry list; REGISTRY is the detail view of the registry held in reg.
     */
    private enum View {REGISTRIES, REGISTRY}

    /**
     * Only consulted while view is REGISTRY.
     */
    private enum Tab {ENTRIES, TAGS}

    /**
     * count is the number of keys in the side's lookup for this registry, or 0 when the side has
     * no such lookup.
     */
    private record RegItem(class_5321<? extends class_2378<?>> key, int count) {
    }

    /**
     * members is sorted by id string, and holders that yield no key are left out.
     */
    private record TagInfo(class_2960 id, List<class_2960> members) {
    }

    /**
     * headerHost is emptied and refilled on every render; column is emptied and refilled by
     * buildColumn.
     */
    private final JPanel headerHost = new JPanel(new BorderLayout(0, UiScale.small()));
    private final JPanel column = SidebarSection.column();

    // Caches (rebuilt on refresh).
    private final Map<SchemaEditor.Side, List<RegItem>> registriesBySide = new EnumMap<>(SchemaEditor.Side.class);
    /**
     * Both maps use cacheKey(side, reg), e.g. "SERVER_DATA|minecraft:item", so each side keeps its
     * own lists; refresh empties both.
     */
    private final Map<String, List<class_2960>> entriesCache = new HashMap<>();
    private final Map<String, List<TagInfo>> tagsCache = new HashMap<>();
    /**
     * Seeded once from EditorPrefs; after that toggleFavorite updates this set and the stored
     * prefs together.
     */
    private final Set<String> favorites = new HashSet<>(EditorPrefs.favorites(FAV_CATEGORY));

    // State.
    private boolean favoritesOnly;
    /**
     * Guards the first render, so setPackKind calls made before ensureLoaded only record state.
     */
    private boolean loaded;
    private View view = View.REGISTRIES;
    /// Registry-list data side (resources / data); `null` = follow the active workspace.
    private @Nullable SchemaEditor.Side listSide;
    /// Data side the open registry's entries/tags are scoped to.
    private SchemaEditor.Side detailSide = SchemaEditor.Side.SERVER_DATA;
    /**
     * Non-null whenever view is REGISTRY, because openRegistry sets it before switching the view;
     * buildHeader and the detail lists dereference it.
     */
    private @Nullable class_5321<? extends class_2378<?>> reg;
    private Tab tab = Tab.ENTRIES;
    /**
     * One query is shared by every search field; it is cleared on back, tab switch, registry open
     * and tag-chip navigation, so a filter never carries over into another list.
     */
    private String query = "";
    /**
     * Ids of tags currently showing their members; cleared by openRegistry, so expansions do not
     * leak between registries.
     */
    private final Set<class_2960> expandedTags = new HashSet<>();
    /// Namespace groups the user collapsed; kept across renders.
    private final Set<String> collapsedGroups = new HashSet<>();
    /// Workspace kind steering the default side.
    private PackWorkspace.@Nullable Kind packKind;
    /// Registry entry whose reverse-lookup ("in these tags") is expanded.
    private @Nullable class_2960 reverseEntry;

    /**
     * Only wires the callbacks and lays out the header above the scrolling column; no registry
     * data is read here.
     */
    RegistryBrowserPanel(Consumer<String> status,
                         BiConsumer<class_5321<? extends class_2378<?>>, @Nullable class_2960> onOpenTag,
                         BiConsumer<class_5321<? extends class_2378<?>>, class_2960> onViewTag,
                         EntryAction onViewEntry,
                         EntryAction onOverrideEntry,
                         EntryAction onCreateFromEntry) {
        super(new BorderLayout(0, UiScale.small()));
        this.status = status;
        this.onOpenTag = onOpenTag;
        this.onViewTag = onViewTag;
        this.onViewEntry = onViewEntry;
        this.onOverrideEntry = onOverrideEntry;
        this.onCreateFromEntry = onCreateFromEntry;
        setBorder(BorderFactory.createEmptyBorder(UiScale.small(), UiScale.small(), UiScale.small(), UiScale.small()));
        headerHost.setOpaque(false);
        add(headerHost, BorderLayout.NORTH);
        add(SidebarSection.columnScroll(column), BorderLayout.CENTER);
    }

    /// Lazy first render — only start enumerating once it's actually shown.
    void ensureLoaded() {
        if (loaded) return;
        // Set before render so a re-entrant call cannot render twice.
        loaded = true;
        render();
    }

    /// Steers the default side: resource packs → client resources, data packs → server data.
    /// Re-renders only on an actual change.
    void setPackKind(PackWorkspace.@Nullable Kind kind) {
        // Same kind means the default side is unchanged, so nothing is redrawn.
        if (kind == this.packKind) return;
        this.packKind = kind;
        // Dropping the manual pick makes listSideIdx fall back to the kind-based default.
        this.listSide = null; // follow the workspace again
        // Before the first load, ensureLoaded will later draw using the new kind.
        if (loaded) render();
    }

    /**
     * Clears every cache so the next render queries EditorOps again; favourites, the query and
     * expansion state are kept.
     */
    private void refresh() {
        registriesBySide.clear();
        entriesCache.clear();
        tagsCache.clear();
        render();
    }

    private void render() {
        // Header components are recreated each time, so the old ones are removed first; the column
        // clears itself in buildColumn.
        headerHost.removeAll();
        buildHeader();
        buildColumn();
        headerHost.revalidate();
        headerHost.repaint();
        relayoutColumn();
    }

    private void relayoutColumn() {
        column.revalidate();
        column.repaint();
    }

    // -- Header -------------------------------------------------------------------------------------

    private void buildHeader() {
        JPanel stack = new JPanel();
        stack.setOpaque(false);
        stack.setLayout(new BoxLayout(stack, BoxLayout.Y_AXIS));

        if (view == View.REGISTRIES) {
            JLabel title = SidebarHeader.title(UiLang.get("registries.title").toUpperCase(Locale.ROOT),
                    UiICons.database());
            JToggleButton favFilter = UiStyle.buttonAsToolbar(new JToggleButton(UiICons.star()));
            favFilter.setSelectedIcon(UiICons.starFilled());
            favFilter.setSelected(favoritesOnly);
            favFilter.setToolTipText(UiLang.get("registries.favorites_only"));
            // The favourites filter only changes which registries are listed, so only the column
            // is redrawn.
            favFilter.addActionListener(e -> {
                favoritesOnly = favFilter.isSelected();
                rebuildColumn();
            });
            JButton refresh = UiStyle.toolbarButton(UiICons.refresh(), UiLang.get("registries.refresh"),
                    e -> refresh());
            SegmentedToggle sideTabs = UiStyle.segmented(
                    new String[]{UiLang.get("common.side_resource"), UiLang.get("common.side_data")},
                    null, listSideIdx(), i -> {
                        // A manual pick is kept in listSide and overrides the workspace default
                        // until setPackKind sees a different kind.
                        listSide = i == 0 ? SchemaEditor.Side.CLIENT_RESOURCES : SchemaEditor.Side.SERVER_DATA;
                        rebuildColumn();
                    });
            // Receives -1 when the workspace kind is neither pack type.
            sideTabs.setRecommended(recommendedSideIdx()); // the workspace kind's side
            addStacked(stack, SidebarHeader.titleRow(title, favFilter, refresh));
            addStacked(stack, searchField(UiLang.get("registries.search")));
            addStacked(stack, fullWidth(sideTabs));
        } else {
            // Drill-in: back nav + breadcrumb, the Entries|Tags switch, search, and CTAs.
            JButton back = UiStyle.toolbarButton(UiICons.chevronLeft(), UiLang.get("registries.back"), e -> {
                // Only the view and query are reset here; reg and the expansion state stay until
                // openRegistry resets them on the next drill-in.
                view = View.REGISTRIES;
                query = "";
                render();
            });
            back.setText(UiLang.get("registries.back"));
            back.setHorizontalAlignment(SwingConstants.LEFT);
            // reg is non-null in this branch, because the REGISTRY view is only entered through
            // openRegistry.
            JLabel current = new JLabel(reg.method_29177().toString());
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
                    tab == Tab.ENTRIES ? 0 : 1,
                    i -> {
                        // Switching tabs needs a full render, since the search placeholder and the
                        // New tag button depend on the tab; the query and the open reverse lookup
                        // are cleared as well.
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
                newTag.setToolTipText(UiLang.get("registries.new_tag"));
                // A null tag id asks the host to create a new tag in this registry.
                newTag.addActionListener(e -> onOpenTag.accept(reg, null));
                addStacked(stack, fullWidth(newTag));
            }
        }
        headerHost.add(stack, BorderLayout.NORTH);
    }

    /// Adds a header row left-aligned, with a small gap between rows.
    private static void addStacked(JPanel stack, JComponent c) {
        c.setAlignmentX(LEFT_ALIGNMENT);
        // Struts go only between rows: three rows get two gaps and none above the first.
        if (stack.getComponentCount() > 0) stack.add(Box.createVerticalStrut(UiScale.small()));
        stack.add(c);
    }

    /// A stacked header row, left-aligned with its height pinned.
    private static <C extends JComponent> C fullWidth(C c) {
        c.setAlignmentX(LEFT_ALIGNMENT);
        UiScale.pinRowHeight(c);
        return c;
    }

    /// Selected index for the list-side toggle: the remembered choice, else resources for resource
    /// packs and data otherwise.
    private int listSideIdx() {
        // Example: listSide null with packKind DATA_PACK gives SERVER_DATA and index 1; with
        // packKind null the result is also index 1, and only RESOURCE_PACK yields 0.
        SchemaEditor.Side side = listSide != null ? listSide
                : packKind == PackWorkspace.Kind.RESOURCE_PACK
                ? SchemaEditor.Side.CLIENT_RESOURCES : SchemaEditor.Side.SERVER_DATA;
        return side == SchemaEditor.Side.CLIENT_RESOURCES ? 0 : 1;
    }

    /// Recommended index (0 resources / 1 data) for the workspace kind, or -1 when none applies.
    private int recommendedSideIdx() {
        // Example: RESOURCE_PACK gives 0, DATA_PACK gives 1, and a null kind gives -1.
        return packKind == PackWorkspace.Kind.RESOURCE_PACK ? 0
                : packKind == PackWorkspace.Kind.DATA_PACK ? 1 : -1;
    }

    /// A search field pre-filled with the current query; typing re-filters the column.
    private JComponent searchField(String placeholder) {
        JTextField search = SidebarHeader.searchField(placeholder);
        search.setText(query);
        // Each edit re-filters the column only; the header is not rebuilt, so this field stays
        // alive while the user types.
        search.getDocument().addDocumentListener(Listeners.onChange(() -> {
            query = search.getText();
            rebuildColumn();
        }));
        return search;
    }

    private void rebuildColumn() {
        buildColumn();
        relayoutColumn();
    }

    private void buildColumn() {
        column.removeAll();
        // Trimmed and lower-cased once here; every list matches it as a substring of the
        // lower-cased full id, so " Item" matches "minecraft:item".
        String q = query.trim().toLowerCase(Locale.ROOT);
        if (view == View.REGISTRIES) buildRegistryList(q);
        else if (tab == Tab.ENTRIES) buildEntryList(q);
        else buildTagList(q);
        // Trailing glue takes up the leftover height below the last row.
        column.add(Box.createVerticalGlue());
    }

    // -- Registry list ------------------------------------------------------------------------------

    private void buildRegistryList(String q) {
        boolean searching = !q.isEmpty();
        // The side comes from listSideIdx, so the listed side always matches the toggle selection.
        SchemaEditor.Side side = listSideIdx() == 0 ? SchemaEditor.Side.CLIENT_RESOURCES : SchemaEditor.Side.SERVER_DATA;
        List<RegItem> shown = new ArrayList<>();
        for (RegItem r : registries(side)) {
            // Favourites are compared on the full id string, the same form toggleFavorite stores.
            if (favoritesOnly && !favorites.contains(r.key().method_29177().toString())) continue;
            if (!q.isEmpty() && !r.key().method_29177().toString().toLowerCase(Locale.ROOT).contains(q))
                continue;
            shown.add(r);
        }
        if (shown.isEmpty()) {
            // The favourites message is used only when the filter alone emptied the list; any
            // search text gets the generic no-match label.
            column.add(favoritesOnly && q.isEmpty()
                    ? noneLabel(UiLang.get("registries.no_favorites"), UiICons.star())
                    : noneLabel(UiLang.get("registries.no_registries"), UiICons.search()));
            return;
        }
        // The group key string combines a prefix with the side, e.g. "reg|SERVER_DATA", alongside
        // the shared collapsedGroups set.
        SidebarSection.groupByNamespace(column, shown, r -> r.key().method_29177().method_12836(),
                "reg|" + side, searching, collapsedGroups, this::relayoutColumn,
                true, (b, r) -> b.add(registryRow(side, r)));
    }

    // -- Registry detail: entries -------------------------------------------------------------------

    private void buildEntryList(String q) {
        List<class_2960> shown = new ArrayList<>();
        // Entries are read from detailSide, the side whose list the registry was opened from.
        for (class_2960 id : entries(detailSide, reg)) {
            if (!q.isEmpty() && !id.toString().toLowerCase(Locale.ROOT).contains(q)) continue;
            shown.add(id);
        }
        if (shown.isEmpty()) {
            column.add(noneLabel(UiLang.get("registries.no_entries"), UiICons.search()));
            return;
        }
        SidebarSection.groupByNamespace(column, shown, class_2960::method_12836,
                "ent|" + cacheKey(detailSide, reg), !q.isEmpty(), collapsedGroups,
                this::relayoutColumn, true, (body, id) -> {
                    body.add(entryRow(id));
                    // The reverse-lookup panel sits directly under its entry; since reverseEntry
                    // holds one id, at most one panel is shown.
                    if (id.equals(reverseEntry)) body.add(reverseLookup(id));
                });
    }

    // -- Registry detail: tags ----------------------------------------------------------------------

    private void buildTagList(String q) {
        List<TagInfo> shown = new ArrayList<>();
        for (TagInfo t : tags(detailSide, reg)) {
            if (!q.isEmpty() && !t.id().toString().toLowerCase(Locale.ROOT).contains(q)) continue;
            shown.add(t);
        }
        if (shown.isEmpty()) {
            // The client-resources side gets its own empty-tags message.
            column.add(noneLabel(UiLang.get(detailSide == SchemaEditor.Side.CLIENT_RESOURCES
                    ? "registries.no_tags_resource" : "registries.no_tags"), UiICons.search()));
            return;
        }
        SidebarSection.groupByNamespace(column, shown, t -> t.id().method_12836(),
                "tag|" + cacheKey(detailSide, reg), !q.isEmpty(), collapsedGroups,
                this::relayoutColumn, true, (body, t) -> {
                    body.add(tagRow(t));
                    if (expandedTags.contains(t.id())) {
                        // An expanded tag lists its members under its row, or the empty-tag note
                        // when it has none.
                        for (class_2960 m : t.members()) body.add(memberRow(m));
                        if (t.members().isEmpty()) body.add(memberNote(UiLang.get("registries.tag_empty")));
                    }
                });
    }

    // -- Rows ---------------------------------------------------------------------------------------

    private JComponent registryRow(SchemaEditor.Side side, RegItem r) {
        String id = r.key().method_29177().toString();
        // Datapack registries get a different leading icon.
        boolean datapack = DatapackRegistries.isDatapackRegistry(r.key());
        // Clicking opens the registry scoped to the side it was listed under.
        return new SidebarRow(() -> openRegistry(side, r.key()))
                .leading(datapack ? UiICons.datapackMark() : UiICons.database())
                .title(r.key().method_29177().method_12832())
                .favorite(favorites.contains(id), on -> toggleFavorite(id, on))
                .badge(SidebarSection.count(r.count()))
                .trailingIcon(UiICons.chevronRight());
    }

    private JComponent entryRow(class_2960 id) {
        // open is captured at build time; this stays correct because every click rebuilds the
        // column and recreates this row.
        boolean open = id.equals(reverseEntry);
        SidebarRow row = new SidebarRow(() -> {
            reverseEntry = open ? null : id;
            rebuildColumn();
        }).leading(UiICons.box()).title(id.method_12832());
        // Datapack registries get view / override / create-from row actions; their entries are
        // server data whichever side lists them.
        if (reg != null && DatapackRegistries.isDatapackRegistry(reg)) {
            // Copied into locals so the actions use the registry of this render rather than
            // reading the field later.
            class_5321<? extends class_2378<?>> r = reg;
            SchemaEditor.Side s = SchemaEditor.Side.SERVER_DATA;
            row.action(UiICons.eye(), UiLang.get("registries.view_entry"),
                    () -> onViewEntry.perform(s, r, id))
                    .action(UiICons.rename(), UiLang.get("registries.override_entry"),
                            () -> onOverrideEntry.perform(s, r, id))
                    .action(UiICons.copyPlus(), UiLang.get("registries.create_from"),
                            () -> onCreateFromEntry.perform(s, r, id));
        }
        // The menu item repeats the row-click toggle of the reverse lookup.
        return row.menuAction(UiICons.hash(), UiLang.get("registries.reverse"), () -> {
                    reverseEntry = open ? null : id;
                    rebuildColumn();
                })
                .menuAction(UiICons.copy(), UiLang.get("registries.copy_id"), () -> copy(id.toString()));
    }

    private JComponent tagRow(TagInfo t) {
        // As in entryRow, the captured state stays valid because each toggle rebuilds the column.
        boolean open = expandedTags.contains(t.id());
        return new SidebarRow(() -> {
            if (open) expandedTags.remove(t.id());
            else expandedTags.add(t.id());
            rebuildColumn();
        }).leading(open ? UiICons.chevronDown() : UiICons.chevronRight())
                .leading(UiICons.tagAccent())
                .title(t.id().method_12832()).titleColor(UiTheme.accentColor())
                .badge(SidebarSection.count(t.members().size()))
                .action(UiICons.eye(), UiLang.get("registries.view_tag"),
                        () -> onViewTag.accept(reg, t.id()))
                .action(UiICons.rename(), UiLang.get("registries.edit_tag"),
                        () -> onOpenTag.accept(reg, t.id()))
                .menuAction(UiICons.copy(), UiLang.get("registries.copy_tag"), () -> copy("#" + t.id()));
    }

    private JComponent memberRow(class_2960 id) {
        // Clicking a member row copies that member's full id.
        SidebarRow row = new SidebarRow(() -> copy(id.toString()));
        // The 28 px left inset (scaled) indents members under their tag row.
        row.setBorder(BorderFactory.createEmptyBorder(UiScale.px(3), UiScale.px(28), UiScale.px(3), UiScale.med()));
        row.title("•   " + id);
        return row;
    }

    /// Inline reverse lookup for an entry id: which tags (in the shown side+registry) contain it.
    /// Chips navigate to that tag's expanded members.
    private JComponent reverseLookup(class_2960 entry) {
        List<class_2960> owning = new ArrayList<>();
        // Scans each cached tag's member list; the tags come from the cache, not a fresh query.
        for (TagInfo t : tags(detailSide, reg)) if (t.members().contains(entry)) owning.add(t.id());
        JPanel box = new JPanel();
        box.setLayout(new BoxLayout(box, BoxLayout.Y_AXIS));
        box.setOpaque(false);
        box.setAlignmentX(LEFT_ALIGNMENT);
        box.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createEmptyBorder(0, UiScale.px(24), UiScale.small(), 0),
                BorderFactory.createCompoundBorder(
                        BorderFactory.createMatteBorder(0, UiScale.px(2), 0, 0, UiTheme.dividerColor()),
                        BorderFactory.createEmptyBorder(UiScale.small(), UiScale.med(),
                                UiScale.small(), UiScale.small()))));
        JLabel head = StyledLabels.mutedSmall(owning.isEmpty()
                ? UiLang.get("registries.in_no_tags")
                : UiLang.get("registries.in_tags", owning.size()));
        head.setAlignmentX(LEFT_ALIGNMENT);
        box.add(head);
        for (class_2960 t : owning) {
            JButton pill = UiStyle.buttonAsToolbar(new JButton("#" + t));
            pill.setHorizontalAlignment(SwingConstants.LEFT);
            pill.setForeground(UiTheme.accentColor());
            pill.setAlignmentX(LEFT_ALIGNMENT);
            UiScale.pinRowHeight(pill);
            // A chip switches to the Tags tab, clears the query and expands the target tag, so its
            // members are listed; a full render follows because the tab changed.
            pill.addActionListener(e -> {
                tab = Tab.TAGS;
                query = "";
                reverseEntry = null;
                expandedTags.add(t);
                render();
            });
            box.add(pill);
        }
        // Hugging height keeps the box from stretching vertically.
        box.setMaximumSize(UiScale.maxHeightHugging(box));
        return box;
    }

    // -- Actions ------------------------------------------------------------------------------------

    private void openRegistry(SchemaEditor.Side side, class_5321<? extends class_2378<?>> key) {
        // Sets every detail field in one place, so each drill-in starts on Entries with no filter,
        // no reverse lookup and no expanded tags.
        this.detailSide = side;
        this.reg = key;
        this.view = View.REGISTRY;
        this.tab = Tab.ENTRIES;
        this.query = "";
        this.reverseEntry = null;
        this.expandedTags.clear();
        render();
    }

    private void toggleFavorite(String id, boolean favorite) {
        // The in-memory set changes first, then the stored prefs.
        if (favorite) favorites.add(id); else favorites.remove(id);
        EditorPrefs.setFavorite(FAV_CATEGORY, id, favorite);
        // Only an unfavourite under the favourites-only filter must drop a row, so other toggles
        // leave the column as it is.
        if (favoritesOnly && !favorite) rebuildColumn();
    }

    private JComponent noneLabel(String text, Icon icon) {
        JLabel l = new JLabel(text, icon, SwingConstants.LEFT);
        l.setAlignmentX(LEFT_ALIGNMENT);
        l.setForeground(UiTheme.mutedColor());
        l.setBorder(BorderFactory.createEmptyBorder(UiScale.med(), UiScale.small(), 0, 0));
        return l;
    }

    private JComponent memberNote(String text) {
        JLabel l = new JLabel(text);
        l.setAlignmentX(LEFT_ALIGNMENT);
        l.setForeground(UiTheme.mutedColor());
        l.setBorder(BorderFactory.createEmptyBorder(UiScale.px(3), UiScale.px(28), UiScale.px(3), 0));
        return l;
    }

    /// Copies `text` to the clipboard and confirms it in the status line.
    private void copy(String text) {
        // Passes no clipboard owner, so this panel is not told when the contents are replaced.
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(text), null);
        status.accept(UiLang.get("registries.copied", text));
    }

    // -- Data access --------------------------------------------------------------------------------

    private List<RegItem> registries(SchemaEditor.Side side) {
        // Each side is computed once and reused until refresh clears the map.
        return registriesBySide.computeIfAbsent(side, s -> {
            List<RegItem> out = new ArrayList<>();
            class_7225.class_7874 provider = EditorOps.registries(s);
            provider.method_55282().forEach(regKey -> {
                // The key stream's count is narrowed to int; a missing lookup gives 0.
                int count = provider.method_46759(regKey)
                        .map(l -> (int) l.method_46754().count())
                        .orElse(0);
                out.add(new RegItem(regKey, count));
            });
            // Sorted by full id string, so registries sharing a namespace sit next to each other.
            out.sort(Comparator.comparing(r -> r.key().method_29177().toString()));
            return out;
        });
    }

    /// Entry ids in a registry, sorted by id. Empty when the side has no such registry.
    private List<class_2960> entries(SchemaEditor.Side side, class_5321<? extends class_2378<?>> reg) {
        // A side without this registry yields an empty list, and that empty list is cached as
        // well.
        return entriesCache.computeIfAbsent(cacheKey(side, reg), k -> {
            List<class_2960> out = new ArrayList<>();
            EditorOps.registries(side).method_46759(reg).ifPresent(lookup ->
                    lookup.method_46754().forEach(key -> out.add(key.method_29177())));
            out.sort(Comparator.comparing(class_2960::toString));
            return out;
        });
    }

    /// Tags in a registry with their member ids, sorted by tag id.
    private List<TagInfo> tags(SchemaEditor.Side side, class_5321<? extends class_2378<?>> reg) {
        return tagsCache.computeIfAbsent(cacheKey(side, reg), k -> {
            List<TagInfo> out = new ArrayList<>();
            EditorOps.registries(side).method_46759(reg).ifPresent(lookup ->
                    lookup.method_42020().forEach(named -> {
                        List<class_2960> members = new ArrayList<>();
                        // Holders that give no key are skipped, so only keyed members are listed.
                        named.forEach(holder -> holder.method_40230()
                                .ifPresent(key -> members.add(key.method_29177())));
                        members.sort(Comparator.comparing(class_2960::toString));
                        // The tag's id is read from the named set's key.
                        out.add(new TagInfo(named.method_40251().comp_327(), members));
                    }));
            out.sort(Comparator.comparing(t -> t.id().toString()));
            return out;
        });
    }

    private static String cacheKey(SchemaEditor.Side side, class_5321<? extends class_2378<?>> reg) {
        // Example: CLIENT_RESOURCES with registry id minecraft:item gives
        // "CLIENT_RESOURCES|minecraft:item".
        return side.name() + "|" + reg.method_29177();
    }
}
