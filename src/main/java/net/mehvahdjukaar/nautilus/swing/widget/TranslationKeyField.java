/*
 * Edits a translation key in a text field, draws an icon for the asset the key names, and can fill
 * the key by picking a registry entry. Every document change calls refreshIcon, which matches the
 * trimmed text against KEY, maps block, item or entity keys to a render subject, and shows it as a
 * SnapshotIcon or clears the icon. The search button opens a three-entry popup. Each entry opens a
 * registry picker, and the picked id is turned into a description key and written back through
 * setKey.
 */
package net.mehvahdjukaar.nautilus.swing.widget;

import java.awt.Component;
import java.awt.Dimension;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import net.mehvahdjukaar.nautilus.render.RenderSubject;
import net.mehvahdjukaar.nautilus.render.SnapshotSubjects;
import net.mehvahdjukaar.nautilus.swing.picker.RegistryPickers;
import net.mehvahdjukaar.nautilus.swing.toolkit.SnapshotIcon;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiICons;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiLang;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiScale;
import net.minecraft.class_2378;
import net.minecraft.class_5321;
import net.minecraft.class_7924;

import org.jetbrains.annotations.Nullable;

/**
 * A translation-key editor: an inline asset icon (via {@link SnapshotIcon} and
 * {@link SnapshotSubjects}) followed by the key text field, plus a "pick"
 * button that invokes {@link RegistryPickers} for block/item/entity
 * descriptions and writes the chosen key.
 */
final class TranslationKeyField extends JPanel {
    /**
     * Group 1 is the kind, group 2 the namespace, group 3 the rest; for "block.minecraft.stone"
     * they are "block", "minecraft" and "stone". A key with any other prefix, or with a missing
     * part, does not match and gets no icon.
     */
    private static final Pattern KEY = Pattern.compile("^(block|item|entity)\\.([a-z0-9_.-]+)\\.(.+)$");

    private final JLabel iconLabel = new JLabel();
    private final JTextField field = new JTextField();

    TranslationKeyField() {
        this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        this.setOpaque(false);
        // Preferred, minimum and maximum sizes are the same scaled square, so BoxLayout never
        // stretches or shrinks the icon slot, and the field starts at the same x whether or not an
        // icon is shown.
        final int px = UiScale.px(20);
        final Dimension iconSize = new Dimension(px, px);
        this.iconLabel.setPreferredSize(iconSize);
        this.iconLabel.setMinimumSize(iconSize);
        this.iconLabel.setMaximumSize(iconSize);
        this.iconLabel.setHorizontalAlignment(SwingConstants.CENTER);
        this.iconLabel.setAlignmentY(Component.CENTER_ALIGNMENT);
        UiScale.pinRowHeight(this.field);
        this.field.setAlignmentY(Component.CENTER_ALIGNMENT);
        // Rebuilds the icon on every insert, removal or attribute change, so it follows typing
        // keystroke by keystroke.
        this.field.getDocument().addDocumentListener((SimpleDoc) e -> this.refreshIcon());

        final JButton pick = new JButton(UiICons.search());
        pick.setToolTipText(UiLang.get("lang.pick_tooltip"));
        pick.putClientProperty("JButton.buttonType", "borderless");
        pick.setAlignmentY(Component.CENTER_ALIGNMENT);
        UiScale.pinCompact(pick);
        pick.addActionListener(e -> this.showPickMenu(pick));

        this.add(this.iconLabel);
        this.add(Box.createHorizontalStrut(UiScale.small()));
        this.add(this.field);
        this.add(Box.createHorizontalStrut(UiScale.small()));
        this.add(pick);
        // The field is empty here, so KEY does not match and the label starts without an icon.
        this.refreshIcon();
    }

    // Keeps the row from growing taller than its preferred height.
    @Override public Dimension getMaximumSize() { return UiScale.maxHeightHugging(this); }

    String getKey() {
        return this.field.getText();
    }

    void setKey(final String key) {
        this.field.setText(key);
        this.refreshIcon();
    }

    private void showPickMenu(final JButton anchor) {
        final JPopupMenu menu = new JPopupMenu();
        menu.add(this.pickEntry(UiLang.get("lang.pick.block"), class_7924.field_41254));
        menu.add(this.pickEntry(UiLang.get("lang.pick.item"), class_7924.field_41197));
        menu.add(this.pickEntry(UiLang.get("lang.pick.entity"), class_7924.field_41266));
        // Anchored at the button's bottom-left corner, so the menu opens just below it.
        menu.show(anchor, 0, anchor.getHeight());
    }

