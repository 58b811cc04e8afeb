/*
 * Sidebar panel that lists the workbench catalogue for one side, grouped by group and then
 * subgroup, with a text filter, a starred-only toggle and a button that adds codecs through
 * AddCodecDialog. Every change calls rebuild, which discards the whole column and regenerates it
 * from model.entries(): search edits, slider moves, the star filter, an added codec, a new pack
 * kind and ensureLoaded. Collapse state lives in two sets keyed by names so it survives those
 * rebuilds. Star state is reloaded from EditorPrefs on each rebuild and written back when a row's
 * star is toggled.
 */
package net.mehvahdjukaar.nautilus.swing.shell;

import java.awt.BorderLayout;
import java.awt.Font;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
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
import javax.swing.SwingUtilities;

import net.mehvahdjukaar.nautilus.SchemaEditor;
import net.mehvahdjukaar.nautilus.swing.toolkit.Listeners;
import net.mehvahdjukaar.nautilus.swing.toolkit.SegmentedToggle;
import net.mehvahdjukaar.nautilus.swing.toolkit.SidebarHeader;
import net.mehvahdjukaar.nautilus.swing.toolkit.SidebarSection;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiICons;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiLang;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiScale;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiStyle;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiTheme;
import net.mehvahdjukaar.nautilus.workbench.CodecEntry;
import net.mehvahdjukaar.nautilus.workbench.EditorPrefs;
import net.mehvahdjukaar.nautilus.workbench.PackWorkspace;
import net.mehvahdjukaar.nautilus.workbench.Workbench;

import org.jetbrains.annotations.Nullable;

/**
 * The left column of the workbench: a search field and resourcepack / datapack
 * slider above collapsible groups (with collapsed-by-default subgroups), each
 * concept a favorite-star row. Search expands the groups; the recommended slider
 * side follows the open pack's kind.
 */
final class CodecLibraryPanel extends JPanel {
    private final Workbench model;
    private final Consumer<CodecEntry> onOpen;
    /**
     * Container whose children are all replaced on each rebuild.
     */
    private final JPanel column = SidebarSection.column();
    /**
     * Groups are expanded by default, so this records the ones the user closed.
     */
    private final Set<String> collapsedGroups = new HashSet<>();
    /**
     * Subgroups are collapsed by default, so this records the ones the user opened, keyed "group /
     * subgroup".
     */
    private final Set<String> expandedSubgroups = new HashSet<>();
    /**
     * Star keys in keyOf form.
     */
    private final Set<String> starred = new HashSet<>(EditorPrefs.starredCodecs());
    private boolean starredOnly;
    private final JTextField search;
    private final SegmentedToggle sideSlider;
    /**
     * 0 selects client resources and 1 server data; the initial 0 is also the slider's starting
     * selection.
     */
    private int sideIdx;
    /**
     * Null until setPackKind learns a kind; compared there to skip repeat calls.
     */
    private PackWorkspace.@Nullable Kind packKind;

    CodecLibraryPanel(Workbench model, Consumer<CodecEntry> onOpen) {
        super(new BorderLayout(0, UiScale.small()));
        this.model = model;
        this.onOpen = onOpen;
        setBorder(BorderFactory.createEmptyBorder(UiScale.small(), UiScale.small(), UiScale.small(), UiScale.small()));

        search = SidebarHeader.searchField(UiLang.get("codecs.search"));

        add(SidebarSection.columnScroll(column), BorderLayout.CENTER);

        // On a pick the entry goes into the model for this session and the spec into EditorPrefs,
        // then the rebuild shows the new row.
        JButton addButton = UiStyle.toolbarButton(UiICons.plusAccent(), UiLang.get("codecs.add"), e -> {
            var added = AddCodecDialog.show(SwingUtilities.getWindowAncestor(this));
            if (added != null) {
                model.addRuntimeEntry(added.entry());
                EditorPrefs.addCustomCodec(added.spec());
                rebuild();
            }
        });
        JToggleButton starFilter = UiStyle.buttonAsToolbar(new JToggleButton(UiICons.star()));
        starFilter.setSelectedIcon(UiICons.starFilled());
        starFilter.setToolTipText(UiLang.get("codecs.starred_only"));
        // Turning the filter on or off needs a rebuild because it changes which entries pass.
        starFilter.addActionListener(e -> { starredOnly = starFilter.isSelected(); rebuild(); });

        JLabel title = SidebarHeader.title(UiLang.get("workbench.concepts").toUpperCase(Locale.ROOT), UiICons.shapes());
        sideSlider = UiStyle.segmented(new String[]{UiLang.get("common.side_resource"), UiLang.get("common.side_data")},
            null, sideIdx, i -> { sideIdx = i; rebuild(); });
        sideSlider.setAlignmentX(LEFT_ALIGNMENT);

        JPanel header = new JPanel();
        header.setOpaque(false);
        header.setLayout(new BoxLayout(header, BoxLayout.Y_AXIS));
        JComponent titleRow = SidebarHeader.titleRow(title, starFilter, addButton);
        titleRow.setAlignmentX(LEFT_ALIGNMENT);
        search.setAlignmentX(LEFT_ALIGNMENT);
        header.add(titleRow);
        header.add(Box.createVerticalStrut(UiScale.small()));
        header.add(search);
        header.add(Box.createVerticalStrut(UiScale.small()));
        header.add(sideSlider);
        add(header, BorderLayout.NORTH);

        // Every text edit rebuilds, so filtering is live as the user types.
        search.getDocument().addDocumentListener(Listeners.onChange(this::rebuild));
        // Runs after search is assigned, because rebuildColumn reads its text.
        rebuild();
    }

