/*
 * Edits a record as a grid of fields, each a Section (a title header with marks) paired with a
 * RecordFields.Entry that holds the field and its editor from SwingWidgetFactory. Entries and
 * sections are built together in field order; RecordFields does the encoding, decoding, clearing
 * and mark updates over entries, while this class handles layout and folding. After each load or
 * clear, syncMarks refreshes the marks and folds optional blocks that are empty. Every form joins
 * a weakly held static set, so relayoutAll can rebuild all live forms for the current layout.
 */
package net.mehvahdjukaar.nautilus.swing.widget;

import com.google.gson.JsonElement;
import com.mojang.serialization.DataResult;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.Consumer;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.mehvahdjukaar.codecui.Schema;
import net.mehvahdjukaar.nautilus.swing.EditorSession;
import net.mehvahdjukaar.nautilus.swing.toolkit.GroupPanels;
import net.mehvahdjukaar.nautilus.swing.toolkit.StyledLabels;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiScale;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiStyle;
import net.mehvahdjukaar.nautilus.workbench.TextUtil;

import org.jetbrains.annotations.Nullable;

/**
 * The classic / compact record form: one row per field, titled with the field name and its
 * required / optional / clear marks ({@link FieldMarks}), over the load/save protocol of
 * {@link RecordFields}. In the classic layout every editor sits below its title; in the compact
 * layout ({@link EditorSession#isCompactMode()}) simple editors sit beside it. Fields holding a
 * block (a nested record, list, map, choice...) fold under a chevron.
 */
public final class RecordWidget implements SwingWidget, CollapsibleContainer {

    /** Every live record form, re-laid out by {@link #relayoutAll()}. */
    private static final Set<RecordWidget> LIVE = Collections.newSetFromMap(new WeakHashMap<>());

    /**
     * Handed to RecordFields for encode, decode and marks; each Section keeps a reference to its
     * own entry from this list.
     */
    private final List<RecordFields.Entry<SwingWidget>> entries = new ArrayList<>();
    private final List<Section> sections = new ArrayList<>();
    private final JPanel root = GroupPanels.outlined();

    public RecordWidget(Schema.Record<?> schema) {
        root.setLayout(new GridBagLayout());
        for (Schema.Field<?, ?> field : schema.fields()) {
            var e = new RecordFields.Entry<>(field, SwingWidgetFactory.create(field.schema()));
            if (field.optional()) {
                // The clear toggle resets the field through RecordFields, then syncs the marks,
                // which can fold an optional block that has just become empty.
                e.clearToggle = FieldMarks.clearToggle(() -> {
                    RecordFields.clear(e);
                    syncMarks();
                });
                // The baseline is the value at the unset state: the default, else unset.
                RecordFields.clear(e);
                RecordFields.captureBaseline(e);
            } else {
                // Required fields get a star instead of a clear toggle, so each field carries
                // exactly one of the two.
                e.requiredMark = FieldMarks.requiredStar();
            }
            entries.add(e);
            // The Section is built after the marks are assigned, because its constructor adds them
            // to the header.
            sections.add(new Section(e));
        }
        // Marks are synced before the first layout, so empty optional blocks start folded.
        syncMarks();
        relayout();
        // Added last, to a set backed by a WeakHashMap, so a form that is no longer referenced
        // leaves the set without an explicit removal.
        LIVE.add(this);
    }

    /** Re-lays out every live record form for the current layout (classic or compact). */
    public static void relayoutAll() {
        // Loops over a copy, so changes to the weak set during relayout do not disturb the
        // iteration.
        for (RecordWidget w : new ArrayList<>(LIVE)) w.relayout();
    }