    private JMenuItem pickEntry(final String label, final class_5321<? extends class_2378<?>> registry) {
        final JMenuItem item = new JMenuItem(label);
        // Each menu item captures its own registry key, so both the picker and the later key
        // lookup use the registry the user chose.
        item.addActionListener(e -> this.openPicker(registry));
        return item;
    }

    private void openPicker(final class_5321<? extends class_2378<?>> registry) {
        final var owner = (java.awt.Frame) SwingUtilities.getWindowAncestor(this);
        // The callback writes a key only when descriptionId yields one; otherwise the field keeps
        // its text.
        RegistryPickers.forRegistry(owner, registry, net.mehvahdjukaar.nautilus.swing.toolkit.EditorOps.resolveSide(this),
                null, id -> descriptionId(registry, id).ifPresent(this::setKey)).setVisible(true);
    }

    // The description key of the picked entry; empty for an unsupported registry or unknown id.
    private static java.util.Optional<String> descriptionId(
            final class_5321<? extends class_2378<?>> registry, final net.minecraft.class_2960 id) {
        // Each branch compares the given key by equals and looks the id up with method_17966,
        // whose Optional result is mapped to the entry's description key. The three keys tested
        // are the same ones the popup offers.
        if (class_7924.field_41197.equals(registry)) {
            return net.minecraft.class_7923.field_41178.method_17966(id).map(net.minecraft.class_1792::method_7876);
        }
        if (class_7924.field_41254.equals(registry)) {
            return net.minecraft.class_7923.field_41175.method_17966(id).map(net.minecraft.class_4970::method_63499);
        }
        if (class_7924.field_41266.equals(registry)) {
            return net.minecraft.class_7923.field_41177.method_17966(id).map(net.minecraft.class_1299::method_5882);
        }
        return java.util.Optional.empty();
    }

    private void refreshIcon() {
        final RenderSubject subject = subjectForKey(this.field.getText().trim());
        this.iconLabel.setIcon(subject != null
                ? new SnapshotIcon(subject, UiScale.px(18), this.iconLabel::repaint) : null);
    }

    private static @Nullable RenderSubject subjectForKey(final String key) {
        final Matcher m = KEY.matcher(key);
        if (!m.matches()) return null;
        final String ns = m.group(2);
        final String path = m.group(3);
        // Group 1 can only be one of the three alternatives in KEY, so after a match the default
        // branch is never taken.
        return switch (m.group(1)) {
            case "block" -> subject(class_7924.field_41254, ns, path);
            case "item" -> subject(class_7924.field_41197, ns, path);
            // Entities are shown by their spawn egg item ("<path>_spawn_egg").
            case "entity" -> subject(class_7924.field_41197, ns, path + "_spawn_egg");
            default -> null;
        };
    }

    private static @Nullable RenderSubject subject(final class_5321<? extends class_2378<?>> registry, final String ns, final String path) {
        final Function<net.minecraft.class_2960, @Nullable RenderSubject> subjects = SnapshotSubjects.forRegistry(registry);
        // A registry with no subject function yields no icon.
        if (subjects == null) return null;
        // Try the dotted path as a slashed id first, then the path verbatim.
        final RenderSubject s = apply(subjects, ns, path.replace('.', '/'));
        return s != null ? s : apply(subjects, ns, path);
    }

    /**
     * Builds the id from namespace and path. An invalid path throws a RuntimeException that is
     * caught here, so odd typed text yields no icon rather than an error.
     */
    private static @Nullable RenderSubject apply(final Function<net.minecraft.class_2960, @Nullable RenderSubject> subjects, final String ns, final String path) {
        net.minecraft.class_2960 id;
        try {
            id = net.minecraft.class_2960.method_60655(ns, path);
        } catch (final RuntimeException invalidPath) {
            return null;
        }
        return subjects.apply(id);
    }

    // DocumentListener that routes every kind of change to one method.
    @FunctionalInterface private interface SimpleDoc extends javax.swing.event.DocumentListener {
        /**
         * The single abstract method is what lets the constructor cast a lambda to this type; the
         * three default overrides forward every event to it.
         */
        void onChange(javax.swing.event.DocumentEvent e);
        @Override default void insertUpdate(final javax.swing.event.DocumentEvent e) { this.onChange(e); }
        @Override default void removeUpdate(final javax.swing.event.DocumentEvent e) { this.onChange(e); }
        @Override default void changedUpdate(final javax.swing.event.DocumentEvent e) { this.onChange(e); }
    }
}
