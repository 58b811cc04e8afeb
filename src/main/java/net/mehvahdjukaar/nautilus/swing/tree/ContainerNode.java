package net.mehvahdjukaar.nautilus.swing.tree;

import com.formdev.flatlaf.ui.FlatLineBorder;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.mehvahdjukaar.nautilus.swing.toolkit.StyledLabels;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiLang;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiScale;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiStyle;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiTheme;

import org.jetbrains.annotations.Nullable;

/**
 * Superclass for every container-style node: renders a header row (chevron + optional title +
 * {@link #headerControl()}) above a GuidePanel of child slots laid out on a shared grid. Subclasses
 * implement {@link #collectSlots()} to enumerate their children and (optionally) {@link #headerControl()} /
 * {@link #footerControl()} to add widgets to the header row or below the children.
 *
 * <p>Leaf children render as two cells: a {@code labelCell} (title + required mark / optional pill /
 * badge / clear-toggle) at its natural width, and a {@code valueCell} holding the slot's widget wrapped
 * in {@link TreeControls#bounded} plus an optional trailing component in a {@code BoxLayout(X_AXIS)}.
 * Container children render as one cell spanning both columns.
 */
abstract class ContainerNode implements TreeNode {
    /** A child: its row decoration plus the child node itself. */
    record Slot(RowSpec label, TreeNode child) {
    }

    /**
     * The single component handed out for this node; every buildBlock call returns this same
     * instance.
     */
    private final JPanel block = new JPanel();
    private final JPanel header = new JPanel();
    private final GuidePanel children = new GuidePanel();
    private final JLabel chevron = new JLabel();
    private @Nullable RowSpec headerSpec;
    /**
     * Nodes start expanded.
     */
    private boolean collapsed;
    /** Whether the children have been built at least once. */
    private boolean built;

