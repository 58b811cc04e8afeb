/*
 * A compact row for editing a translation key: a fixed-size preview icon, a text field and a
 * search button. Every text change re-parses the key against KEY. When the key names a block, item
 * or entity that has a render subject, the row shows a snapshot icon of it; otherwise it clears
 * the icon. The search button opens a popup of three registries. Choosing an entry in
 * RegistryPickerDialog writes that entry's description id back through setKey, which also
 * refreshes the icon.
 */
package net.mehvahdjukaar.nautilus.swing.widget;

import java.awt.Dimension;
import java.awt.Frame;
import java.util.Optional;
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
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import net.mehvahdjukaar.nautilus.render.RenderSubject;
import net.mehvahdjukaar.nautilus.render.SnapshotSubjects;
import net.mehvahdjukaar.nautilus.swing.toolkit.EditorOps;
import net.mehvahdjukaar.nautilus.swing.toolkit.SnapshotIcon;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiICons;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiLang;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiScale;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiStyle;
import net.minecraft.class_1299;
import net.minecraft.class_1792;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_4970;
import net.minecraft.class_5321;
import net.minecraft.class_7923;
import net.minecraft.class_7924;

import org.jetbrains.annotations.Nullable;

final class TranslationKeyField extends JPanel {

    /**
     * Group 1 is the kind, group 2 the namespace and group 3 the path. The namespace group is
     * greedy and allows dots, so "item.mod.a.b" splits into namespace "mod.a" and path "b". The
     * path keeps dots only after a segment the namespace class can't match, as in
     * "block.mod.Big.Block", which splits into namespace "mod" and path "Big.Block".
     */
    private static final Pattern KEY = Pattern.compile("^(block|item|entity)\\.([a-z0-9_.-]+)\\.(.+)$");

    private final JLabel iconLabel = new JLabel();
    private final JTextField field = new JTextField();

    TranslationKeyField() {
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        setOpaque(false);

        // The slot is pinned to 20 scaled px in preferred, minimum and maximum size, so BoxLayout
        // neither stretches nor shrinks it; the 18 px icon drawn in it leaves a small margin.
        int iconPx = UiScale.px(20);
        java.awt.Dimension iconSize = new Dimension(iconPx, iconPx);
        iconLabel.setPreferredSize(iconSize);
        iconLabel.setMinimumSize(iconSize);
        iconLabel.setMaximumSize(iconSize);
        iconLabel.setHorizontalAlignment(SwingConstants.CENTER);
        // The label, field and button all use alignment 0.5, so the X_AXIS BoxLayout centres them
        // on one horizontal line.
        iconLabel.setAlignmentY(0.5f);

        UiScale.pinRowHeight(field);
        field.setAlignmentY(0.5f);
        // Insert, remove and attribute changes all recompute the icon, including the remove and
        // insert that setText performs.
        field.getDocument().addDocumentListener((SimpleDoc) e -> refreshIcon());

        JButton pick = new JButton(UiICons.search());
        pick.setToolTipText(UiLang.get("lang.pick_tooltip"));
        pick.putClientProperty("JButton.buttonType", "borderless");
        pick.setAlignmentY(0.5f);
        UiScale.pinCompact(pick);
        pick.addActionListener(e -> showPickMenu(pick));

        add(iconLabel);
        add(Box.createHorizontalStrut(UiScale.small()));
        add(field);
        add(Box.createHorizontalStrut(UiScale.small()));
        add(pick);

        // The initial empty text fires no document event, so the icon is computed once here; an
        // empty key fails KEY and leaves no icon.
        refreshIcon();
    }

    @Override
    public Dimension getMaximumSize() {
        return UiScale.maxHeightHugging(this);
    }

    String getKey() {
        // Returns the raw text with any surrounding spaces, although the icon lookup trims it.
        return field.getText();
    }

    void setKey(String key) {
        field.setText(key);
        refreshIcon();
    }

    private void showPickMenu(JButton anchor) {
        JPopupMenu menu = UiStyle.popupMenu();
        menu.add(pickEntry(UiLang.get("lang.pick.block"), class_7924.field_41254));
        menu.add(pickEntry(UiLang.get("lang.pick.item"), class_7924.field_41197));
        menu.add(pickEntry(UiLang.get("lang.pick.entity"), class_7924.field_41266));
        // Opens the popup just below the button's bottom-left corner.
        menu.show(anchor, 0, anchor.getHeight());
    }

