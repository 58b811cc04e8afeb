package net.mehvahdjukaar.nautilus.swing.widget;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonPrimitive;
import com.mojang.serialization.DataResult;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import net.mehvahdjukaar.codecui.Schema;
import net.mehvahdjukaar.nautilus.SchemaEditor;
import net.mehvahdjukaar.nautilus.swing.toolkit.EditorOps;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiLang;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiScale;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_5321;

import org.jetbrains.annotations.Nullable;

/**
 * A reference to a registry-backed <em>tag</em> ({@code #namespace:path}). When
 * the codec is typed to a registry ({@link Schema.TagId#registry}) it opens a
 * {@link TagPickerDialog} scoped to that registry's loaded tags, so the value is
 * picked rather than typed (mirroring {@link RegistryPickerField} for entries).
 * Untyped tag ids, or registries with no loaded tags, fall back to a free-text
 * prompt.
 *
 * <p>The schema answers <em>which registry</em>; loaded data decides which tags
 * exist for it, so the picker enumerates the live registry's tags at open time.
 */
public final class TagIdWidget implements SwingWidget {

    /**
     * Null means an untyped tag id; the picker then always falls back to the free-text prompt.
     */
    @Nullable private final class_5321<? extends class_2378<?>> registryKey;
    /**
     * Controls only whether the JSON written out carries a leading '#'; the stored value never
     * does.
     */
    private final boolean hashed;
    private final JButton button = new JButton(UiLang.get("tag_id.pick"));
    /** The current value (always the bare identifier, no {@code #}); {@code null} = unset. */
    @Nullable private class_2960 current;

    public TagIdWidget(final Schema.TagId schema) {
        this.registryKey = schema.registry();
        this.hashed = schema.hashed();
        this.button.setHorizontalAlignment(SwingConstants.LEFT);
        this.button.setToolTipText(UiLang.get("tag_id.tooltip"));
        this.button.addActionListener(e -> this.openPicker());
        UiScale.pinRowHeight(this.button);
    }

    private void openPicker() {
        // The dialog owner must be a Frame; a button with no window ancestor gives a null,
        // ownerless dialog.
        final var owner = (Frame) SwingUtilities.getWindowAncestor(this.button);
        // An untyped id, or a registry with no tags loaded on this side, skips the picker.
        final var tags = this.registryKey == null ? List.<class_2960>of()
                : loadedTags(this.registryKey, EditorOps.resolveSide(this.button));
        if (tags.isEmpty()) {
            this.promptFreeText();
            return;
        }
        new TagPickerDialog(owner, this.registryKey, tags, this.current, picked -> {
            this.current = picked;
            // The button always shows the '#' form, whatever the hashed setting is.
            this.button.setText(picked == null ? UiLang.get("common.none") : "#" + picked);
        }).setVisible(true);
    }

    private void promptFreeText() {
        final String input = JOptionPane.showInputDialog(this.button, UiLang.get("tag_id.prompt"),
                this.current == null ? "" : this.current.toString());
        // Cancel or blank input leaves the current value unchanged, so this prompt cannot clear
        // it.
        if (input == null || input.isBlank()) return;
        try {
            // Trim first, then strip one leading '#', so " #ns:path" and "ns:path" parse the same.
            // A parse failure shows an error and keeps the previous value.
            this.current = class_2960.method_60654(input.trim().replaceFirst("^#", ""));
            this.button.setText("#" + this.current);
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(this.button, UiLang.get("resource_id.invalid", ex.getMessage()),
                    UiLang.get("resource_id.error"), JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Sorted by string form for a stable listing. A registry missing on this side gives an empty
     * list, which leads to free-text entry.
     */
    private static List<class_2960> loadedTags(final class_5321<? extends class_2378<?>> registryKey,
                                               final SchemaEditor.Side side) {
        final List<class_2960> out = new ArrayList<>();
        EditorOps.registries(side).method_46759(registryKey).ifPresent(lookup ->
                lookup.method_46755().forEach(key -> out.add(key.comp_327())));
        out.sort(Comparator.comparing(class_2960::toString));
        return out;
    }

    @Override public JComponent component() { return this.button; }

    @Override
    public DataResult<JsonElement> currentJson() {
        // Unset is written as an explicit JSON null, not left out.
        if (this.current == null) return DataResult.success(JsonNull.INSTANCE);
        return DataResult.success(new JsonPrimitive((this.hashed ? "#" : "") + this.current));
    }

    @Override
    public void setJson(@Nullable final JsonElement value) {
        // Only a JSON string is read; a leading '#' is accepted whether or not hashed is set. Any
        // other type, or an id that fails to parse, resets to unset.
        if (value != null && value.isJsonPrimitive() && value.getAsJsonPrimitive().isString()) {
            try {
                this.current = class_2960.method_60654(value.getAsString().replaceFirst("^#", ""));
                this.button.setText("#" + this.current);
                return;
            } catch (Exception ignored) { /* bad id -> unset */ }
        }
        this.current = null;
        this.button.setText(UiLang.get("common.none"));
    }
}