    private void relayout() {
        boolean compact = EditorSession.isCompactMode();
        // All components are removed and re-added, so the same header and editor instances move
        // between layouts without being rebuilt.
        root.removeAll();
        int y = 0;
        for (Section s : sections) {
            JComponent editor = s.entry.child.component();
            // In compact mode a one-line editor goes in column 1 beside its header; the header
            // takes no extra width (weightx 0) and gets a medium right gap. E.g. two simple fields
            // use grid rows 0 and 1.
            if (compact && !s.block) {
                root.add(s.header, cell(0, y, 1, 0, UiScale.med()));
                root.add(editor, cell(1, y++, 1, 1, 0));
            } else {
                // Otherwise the header spans both columns and the editor gets its own row below,
                // indented by the large inset; e.g. a block field starting at y=0 takes rows 0 and
                // 1.
                root.add(s.header, cell(0, y++, 2, 1, 0));
                GridBagConstraints gc = cell(0, y++, 2, 1, 0);
                gc.insets.left = UiScale.large();
                root.add(editor, gc);
            }
        }
        // A last glue row with weighty 1 takes the spare height, so the fields stay packed at the
        // top.
        GridBagConstraints filler = cell(0, y, 2, 1, 0);
        filler.weighty = 1;
        root.add(Box.createVerticalGlue(), filler);
        root.revalidate();
        root.repaint();
    }

    private static GridBagConstraints cell(int x, int y, int width, double weightX, int rightGap) {
        // Every cell fills horizontally, anchors at the line start and has a small top gap;
        // rightGap pads only the right side, which only the compact header uses.
        GridBagConstraints gc = new GridBagConstraints();
        gc.gridx = x;
        gc.gridy = y;
        gc.gridwidth = width;
        gc.weightx = weightX;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.anchor = GridBagConstraints.LINE_START;
        gc.insets = new Insets(UiScale.small(), 0, 0, rightGap);
        return gc;
    }

    /** Refreshes the marks; an optional block folds while it is empty. */
    private void syncMarks() {
        RecordFields.refreshMarks(entries);
        for (Section s : sections) {
            // Only optional fields are touched here: an empty optional block folds, and one that
            // has content is opened again. setCollapsed ignores non-block sections.
            if (s.entry.field.optional()) s.setCollapsed(RecordFields.isEmptyOptional(s.entry));
        }
    }

    /** Whether an editor is a block that folds under its title rather than a one-line control. */
    private static boolean isBlock(SwingWidget w) {
        // Anything that can fold, a row-based list or map editor, or a raw JSON area counts as a
        // block.
        return w instanceof CollapsibleContainer || w instanceof AbstractRowsWidget || w instanceof OpaqueWidget;
    }

    @Override
    public JComponent component() {
        return root;
    }

    @Override
    public DataResult<JsonElement> currentJson() {
        return RecordFields.encode(entries);
    }

    @Override
    public void setJson(@Nullable JsonElement value) {
        // decode fills the editors first, so syncMarks then sees the loaded values when setting
        // marks and folds.
        RecordFields.decode(entries, value);
        syncMarks();
    }

    private List<SwingWidget> children(boolean openOnly) {
        List<SwingWidget> out = new ArrayList<>();
        // With openOnly, editors whose section is collapsed are skipped; non-block sections are
        // never collapsed, so they are always included.
        for (Section s : sections) if (!openOnly || !s.collapsed) out.add(s.entry.child);
        return out;
    }

    @Override
    public void collapseAll() {
        // Children fold before the sections close, so a section opened later shows its contents
        // folded as well.
        each(children(false), CollapsibleContainer::collapseAll);
        for (Section s : sections) s.setCollapsed(true);
    }

    @Override
    public void expandAll() {
        // Sections open first, then every child expands all the way down.
        for (Section s : sections) s.setCollapsed(false);
        each(children(false), CollapsibleContainer::expandAll);
    }

    @Override
    public void collapseOneLevel() {
        // Works from the inside out: the open children each fold one level, and only when none of
        // them has anything expanded do this form's own sections close.
        List<SwingWidget> open = children(true);
        if (anyExpanded(open)) each(open, CollapsibleContainer::collapseOneLevel);
        else for (Section s : sections) s.setCollapsed(true);
    }

