package net.mehvahdjukaar.nautilus.swing.picker;

import java.awt.Window;
import java.util.function.Consumer;
import java.util.function.Function;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import net.mehvahdjukaar.nautilus.host.RegistryHost;
import net.mehvahdjukaar.nautilus.render.RenderSubject;
import net.mehvahdjukaar.nautilus.render.SnapshotSubjects;
import net.mehvahdjukaar.nautilus.swing.toolkit.EditorOps;
import net.mehvahdjukaar.nautilus.swing.toolkit.SnapshotIcon;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiICons;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiLang;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiScale;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiStyle;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_6880;

import org.jetbrains.annotations.Nullable;

/**
 * Button-style picker field that displays a selected {@link class_2960}, optionally with
 * a snapshot icon from {@link SnapshotSubjects}. Resolves the editor side from any
 * {@link EditorOps#SIDE_PROPERTY} client property.
 *
 * @see RegistryPickers
 * @see IdentifierPrompt
 * @see SearchableChooserDialog
 * @see SnapshotIcon
 * @see UiStyle#pickerButton
 */
public final class RegistryPickerField extends JButton {

    /**
     * Null means free-form entry through IdentifierPrompt instead of a registry list. It also
     * means the button never shows an icon.
     */
    private final @Nullable class_5321<? extends class_2378<?>> registryKey;
    private final @Nullable Consumer<@Nullable class_2960> onPick;
    private @Nullable class_2960 current;

    /**
     * Creates a picker field backed by the given registry key (or {@code null} for
     * free-form text entry), invoking {@code onPick} whenever the user picks an entry.
     */
    public RegistryPickerField(@Nullable class_5321<? extends class_2378<?>> registryKey,
                               @Nullable Consumer<@Nullable class_2960> onPick) {
        this.registryKey = registryKey;
        this.onPick = onPick;
        UiStyle.pickerButton(this, UiLang.get("resource_id.pick"), UiLang.get("resource_id.tooltip"));
        addActionListener(e -> openPicker());
    }

    /**
     * Returns the currently selected identifier, or {@code null} if none.
     */
    public @Nullable class_2960 getSelected() {
        return current;
    }

    /**
     * Resolves the current selection to a value of type {@code T} in the registry
     * identified by {@code registry}, or returns {@code null} if no selection exists,
     * the registry entry is missing, or the lookup fails.
     */
    public <T> @Nullable T getSelectedValue(class_5321<? extends class_2378<T>> registry) {
        if (current == null) {
            return null;
        }
        // Any exception from the lookup becomes null, the same as a missing entry, so callers
        // cannot tell the two apart.
        try {
            // The side is resolved at call time from the ancestors, so it follows whichever
            // container currently holds the field.
            return RegistryHost.registries(EditorOps.resolveSide(this))
                    .method_46759(registry)
                    .flatMap(lookup -> lookup.method_46746(class_5321.method_29179(registry, current)))
                    .map(class_6880::comp_349)
                    .orElse(null);
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Sets the current selection directly, refreshing the button label and icon.
     */
    public void setSelected(@Nullable class_2960 id) {
        // Unlike pick, this does not call onPick, so setting the value from code never echoes back
        // to the listener.
        this.current = id;
        refreshDisplay();
    }

    private void openPicker() {
        if (registryKey == null) {
            IdentifierPrompt.show(this, UiLang.get("resource_id.identifier_prompt"),
                    current, false, this::pick);
            return;
        }
        Window owner = SwingUtilities.getWindowAncestor(this);
        RegistryPickers.forRegistry(owner, registryKey, EditorOps.resolveSide(this), current, this::pick)
                .setVisible(true);
    }

    private void pick(class_2960 picked) {
        this.current = picked;
        // The display is refreshed before the callback, so the listener already sees the button
        // showing the new id.
        refreshDisplay();
        if (onPick != null) {
            onPick.accept(picked);
        }
    }

    private void refreshDisplay() {
        setText(current == null ? UiLang.get("common.none") : current.toString());
        // Cleared first, so the previous selection's icon cannot survive when one of the early
        // returns below is taken.
        setIcon(null);
        if (current == null || registryKey == null) {
            return;
        }

        Function<class_2960, RenderSubject> subjects = SnapshotSubjects.forRegistry(registryKey);
        if (subjects == null) {
            return;
        }
        RenderSubject subject = subjects.apply(current);
        // A registry with a renderer but no subject for this id gets the help icon as a visible
        // placeholder.
        setIcon(subject != null ? new SnapshotIcon(subject, UiScale.px(16), this::repaint) : UiICons.help());
    }
}
