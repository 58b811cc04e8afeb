package net.mehvahdjukaar.nautilus.swing.preview;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.util.function.Consumer;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JToggleButton;

import net.mehvahdjukaar.nautilus.swing.toolkit.GroupPanels;
import net.mehvahdjukaar.nautilus.swing.toolkit.StyledLabels;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiICons;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiLang;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiScale;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiStyle;

import org.jetbrains.annotations.Nullable;

/**
 * Layout + component helpers shared by the preview panels, so each panel reads top-to-bottom
 * as {@code add(column, …)} regardless of how its column is hosted.
 * Stateless; everything lives in static helpers the panels import.
 */
public final class PreviewLayout {

    /** Horizontal box that aligns to the leading edge with a small gap between items. */
    public static Box row(Component... items) {
        Box box = Box.createHorizontalBox();
        // Left alignment matches the other children of a BoxLayout-Y column; mixed alignments
        // would offset them.
        box.setAlignmentX(Component.LEFT_ALIGNMENT);
        for (int i = 0; i < items.length; i++) {
            // The gap goes only between items, never before the first or after the last.
            if (i > 0) box.add(Box.createHorizontalStrut(UiScale.small()));
            box.add(items[i]);
        }
        return box;
    }

    /**
     * A toolbar CTA button: primary style, {@code key}-derived label, {@code key + "_tooltip"}
     * tooltip, run on click.
     */
    public static JButton actionButton(String key, @Nullable Icon icon, Runnable action) {
        JButton button = UiStyle.primaryButton(UiLang.get(key), icon);
        // The tooltip key is key + "_tooltip", so both entries must exist in the language file.
        button.setToolTipText(UiLang.get(key + "_tooltip"));
        button.addActionListener(e -> action.run());
        return button;
    }

    /** A compact secondary toolbar button: {@code key}-derived label + tooltip, run on click. */
    public static JButton chip(String key, Runnable action) {
        JButton b = UiStyle.buttonAsToolbar(new JButton(UiLang.get(key)));
        b.setToolTipText(UiLang.get(key + "_tooltip"));
        b.setFont(UiScale.labelFont(Font.PLAIN, -1));
        b.addActionListener(e -> action.run());
        return b;
    }

    /** A sticky toolbar toggle: {@code key}-derived label + tooltip, change reported. */
    public static JToggleButton toggle(String key, boolean selected, Consumer<Boolean> onChange) {
        JToggleButton b = UiStyle.toolbarToggle(UiLang.get(key), UiLang.get(key + "_tooltip"));
        b.setSelected(selected);
        b.setFont(UiScale.labelFont(Font.PLAIN, -1));
        b.addActionListener(e -> onChange.accept(b.isSelected()));
        return b;
    }

    /** A left-aligned vertical column built with {@link #add} / {@link #addFilling}. */
    public static Box column() {
        Box box = Box.createVerticalBox();
        box.setAlignmentX(Component.LEFT_ALIGNMENT);
        return box;
    }

    /** Appends a component + small gap at its preferred height (for labels, buttons, fields). */
    public static void add(JComponent column, JComponent comp) {
        comp.setAlignmentX(Component.LEFT_ALIGNMENT);
        // The hugging maximum keeps BoxLayout from handing the component extra height while it
        // still grows in width.
        comp.setMaximumSize(UiScale.maxHeightHugging(comp));
        column.add(comp);
        column.add(Box.createVerticalStrut(UiScale.small()));
    }

    /** Appends a component that should fill the remaining vertical space (viewers, lists). */
    public static void addFilling(JComponent column, JComponent comp) {
        comp.setAlignmentX(Component.LEFT_ALIGNMENT);
        column.add(comp); // unbounded max height lets BoxLayout grow it
    }

    /** A left-aligned small caption stacked above its control. */
    public static JComponent labeled(String text, JComponent field) {
        Box row = Box.createVerticalBox();
        JLabel caption = StyledLabels.small(text);
        caption.setAlignmentX(Component.LEFT_ALIGNMENT);
        field.setAlignmentX(Component.LEFT_ALIGNMENT);
        // Pin the field to its preferred height so BoxLayout doesn't stretch it.
        field.setMaximumSize(new Dimension(Integer.MAX_VALUE, field.getPreferredSize().height));
        row.add(caption);
        row.add(field);
        row.setAlignmentX(Component.LEFT_ALIGNMENT);
        return row;
    }

    /** A single-line {@code label gap control} row — the inline sibling of {@link #labeled}. */
    public static Box inlineLabeled(String text, JComponent field) {
        Box box = Box.createHorizontalBox();
        box.add(StyledLabels.mutedSmall(text));
        box.add(Box.createHorizontalStrut(UiScale.small()));
        box.add(field);
        return box;
    }

    /** Couples a slider with its live readout for a {@link #labeled} caption. */
    public static JComponent withValue(JSlider slider, JLabel value) {
        Box row = Box.createHorizontalBox();
        // Centring both on Y lines the readout up with the slider instead of the top edge.
        slider.setAlignmentY(Component.CENTER_ALIGNMENT);
        value.setAlignmentY(Component.CENTER_ALIGNMENT);
        row.add(slider);
        row.add(Box.createHorizontalStrut(UiScale.small()));
        row.add(value);
        return row;
    }

    /** Shrinkable readout that gives up width rather than fighting a sibling. */
    public static <T extends JLabel> T ellipsizing(T label) {
        // The tooltip holds the text at call time; a later setText leaves it unchanged.
        label.setToolTipText(label.getText());
        // A zero minimum width lets BoxLayout shrink the label below its preferred width, and the
        // label then truncates its text.
        label.setMinimumSize(new Dimension(0, label.getPreferredSize().height));
        return label;
    }

    /** Starts a titled {@link GroupPanels} section sized by its contents. */
    public static JPanel group(String title) {
        JPanel group = GroupPanels.outlined();
        group.setLayout(new BoxLayout(group, BoxLayout.Y_AXIS));
        group.setAlignmentX(Component.LEFT_ALIGNMENT);
        // The title is the first child, so everything the caller adds lands below it.
        add(group, StyledLabels.muted(title));
        return group;
    }

    /** A first-level section heading: {@link UiICons#viewPanel()} ahead of a bold label. */
    public static JLabel title(String text) {
        JLabel label = StyledLabels.of(text, l -> l.setFont(l.getFont().deriveFont(Font.BOLD)));
        label.setIcon(UiICons.viewPanel());
        label.setIconTextGap(UiScale.small());
        return label;
    }

    /** Adds the {@code cta} button and its right-aligned {@code undo} button to {@code column}. */
    public static void ctaWithUndo(JComponent column, JButton cta, JButton undo) {
        add(column, cta);
        // Same BoxLayout-Y stretch as add(), keep the undo link at its preferred height.
        Box undoRow = Box.createHorizontalBox();
        undoRow.setAlignmentX(Component.LEFT_ALIGNMENT);
        // The glue pushes the undo button to the right edge.
        undoRow.add(Box.createHorizontalGlue());
        undoRow.add(undo);
        add(column, undoRow);
        // This larger gap comes on top of the small strut add() already appended, separating the
        // pair from the next section.
        column.add(Box.createVerticalStrut(UiScale.med()));
    }
}