    @Override
    public void expandOneLevel() {
        // Works from the outside in: if any block section is folded, all sections open; only when
        // none is folded does the call go one level into the children.
        boolean folded = false;
        for (Section s : sections) folded |= s.block && s.collapsed;
        if (folded) for (Section s : sections) s.setCollapsed(false);
        else each(children(false), CollapsibleContainer::expandOneLevel);
    }

    @Override
    public boolean hasExpandedChild() {
        // Only block sections count, since a one-line field never folds.
        for (Section s : sections) if (s.block && !s.collapsed) return true;
        return false;
    }

    /** Runs {@code op} on every widget that can fold. */
    static void each(Iterable<? extends SwingWidget> widgets, Consumer<CollapsibleContainer> op) {
        // Widgets that cannot fold are skipped silently.
        for (SwingWidget w : widgets) if (w instanceof CollapsibleContainer c) op.accept(c);
    }

    /** Whether any of the widgets has an expanded child. */
    static boolean anyExpanded(Iterable<? extends SwingWidget> widgets) {
        // Stops at the first widget that can fold and reports an expanded child; widgets that
        // cannot fold are skipped.
        for (SwingWidget w : widgets) if (w instanceof CollapsibleContainer c && c.hasExpandedChild()) return true;
        return false;
    }

    /** One field's title row (chevron for blocks, name, marks); it folds the field's editor. */
    private static final class Section implements CollapsibleWidget {
        final RecordFields.Entry<SwingWidget> entry;
        /**
         * Fixed at construction from the editor type; a non-block section never folds and has no
         * chevron.
         */
        final boolean block;
        final JPanel header = new JPanel();
        private final JLabel chevron = new JLabel();
        /**
         * Starts false, so every section is open until syncMarks or a fold command closes it.
         */
        boolean collapsed;

        Section(RecordFields.Entry<SwingWidget> entry) {
            this.entry = entry;
            this.block = isBlock(entry.child);
            header.setLayout(new BoxLayout(header, BoxLayout.X_AXIS));
            header.setOpaque(false);
            if (block) {
                // The chevron starts in the open state, matching collapsed starting false.
                UiStyle.chevron(chevron, false);
                chevron.setAlignmentY(Component.CENTER_ALIGNMENT);
                chevron.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                chevron.addMouseListener(new MouseAdapter() {
                    @Override
                    public void mouseClicked(MouseEvent e) {
                        // A click toggles only this section; nested editors keep their own fold
                        // state.
                        setCollapsed(!collapsed);
                    }
                });
                header.add(chevron);
                header.add(Box.createHorizontalStrut(UiScale.small()));
            }
            // The title is the field name in title case, in the bold label font.
            JLabel title = StyledLabels.of(TextUtil.titleCase(entry.field.name()),
                    l -> l.setFont(UiScale.labelFont(Font.BOLD, 0f)));
            title.setAlignmentY(Component.CENTER_ALIGNMENT);
            header.add(title);
            // Marks follow the title in this order: required star, optional pill, clear toggle,
            // each after a small gap.
            if (entry.requiredMark != null) add(entry.requiredMark);
            if (entry.field.optional()) add(FieldMarks.optionalPill());
            if (entry.clearToggle != null) add(entry.clearToggle);
        }

        private void add(JComponent mark) {
            header.add(Box.createHorizontalStrut(UiScale.small()));
            header.add(mark);
        }

        @Override
        public void setCollapsed(boolean value) {
            // Returns early for non-blocks and when nothing changes, so repeated calls do no
            // layout work.
            if (!block || collapsed == value) return;
            collapsed = value;
            // Folding hides the editor component itself; GridBagLayout skips invisible components,
            // so its rows close up without a relayout.
            entry.child.component().setVisible(!value);
            UiStyle.chevron(chevron, value);
            header.revalidate();
            header.repaint();
        }
    }
}
