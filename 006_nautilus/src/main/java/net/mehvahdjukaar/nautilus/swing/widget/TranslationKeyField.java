package net.mehvahdjukaar.nautilus.swing.widget;

import java.awt.Dimension;
import java.awt.Frame;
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
import net.mehvahdjukaar.nautilus.swing.toolkit.EditorOps;
import net.mehvahdjukaar.nautilus.swing.toolkit.SnapshotIcon;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiICons;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiLang;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiScale;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiStyle;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;

import org.jetbrains.annotations.Nullable;

/**
 * A translation-key text field paired with an icon that resolves the <em>key itself</em> back
 * to the registry entry it names — so a key like {@code block.minecraft.stone} or
 * {@code item.modid.thing} gets the matching block/item icon.
 * <p>
 * Only three key families are resolved (block, item, entity). An {@code entity.ns.path} key
 * resolves to the {@code ns:path_spawn_egg} item's snapshot instead.
 * <p>
 * Laid out as one horizontal row — icon, field, pick button — with everything vertically
 * centered.
 */
final class TranslationKeyField extends JPanel {

    /** Matches the key families {@link #subjectForKey} knows how to resolve. */
    private static final Pattern KEY = Pattern.compile("^(block|item|entity)\\.([a-z0-9_.-]+)\\.(.+)$");

    private final JLabel iconLabel = new JLabel();
    private final JTextField field = new JTextField();

    TranslationKeyField() {
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        setOpaque(false);

        // The icon is drawn at 18 px inside this 20 px slot.
        int iconPx = UiScale.px(20);
        var iconSize = new Dimension(iconPx, iconPx);
        // Fixed preferred, minimum and maximum sizes stop the box layout from stretching or
        // squeezing the icon slot. The field therefore doesn't shift when the icon appears or
        // disappears.
        iconLabel.setPreferredSize(iconSize);
        iconLabel.setMinimumSize(iconSize);
        iconLabel.setMaximumSize(iconSize);
        iconLabel.setHorizontalAlignment(SwingConstants.CENTER);
        // BoxLayout aligns children on the X axis by alignmentY. Icon, field and button all use
        // 0.5 so they share a vertical centre line.
        iconLabel.setAlignmentY(0.5f);

        UiScale.pinRowHeight(field);
        field.setAlignmentY(0.5f);
        // Fires on every edit, including the setText in setKey.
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
        // The field starts empty, which KEY never matches, so the initial icon is cleared.
        refreshIcon();
    }

    @Override
    public Dimension getMaximumSize() {
        return UiScale.maxHeightHugging(this);
    }

    String getKey() {
        return field.getText();
    }

    void setKey(String key) {
        field.setText(key);
        refreshIcon();
    }

    // --- the pick button, over the three supported families ---

    private void showPickMenu(JButton anchor) {
        JPopupMenu menu = UiStyle.popupMenu();
        menu.add(pickEntry(UiLang.get("lang.pick.block"), Registries.BLOCK));
        menu.add(pickEntry(UiLang.get("lang.pick.item"), Registries.ITEM));
        menu.add(pickEntry(UiLang.get("lang.pick.entity"), Registries.ENTITY_TYPE));
        // Drops the menu just below the button's bottom edge.
        menu.show(anchor, 0, anchor.getHeight());
    }

    private JMenuItem pickEntry(String label, ResourceKey<? extends Registry<?>> registry) {
        var item = new JMenuItem(label);
        item.addActionListener(e -> openPicker(registry));
        return item;
    }

    /** Picking an entry stamps its <em>description id</em> into the field — the same kind of
     *  translation key this field parses back into an icon via {@link #subjectForKey}. */
    private void openPicker(ResourceKey<? extends Registry<?>> registry) {
        // Assumes the enclosing window is a Frame, or that there is none (a null cast stays null).
        Frame owner = (Frame) SwingUtilities.getWindowAncestor(this);
        // Opens with no preselection. An id with no description id leaves the field's text
        // untouched.
        new RegistryPickerDialog(owner, registry, EditorOps.resolveSide(this), null,
                id -> descriptionId(registry, id).ifPresent(this::setKey)).setVisible(true);
    }