    private void rebuild() {
        rebuildColumn();
        column.revalidate();
        column.repaint();
    }

    /** Shown in the sidebar: re-read the catalogue, which may have grown since the last build. */
    void ensureLoaded() {
        rebuild();
    }

    /** Learn the open pack's kind and, when it is unambiguous, recommend that slider side. */
    void setPackKind(PackWorkspace.@Nullable Kind kind) {
        // A repeat call with the same kind returns here, so a side the user picked by hand isn't
        // reset.
        if (kind == packKind) return;
        packKind = kind;
        // RESOURCE_PACK gives 0 and DATA_PACK gives 1. Any other kind or null gives -1, which
        // clears the recommendation but leaves sideIdx where it was.
        int rec = kind == PackWorkspace.Kind.RESOURCE_PACK ? 0
            : kind == PackWorkspace.Kind.DATA_PACK ? 1 : -1;
        if (rec >= 0) {
            sideSlider.recommend(rec);
            sideIdx = rec;
        } else {
            sideSlider.setRecommended(-1);
        }
        rebuild();
    }

    private void rebuildColumn() {
        column.removeAll();
        // Reloaded each build so stars changed elsewhere through EditorPrefs are reflected.
        starred.clear();
        starred.addAll(EditorPrefs.starredCodecs());
        String q = search.getText().trim().toLowerCase(Locale.ROOT);
        SchemaEditor.Side side = sideIdx == 1 ? SchemaEditor.Side.SERVER_DATA : SchemaEditor.Side.CLIENT_RESOURCES;

        // LinkedHashMap keeps groups in the order their first entry appears in model.entries().
        Map<String, List<CodecEntry>> groups = new LinkedHashMap<>();
        for (CodecEntry entry : model.entries()) {
            if (entry.side() != side) continue;
            if (starredOnly && !starred.contains(keyOf(entry))) continue;
            // Matches the lower-cased query as a substring of the label only, not the group or
            // subgroup names.
            if (!q.isEmpty() && !entry.label().toLowerCase(Locale.ROOT).contains(q)) continue;
            groups.computeIfAbsent(entry.group(), g -> new ArrayList<>()).add(entry);
        }

        boolean searching = !q.isEmpty();
        if (groups.isEmpty()) {
            // The star-specific message appears only when the starred filter alone emptied the
            // list; with any query text the generic no-match message is used.
            boolean emptyStars = starredOnly && q.isEmpty();
            JLabel none = new JLabel(
                UiLang.get(emptyStars ? "codecs.none_starred" : "codecs.none_match"),
                emptyStars ? UiICons.star() : UiICons.search(), SwingConstants.LEFT);
            none.setAlignmentX(LEFT_ALIGNMENT);
            none.setForeground(UiTheme.mutedColor());
            none.setBorder(BorderFactory.createEmptyBorder(UiScale.med(), UiScale.small(), 0, 0));
            column.add(none);
        } else {
            boolean firstGroup = true;
            for (var group : groups.entrySet()) {
                // Struts go between groups only, never before the first.
                if (!firstGroup) column.add(Box.createVerticalStrut(UiScale.med()));
                firstGroup = false;
                addGroupSection(column, group.getKey(), group.getValue(), searching);
            }
        }
        // Glue keeps the sections packed at the top when the column is taller than its content.
        column.add(Box.createVerticalGlue());
    }

