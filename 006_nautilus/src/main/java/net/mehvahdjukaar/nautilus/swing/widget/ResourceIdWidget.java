/*
 * Edits one resource identifier as JSON. It uses either a registry-backed picker field or, when
 * the schema names no registry, a button that opens a text prompt. Both paths write the same
 * `current` field, which currentJson turns into a JSON string or JSON null and which setJson
 * overwrites from incoming JSON. The constructor chooses once whether the schema has a registry,
 * so exactly one of picker and freeButton is non-null for the widget's life.
 */
package net.mehvahdjukaar.nautilus.swing.widget;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonPrimitive;
import com.mojang.serialization.DataResult;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;

import net.mehvahdjukaar.codecui.Schema;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiLang;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiScale;
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

import org.jetbrains.annotations.Nullable;

/**
 * When a registry is known, the widget is a single button — clicking it spawns
 * {@link RegistryPickerDialog}. When the schema is a free-form id (no
 * registry), we fall back to a tiny dialog asking for the raw string.
 */
public final class ResourceIdWidget implements SwingWidget {

    private static final String PLACEHOLDER = UiLang.get("resource_id.pick");

    private final @Nullable RegistryPickerField picker;
    private final @Nullable JButton freeButton;
    /**
     * Holds the value that currentJson reports; the picker callback, the free-text prompt and
     * setJson all set it, and null means no id has been chosen.
     */
    private @Nullable Identifier current;

    public ResourceIdWidget(Schema.ResourceId schema) {
        ResourceKey<? extends Registry<?>> registryKey = schema.registry();
        if (registryKey != null) {
            // The callback writes straight into current, so the picked id is what the next
            // currentJson call returns.
            this.picker = new RegistryPickerField(registryKey, picked -> current = picked);
            this.freeButton = null;
        } else {
            // Free-id (arbitrary namespaced string).
            this.picker = null;
            this.freeButton = new JButton(PLACEHOLDER);
            freeButton.setHorizontalAlignment(SwingConstants.LEFT);
            freeButton.setToolTipText(UiLang.get("resource_id.tooltip"));
            freeButton.addActionListener(e -> openFreePrompt());
            UiScale.pinRowHeight(freeButton);
        }
    }

    private void openFreePrompt() {
        String input = JOptionPane.showInputDialog(freeButton,
                UiLang.get("resource_id.identifier_prompt"),
                current == null ? "" : current.toString());
        // Cancelling the dialog (null) or submitting blank text keeps the previous id and button
        // label.
        if (input == null || input.isBlank()) return;
        try {
            this.current = Identifier.parse(input.trim());
            freeButton.setText(current.toString());
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(freeButton,
                    UiLang.get("resource_id.invalid", ex.getMessage()),
                    UiLang.get("resource_id.error"), JOptionPane.ERROR_MESSAGE);
        }
    }

    @Override
    public JComponent component() {
        return picker != null ? picker : freeButton;
    }

    @Override
    public DataResult<JsonElement> currentJson() {
        if (current == null) return DataResult.success(JsonNull.INSTANCE);
        return DataResult.success(new JsonPrimitive(current.toString()));
    }

    @Override
    public void setJson(@Nullable JsonElement value) {
        // Anything other than a JSON string clears the value, including null and a string that
        // fails to parse; for example the number 5 leaves current null and shows the 'none' label.
        Identifier parsed = null;
        if (value != null && value.isJsonPrimitive() && value.getAsJsonPrimitive().isString()) {
            try { parsed = Identifier.parse(value.getAsString()); } catch (Exception ignored) {}
        }
        current = parsed;
        if (picker != null) {
            picker.setSelected(parsed);
        } else {
            freeButton.setText(parsed == null ? UiLang.get("common.none") : parsed.toString());
        }
    }
}
