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
import net.mehvahdjukaar.nautilus.swing.picker.RegistryPickerField;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiLang;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiScale;

import org.jetbrains.annotations.Nullable;

/**
 * A resource identifier ({@code modid:path}). When the codec is typed to a
 * Minecraft registry ({@link Schema.ResourceId#registry}) it renders a
 * {@link RegistryPickerField}, so the value is chosen rather than typed.
 * Untyped resource ids keep the simple free-text prompt via a plain button.
 *
 * <p>The value is held as a parsed {@link net.minecraft.class_2960}; the
 * registry picker feeds it through its callback.
 */
public final class ResourceIdWidget implements SwingWidget {

    /**
     * Looked up once when the class loads, so a language change made later does not reach new
     * buttons.
     */
    private static final String PLACEHOLDER = UiLang.get("resource_id.pick");

    @Nullable private final RegistryPickerField picker;
    @Nullable private final JButton freeButton;
    /** The current value; {@code null} = unset. */
    @Nullable private net.minecraft.class_2960 current;

    /**
     * Exactly one of picker and freeButton is non-null, chosen by whether the schema names a
     * registry. Every later method branches on that.
     */
    public ResourceIdWidget(final Schema.ResourceId schema) {
        final var registryKey = schema.registry();
        if (registryKey != null) {
            // The picker writes the value straight into current. This widget keeps no separate
            // copy of the selection.
            this.picker = new RegistryPickerField(registryKey, picked -> this.current = picked);
            this.freeButton = null;
        } else {
            this.picker = null;
            this.freeButton = new JButton(PLACEHOLDER);
            this.freeButton.setHorizontalAlignment(SwingConstants.LEFT);
            this.freeButton.setToolTipText(UiLang.get("resource_id.tooltip"));
            this.freeButton.addActionListener(e -> openFreePrompt());
            UiScale.pinRowHeight(this.freeButton);
        }
    }

    private void openFreePrompt() {
        final String input = JOptionPane.showInputDialog(this.freeButton,
                UiLang.get("resource_id.identifier_prompt"),
                this.current == null ? "" : this.current.toString());
        // Cancel or blank input keeps the previous value. This prompt cannot clear the value.
        if (input == null || input.isBlank()) return;
        try {
            this.current = net.minecraft.class_2960.method_60654(input.trim());
            // The button text changes only after a successful parse, so it never shows text that
            // was rejected.
            this.freeButton.setText(this.current.toString());
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(this.freeButton,
                    UiLang.get("resource_id.invalid", ex.getMessage()),
                    UiLang.get("resource_id.error"), JOptionPane.ERROR_MESSAGE);
        }
    }

    @Override public JComponent component() { return this.picker != null ? this.picker : this.freeButton; }

    @Override
    public DataResult<JsonElement> currentJson() {
        return this.current == null
                ? DataResult.success(JsonNull.INSTANCE)
                : DataResult.success(new JsonPrimitive(this.current.toString()));
    }

    @Override
    public void setJson(@Nullable final JsonElement value) {
        // Anything other than a string that parses, including null and JsonNull, ends up unset.
        net.minecraft.class_2960 parsed = null;
        if (value != null && value.isJsonPrimitive() && value.getAsJsonPrimitive().isString()) {
            try { parsed = net.minecraft.class_2960.method_60654(value.getAsString()); }
            catch (Exception ignored) { parsed = null; } // bad id -> leave unset
        }
        this.current = parsed;
        if (this.picker != null) {
            this.picker.setSelected(parsed);
        } else {
            // An unset free-text button shows the "none" label, not the placeholder it had when
            // first built.
            this.freeButton.setText(parsed == null ? UiLang.get("common.none") : parsed.toString());
        }
    }
}