    private void addGroupSection(JComponent parent, String groupKey, List<CodecEntry> entries, boolean searching) {
        JLabel title = new JLabel(groupKey.toUpperCase(Locale.ROOT));
        title.setFont(UiScale.labelFont(Font.BOLD, 0));
        title.setForeground(UiTheme.accentColor());

        List<CodecEntry> direct = new ArrayList<>();
        Map<String, List<CodecEntry>> subgroups = new LinkedHashMap<>();
        for (CodecEntry entry : entries) {
            // Entries without a subgroup are listed first, directly under the group title;
            // subgrouped ones follow in an indented block.
            if (entry.subgroup() == null) direct.add(entry);
            else subgroups.computeIfAbsent(entry.subgroup(), s -> new ArrayList<>()).add(entry);
        }

        JPanel body = SidebarSection.hugging();
        for (CodecEntry entry : direct) body.add(buildCodecRow(entry));
        if (!subgroups.isEmpty()) {
            JPanel subBody = SidebarSection.hugging();
            subBody.setBorder(BorderFactory.createEmptyBorder(0, UiScale.med(), 0, 0));
            boolean firstSub = true;
            for (var sub : subgroups.entrySet()) {
                if (!firstSub) subBody.add(Box.createVerticalStrut(UiScale.small()));
                firstSub = false;
                addSubgroupSection(subBody, groupKey, sub.getKey(), sub.getValue(), searching);
            }
            if (!direct.isEmpty()) body.add(Box.createVerticalStrut(UiScale.small()));
            body.add(subBody);
        }

        // While searching, the section is forced open and its stored state is ignored. The
        // callback still records user toggles so the state returns once the query is cleared.
        // Toggling only relays out the column rather than rebuilding it.
        SidebarSection.collapsible(parent, title, body,
            !searching && collapsedGroups.contains(groupKey), searching,
            collapsed -> { if (collapsed) collapsedGroups.add(groupKey); else collapsedGroups.remove(groupKey); },
            this::relayout);
    }

    private void addSubgroupSection(JComponent parent, String groupKey, String subKey,
                                    List<CodecEntry> entries, boolean searching) {
        JLabel title = new JLabel(subKey.toUpperCase(Locale.ROOT));
        title.setFont(UiScale.deriveFont(title.getFont(), Font.ITALIC, -1.0F));
        title.setForeground(UiTheme.mutedColor());

        JPanel body = SidebarSection.hugging();
        for (CodecEntry entry : entries) body.add(buildCodecRow(entry));

        // Prefixing the group keeps same-named subgroups in different groups from sharing open
        // state.
        String key = groupKey + " / " + subKey;
        // Collapsed unless the key was opened, so the callback removes the key on collapse and
        // adds it on expand, the reverse of the group bookkeeping.
        SidebarSection.collapsible(parent, title, body,
            !searching && !expandedSubgroups.contains(key), searching,
            collapsed -> { if (collapsed) expandedSubgroups.remove(key); else expandedSubgroups.add(key); },
            this::relayout);
    }

    private JComponent buildCodecRow(CodecEntry entry) {
        String key = keyOf(entry);
        Icon icon = entry.icon();
        // Clicking the row hands the entry to onOpen; entries without an icon use the file-plus
        // icon.
        var row = new SidebarRow(() -> onOpen.accept(entry))
            .leading(icon != null ? icon : UiICons.filePlus())
            .title(entry.label())
            .favorite(starred.contains(key), on -> toggleStar(key, on));
        // Only entries with a container folder get a tooltip naming it.
        if (entry.containerDir() != null)
            row.setToolTipText(UiLang.get("codecs.pack_folder", entry.containerDir()));
        return row;
    }

    private void toggleStar(String key, boolean starredNow) {
        if (starredNow) starred.add(key); else starred.remove(key);
        EditorPrefs.setCodecStarred(key, starredNow);
        // Only unstarring under the starred filter changes which rows pass, so only that case
        // rebuilds; otherwise the row's own star already shows the new state.
        if (starredOnly && !starredNow) rebuild();
    }

    /**
     * Used for collapse toggles, where rows only change visibility and need no rebuild.
     */
    private void relayout() {
        column.revalidate();
        column.repaint();
    }

    private static String keyOf(CodecEntry entry) {
        // Example: side SERVER_DATA, group "blocks" and label "Stone" give "SERVER_DATA blocks
        // Stone". Entries agreeing on all three share one star.
        return entry.side().name() + " " + entry.group() + " " + entry.label();
    }
}