    ContainerNode() {
        block.setLayout(new BoxLayout(block, BoxLayout.Y_AXIS));
        block.setOpaque(false);
        block.setAlignmentX(Component.LEFT_ALIGNMENT);

        header.setLayout(new BoxLayout(header, BoxLayout.X_AXIS));
        header.setOpaque(false);
        header.setAlignmentX(Component.LEFT_ALIGNMENT);

        chevron.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        chevron.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                toggleCollapsed();
            }
        });
        UiStyle.chevron(chevron, false);

        children.setAlignmentX(Component.LEFT_ALIGNMENT);

        // Hovering this node's header highlights its guide line.
        MouseAdapter hover = new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent e) {
                children.setHot(true);
            }

            @Override
            public void mouseExited(MouseEvent e) {
                // Moving onto a child of the header also fires an exit. The point check keeps the
                // highlight while the pointer is still inside the header.
                if (!header.contains(e.getPoint())) children.setHot(false);
            }
        };
        header.addMouseListener(hover);

        block.add(header);
        block.add(children);
    }

    /** Ordered child slots, collected anew on every rebuild and tree-wide expand/collapse. */
    protected abstract List<Slot> collectSlots();

    /** Optional widget placed in the header row after the title. */
    protected @Nullable JComponent headerControl() {
        return null;
    }

    /** Optional widget appended after the last child (e.g. a list's "+ add" button). */
    protected @Nullable JComponent footerControl() {
        return null;
    }

    /** Inline count chip shown in the header (e.g. a list's item count). */
    protected @Nullable String defaultBadge() {
        return null;
    }

    @Override
    public final JComponent component() {
        // Uses an anonymous row spec, so the header shows no title or row decorations.
        return buildBlock(RowSpec.anonymous());
    }

    /**
     * Assembles the container block: chevron, title/decorations, {@link #headerControl()}, then the
     * (indented, guide-lined) children column.
     */
    final JComponent buildBlock(RowSpec row) {
        // Stored so rebuildChildren can redraw the header with the latest row spec.
        headerSpec = row;
        // Children are built lazily on the first call only. Later calls just refresh the header.
        if (!built) {
            rebuildChildren();
            built = true;
        }
        applyHeader(row);
        return block;
    }

    private void applyHeader(RowSpec row) {
        // The header is rebuilt from scratch each time; the chevron is the same label, re-added.
        header.removeAll();
        header.add(chevron);
        header.add(Box.createHorizontalStrut(UiScale.small()));
        if (row.title() != null) header.add(title(row.title()));
        addBadges(header, row, defaultBadge());
        JComponent control = headerControl();
        if (control != null) {
            header.add(Box.createHorizontalStrut(UiScale.med()));
            control.setAlignmentY(Component.CENTER_ALIGNMENT);
            header.add(control);
        }
        // Push the row's trailing widget to the flush right edge.
        header.add(Box.createHorizontalGlue());
        if (row.trailing() != null) {
            row.trailing().setAlignmentY(Component.CENTER_ALIGNMENT);
            header.add(row.trailing());
        }
        header.revalidate();
        header.repaint();
    }

    protected final void rebuildChildren() {
        children.removeAll();
        // y counts grid rows; the footer and the filler take the rows after the last slot.
        int y = 0;
        for (Slot slot : collectSlots()) {
            y = addSlot(slot, y);
        }
        JComponent footer = footerControl();
        if (footer != null) {
            // The footer spans both columns.
            GridBagConstraints gc = rowConstraints(y++, 2);
            // Indent the footer past the guide line.
            gc.insets = new Insets(UiScale.small(), GuidePanel.indent() - GuidePanel.gutter(), UiScale.small(), 0);
            JPanel wrap = new JPanel();
            wrap.setOpaque(false);
            wrap.setLayout(new BoxLayout(wrap, BoxLayout.X_AXIS));
            wrap.setAlignmentX(Component.LEFT_ALIGNMENT);
            footer.setAlignmentX(Component.LEFT_ALIGNMENT);
            wrap.add(footer);
            wrap.add(Box.createHorizontalGlue());
            children.add(wrap, gc);
        }
        // A vertical glue takes the spare height so the rows stay at the top.
        GridBagConstraints filler = new GridBagConstraints();
        filler.gridx = 0;
        filler.gridy = y;
        // The filler row gets all the extra height (weighty 1), so the slot rows keep their
        // natural heights at the top.
        filler.weighty = 1;
        filler.fill = GridBagConstraints.VERTICAL;
        children.add(Box.createVerticalGlue(), filler);
        // The header is refreshed after the children, so defaultBadge and headerControl are read
        // against the rebuilt children.
        if (headerSpec != null) applyHeader(headerSpec);
        children.revalidate();
        children.repaint();
    }

    /** Adds one slot to the children grid at row {@code y}; returns the next free row. */
    private int addSlot(Slot slot, int y) {
        TreeNode child = slot.child();
        // Render a resolved ref's inner node directly, and rebuild once the ref materializes.
        if (child instanceof RefNode ref) {
            // The callback is set again on each rebuild. An unresolved ref is laid out as itself
            // until it materializes and triggers a rebuild.
            ref.setOnMaterialized(this::rebuildChildren);
            if (ref.inner() != null) child = ref.inner();
        }
        if (child instanceof ContainerNode container) {
            JComponent nested = container.buildBlock(slot.label());
            GridBagConstraints gc = rowConstraints(y, 2);
            gc.insets = new Insets(UiScale.small(), 0, 0, 0);
            // A nested container marks its row and passes its own header under TICK_HEADER instead
            // of setting TICK as leaves do.
            nested.putClientProperty(GuidePanel.ROW, Boolean.TRUE);
            nested.putClientProperty(GuidePanel.TICK_HEADER, container.header);
            children.add(nested, gc);
        } else {
            JComponent labelCell = leafLabel(slot.label());
            labelCell.putClientProperty(GuidePanel.ROW, Boolean.TRUE);
            labelCell.putClientProperty(GuidePanel.TICK, Boolean.TRUE);
            GridBagConstraints lc = rowConstraints(y, 1);
            lc.gridx = 0;
            // The label column takes no spare width, so the value column (weightx 1) gets all of
            // it.
            lc.weightx = 0;
            lc.anchor = GridBagConstraints.WEST;
            lc.fill = GridBagConstraints.NONE;
            lc.insets = new Insets(UiScale.small(), 0, 0, UiScale.med());
            children.add(labelCell, lc);

            JComponent valueCell = leafValue(child, slot.label().trailing());
            GridBagConstraints vc = rowConstraints(y, 1);
            vc.gridx = 1;
            vc.weightx = 1;
            vc.anchor = GridBagConstraints.WEST;
            vc.fill = GridBagConstraints.HORIZONTAL;
            vc.insets = new Insets(UiScale.small(), 0, 0, 0);
            children.add(valueCell, vc);
        }
        return y + 1;
    }

    private static GridBagConstraints rowConstraints(int y, int width) {
        GridBagConstraints gc = new GridBagConstraints();
        gc.gridx = 0;
        gc.gridy = y;
        gc.gridwidth = width;
        gc.weightx = 1;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.anchor = GridBagConstraints.LINE_START;
        return gc;
    }

    /**
     * The slot's label cell: a compact horizontal panel carrying the title (bold) plus required mark,
     * optional pill, badge, and clear-toggle. The leading strut of {@code chevronWidth + small} lines the
     * title up with a container header's title, which follows its chevron.
     */
    private JComponent leafLabel(RowSpec row) {
        JPanel cell = new JPanel();
        cell.setOpaque(false);
        cell.setLayout(new BoxLayout(cell, BoxLayout.X_AXIS));
        cell.setAlignmentX(Component.LEFT_ALIGNMENT);
        cell.add(Box.createHorizontalStrut(GuidePanel.chevronWidth() + UiScale.small()));
        if (row.title() != null) cell.add(title(row.title()));
        addBadges(cell, row, null);
        return cell;
    }

    /**
     * The slot's value cell: the widget wrapped in {@link TreeControls#bounded} plus an optional trailing
     * component, vertically centered in one row. When neither a trailing component nor a width cap applies,
     * the bounded widget is returned directly (no wrapper panel).
     */
    private static JComponent leafValue(TreeNode child, @Nullable JComponent trailing) {
        JComponent raw = child.component();
        JComponent value = TreeControls.bounded(child, raw);
        // Comparing by identity: bounded returning the same component means no width cap applied.
        boolean capped = value != raw;
        if (!capped && trailing == null) return value;

        JPanel wrap = new JPanel();
        wrap.setOpaque(false);
        wrap.setLayout(new BoxLayout(wrap, BoxLayout.X_AXIS));
        wrap.setAlignmentX(Component.LEFT_ALIGNMENT);
        value.setAlignmentY(Component.CENTER_ALIGNMENT);
        wrap.add(value);
        if (trailing != null) {
            trailing.setAlignmentY(Component.CENTER_ALIGNMENT);
            wrap.add(Box.createHorizontalStrut(UiScale.small()));
            wrap.add(trailing);
        }
        // Keep a width-capped value at the cell's left edge.
        if (capped) wrap.add(Box.createHorizontalGlue());
        return wrap;
    }

    private void addBadges(JPanel into, RowSpec row, @Nullable String fallbackBadge) {
        if (row.requiredMark() != null) {
            row.requiredMark().setBorder(BorderFactory.createEmptyBorder(0, UiScale.small(), 0, 0));
            into.add(row.requiredMark());
        }
        if (row.optional()) {
            into.add(Box.createHorizontalStrut(UiScale.small()));
            into.add(pill(UiLang.get("record.opt")));
        }
        String badge = row.badge() != null ? row.badge() : fallbackBadge;
        if (badge != null) {
            into.add(Box.createHorizontalStrut(UiScale.small()));
            into.add(pill(badge));
        }
        if (row.clearToggle() != null) {
            row.clearToggle().setBorder(BorderFactory.createEmptyBorder(0, UiScale.small(), 0, 0));
            into.add(row.clearToggle());
        }
    }

    private static JLabel title(String text) {
        JLabel label = StyledLabels.of(text, l -> l.setFont(UiScale.labelFont(Font.BOLD, 0f)));
        label.setAlignmentY(Component.CENTER_ALIGNMENT);
        return label;
    }

    private static JLabel pill(String text) {
        JLabel label = StyledLabels.of(text, l -> {
            l.setFont(UiScale.labelFont(Font.PLAIN, -3f));
            l.setForeground(UiTheme.mutedColor());
            l.setBorder(new FlatLineBorder(new Insets(1, 6, 1, 6), UiTheme.dividerColor(), 1, 999));
        });
        label.setAlignmentY(Component.CENTER_ALIGNMENT);
        return label;
    }

    private void toggleCollapsed() {
        setCollapsed(!collapsed);
    }

    void setInitiallyCollapsed(boolean value) {
        setCollapsed(value);
    }

    private void setCollapsed(boolean value) {
        // Setting the same state again returns early, so no revalidate or repaint happens.
        if (collapsed == value) return;
        collapsed = value;
        children.setVisible(!collapsed);
        UiStyle.chevron(chevron, collapsed);
        block.revalidate();
        block.repaint();
    }

    @Override
    public void collapseAll() {
        // Children collapse before this node, while collapsed state is applied top-down in
        // expandAll. Slots are collected anew on each call.
        for (Slot slot : collectSlots())
            slot.child().collapseAll();
        setCollapsed(true);
    }

    @Override
    public void expandAll() {
        setCollapsed(false);
        for (Slot slot : collectSlots())
            slot.child().expandAll();
    }

    @Override
    public void collapseOneLevel() {
        // Checked before recursing, because the recursion may close the children. This node closes
        // only if no child was open beforehand, so repeated calls close the innermost open level
        // first.
        boolean hadOpenChild = false;
        for (Slot slot : collectSlots())
            if (slot.child().hasExpandedChild()) hadOpenChild = true;
        for (Slot slot : collectSlots())
            slot.child().collapseOneLevel();
        if (!collapsed && !hadOpenChild) setCollapsed(true);
    }

    @Override
    public boolean hasExpandedChild() {
        // Reports this node's own open state; a parent reads it as "this child is open".
        return !collapsed;
    }

    @Override
    public void expandOneLevel() {
        // A closed node just opens and stops, so each call opens one more level from the top.
        if (collapsed) {
            setCollapsed(false);
            return;
        }
        for (Slot slot : collectSlots())
            slot.child().expandOneLevel();
    }
}