    /**
     * Looked up in the built-in registries. Any registry other than these three gives empty, which
     * leaves the field unchanged.
     */
    private static java.util.Optional<String> descriptionId(
                    ResourceKey<? extends Registry<?>> registry, net.minecraft.resources.Identifier id) {
        if (Registries.ITEM.equals(registry)) {
            return net.minecraft.core.registries.BuiltInRegistries.ITEM.getOptional(id)
                            .map(net.minecraft.world.item.Item::getDescriptionId);
        }
        if (Registries.BLOCK.equals(registry)) {
            return net.minecraft.core.registries.BuiltInRegistries.BLOCK.getOptional(id)
                            .map(net.minecraft.world.level.block.state.BlockBehaviour::getDescriptionId);
        }
        if (Registries.ENTITY_TYPE.equals(registry)) {
            return net.minecraft.core.registries.BuiltInRegistries.ENTITY_TYPE.getOptional(id)
                            .map(net.minecraft.world.entity.EntityType::getDescriptionId);
        }
        return java.util.Optional.empty();
    }

    // --- key → icon ---

    private void refreshIcon() {
        // Trimmed only for matching; getKey still returns the raw text.
        var subject = subjectForKey(field.getText().trim());
        // Each edit builds a new icon, handed the label's repaint so the icon can redraw the
        // label.
        iconLabel.setIcon(subject != null ? new SnapshotIcon(subject, UiScale.px(18), iconLabel::repaint) : null);
    }

    /**
     * The subject a translation key names, or null when the family isn't one this resolves
     * ({@link #KEY}) or no subject is found for the named id.
     */
    @Nullable
    private static RenderSubject subjectForKey(String key) {
        Matcher m = KEY.matcher(key);
        // Other key families, or text that doesn't fit the pattern, show no icon. For example,
        // "block.minecraft.stone" gives ns "minecraft" and path "stone".
        if (!m.matches()) return null;
        String ns = m.group(2);
        String path = m.group(3);
        return switch (m.group(1)) {
            case "block" -> subject(Registries.BLOCK, ns, path);
            case "item" -> subject(Registries.ITEM, ns, path);
            // entity keys are previewed through the entity's spawn egg item
            case "entity" -> subject(Registries.ITEM, ns, path + "_spawn_egg");
            default -> null;
        };
    }

    @Nullable
    private static RenderSubject subject(
                    ResourceKey<? extends Registry<?>> registry, String ns, String path) {
        Function<net.minecraft.resources.Identifier, @Nullable RenderSubject> subjects =
                net.mehvahdjukaar.nautilus.render.SnapshotSubjects.forRegistry(registry);
        // No subject table for this registry means no icon.
        if (subjects == null) return null;
        // a '.' in the key's path may stand for a '/' in the registry id — try the '/' form
        // first, fall back to the literal path
        RenderSubject s = apply(subjects, ns, path.replace('.', '/'));
        return s != null ? s : apply(subjects, ns, path);
    }

    @Nullable
    private static RenderSubject apply(
                    Function<net.minecraft.resources.Identifier, @Nullable RenderSubject> subjects,
                    String ns, String path) {
        net.minecraft.resources.Identifier id;
        try {
            // Catching here means text that is not a valid identifier (e.g. uppercase letters)
            // just yields no icon, rather than throwing out of the document listener on each
            // keystroke.
            id = net.minecraft.resources.Identifier.fromNamespaceAndPath(ns, path);
        } catch (RuntimeException invalidPath) {
            return null; // not a valid identifier
        }
        return subjects.apply(id);
    }

    /** One-method {@link javax.swing.event.DocumentListener} — refresh the icon on every edit. */
    @FunctionalInterface
    private interface SimpleDoc extends javax.swing.event.DocumentListener {
        /**
         * changedUpdate (attribute changes) also routes here, so every notification refreshes
         * alike.
         */
        void onChange(javax.swing.event.DocumentEvent event);

        @Override
        default void insertUpdate(javax.swing.event.DocumentEvent e) { onChange(e); }

        @Override
        default void removeUpdate(javax.swing.event.DocumentEvent e) { onChange(e); }

        @Override
        default void changedUpdate(javax.swing.event.DocumentEvent e) { onChange(e); }
    }
}
