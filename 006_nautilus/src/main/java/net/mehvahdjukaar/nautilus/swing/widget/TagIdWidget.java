/*
 * Edits a tag identifier and shows it on a button with a leading '#'. Clicking the button lists
 * the tags loaded for the schema's registry in a TagPickerDialog. When there is no registry, or
 * the registry has no tags, it falls back to a free-text prompt instead. The id is stored without
 * the '#', and currentJson adds it back only when the schema is hashed, so setJson and the prompt
 * accept input with or without it.
 */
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
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

import org.jetbrains.annotations.Nullable;

public final class TagIdWidget implements SwingWidget {

    private final @Nullable ResourceKey<? extends Registry<?>> registryKey;
    /**
     * When true, currentJson writes the value with a leading '#' rather than as the bare id.
     */
    private final boolean hashed;
    private final JButton button = new JButton(UiLang.get("tag_id.pick"));
    private @Nullable Identifier current;

    public TagIdWidget(Schema.TagId schema) {
        this.registryKey = schema.registry();
        this.hashed = schema.hashed();
        button.setHorizontalAlignment(SwingConstants.LEFT);
        button.setToolTipText(UiLang.get("tag_id.tooltip"));
        button.addActionListener(e -> openPicker());
        UiScale.pinRowHeight(button);
    }

    private void openPicker() {
        Frame owner = (Frame) SwingUtilities.getWindowAncestor(button);
        // Having no registry yields an empty list, which routes to the free-text prompt the same
        // way a registry with zero tags does.
        List<Identifier> tags = registryKey == null
                ? List.of()
                : loadedTags(registryKey, EditorOps.resolveSide(button));
        if (tags.isEmpty()) {
            promptFreeText();
            return;
        }
        // The dialog gets the current id as its starting selection; its callback may pass null,
        // which clears the value and shows the 'none' label.
        new TagPickerDialog(owner, registryKey, tags, current, picked -> {
            this.current = picked;
            button.setText(picked == null ? UiLang.get("common.none") : "#" + picked);
        }).setVisible(true);
    }

    private void promptFreeText() {
        String input = JOptionPane.showInputDialog(button,
                UiLang.get("tag_id.prompt"),
                current == null ? "" : current.toString());
        // A cancelled or blank prompt leaves the stored id and the label unchanged.
        if (input == null || input.isBlank()) return;
        try {
            // Only one leading '#' is removed, so '#minecraft:logs' and 'minecraft:logs' both
            // store minecraft:logs.
            this.current = Identifier.parse(input.trim().replaceFirst("^#", ""));
            button.setText("#" + current);
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(button,
                    UiLang.get("resource_id.invalid", ex.getMessage()),
                    UiLang.get("resource_id.error"), JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Reads the tag ids of the registry as seen from the given side, and returns an empty list if
     * the lookup finds no such registry. Sorting by the full string orders ids by namespace first,
     * then by path.
     */
    private static List<Identifier> loadedTags(ResourceKey<? extends Registry<?>> registryKey,
                                               SchemaEditor.Side side) {
        List<Identifier> out = new ArrayList<>();
        EditorOps.registries(side).lookup(registryKey).ifPresent(lookup ->
                lookup.listTagIds().forEach(key -> out.add(key.location())));
        out.sort(Comparator.comparing(Identifier::toString));
        return out;
    }

    @Override
    public JComponent component() { return button; }

    @Override
    public DataResult<JsonElement> currentJson() {
        if (current == null) return DataResult.success(JsonNull.INSTANCE);
        // Example: with current minecraft:logs the JSON string is '#minecraft:logs' when hashed
        // and 'minecraft:logs' otherwise.
        return DataResult.success(new JsonPrimitive(hashed ? "#" + current : current.toString()));
    }

    @Override
    public void setJson(@Nullable JsonElement value) {
        // Non-string or unparsable input falls through to the reset below, so a bad value clears
        // the widget rather than keeping the old id.
        if (value != null && value.isJsonPrimitive() && value.getAsJsonPrimitive().isString()) {
            try {
                this.current = Identifier.parse(value.getAsString().replaceFirst("^#", ""));
                button.setText("#" + current);
                return;
            } catch (Exception ignored) {}
        }
        current = null;
        button.setText(UiLang.get("common.none"));
    }
}