    private JMenuItem pickEntry(String label, class_5321<? extends class_2378<?>> registry) {
        JMenuItem item = new JMenuItem(label);
        item.addActionListener(e -> openPicker(registry));
        return item;
    }

    private void openPicker(class_5321<? extends class_2378<?>> registry) {
        // The dialog is owned by the enclosing window, which must be a Frame; it is null when the
        // field isn't in a window yet.
        Frame owner = (Frame) SwingUtilities.getWindowAncestor(this);
        // If the picked id has no description id (see descriptionId), the callback leaves the
        // current key unchanged.
        new RegistryPickerDialog(owner, registry,
                EditorOps.resolveSide(this), null,
                id -> descriptionId(registry, id).ifPresent(this::setKey)).setVisible(true);
    }

    /**
     * Translation key of the picked registry entry, if the entry exists.
     */
    private static Optional<String> descriptionId(
            class_5321<? extends class_2378<?>> registry, class_2960 id) {
        // Each branch looks the id up in the registry matching the key and maps the entry to its
        // translation key. Any other registry, or an id with no entry, gives an empty result.
        if (class_7924.field_41197.equals(registry)) {
            return class_7923.field_41178.method_17966(id).map(class_1792::method_7876);
        }
        if (class_7924.field_41254.equals(registry)) {
            return class_7923.field_41175.method_17966(id).map(class_4970::method_63499);
        }
        if (class_7924.field_41266.equals(registry)) {
            return class_7923.field_41177.method_17966(id).map(class_1299::method_5882);
        }
        return Optional.empty();
    }

    private void refreshIcon() {
        // The key is trimmed, so stray spaces don't block the preview.
        RenderSubject subject = subjectForKey(field.getText().trim());
        // A new SnapshotIcon is built on every refresh, with the label's repaint passed as its
        // callback.
        iconLabel.setIcon(subject != null ? new SnapshotIcon(subject, UiScale.px(18), iconLabel::repaint) : null);
    }

    private static @Nullable RenderSubject subjectForKey(String key) {
        Matcher m = KEY.matcher(key);
        if (!m.matches()) return null;
        String ns = m.group(2), path = m.group(3);
        // For example, "entity.minecraft.pig" is previewed as the item minecraft:pig_spawn_egg,
        // and "block.minecraft.stone" as block minecraft:stone.
        return switch (m.group(1)) {
            case "block" -> subject(class_7924.field_41254, ns, path);
            case "item" -> subject(class_7924.field_41197, ns, path);
            // entities are shown through their spawn egg item
            case "entity" -> subject(class_7924.field_41197, ns, path + "_spawn_egg");
            // The switch expression over a String requires a default, but KEY only lets block,
            // item or entity through.
            default -> null;
        };
    }

    private static @Nullable RenderSubject subject(class_5321<? extends class_2378<?>> registry, String ns, String path) {
        Function<class_2960, RenderSubject> subjects = SnapshotSubjects.forRegistry(registry);
        // A registry without a subject factory shows no icon.
        if (subjects == null) return null;
        // Dots in the path are tried as slashes first, then as written: path "Big.Block" tries
        // "Big/Block" before "Big.Block".
        RenderSubject s = apply(subjects, ns, path.replace('.', '/'));
        return s != null ? s : apply(subjects, ns, path);
    }

    private static @Nullable RenderSubject apply(Function<class_2960, RenderSubject> subjects, String ns, String path) {
        class_2960 id;
        try {
            id = class_2960.method_60655(ns, path);
        } catch (RuntimeException invalidPath) {
            return null;
        }
        return subjects.apply(id);
    }

    /**
     * Lets a single lambda act as a DocumentListener by sending all three callbacks to onChange.
     */
    @FunctionalInterface
    private interface SimpleDoc extends DocumentListener {
        void onChange(DocumentEvent event);

        @Override
        default void insertUpdate(DocumentEvent e) { onChange(e); }

        @Override
        default void removeUpdate(DocumentEvent e) { onChange(e); }

        @Override
        default void changedUpdate(DocumentEvent e) { onChange(e); }
    }
}
