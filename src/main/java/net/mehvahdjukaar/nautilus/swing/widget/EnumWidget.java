/*
 * Edits an enum value with a combo box of the schema's serialized names in schema order, writing
 * the selected name as a JSON string, or JSON null when nothing is selected.
 */
package net.mehvahdjukaar.nautilus.swing.widget;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonPrimitive;
import com.mojang.serialization.DataResult;

import javax.swing.JComboBox;
import javax.swing.JComponent;

import net.mehvahdjukaar.codecui.Schema;

import org.jetbrains.annotations.Nullable;

/**
 * A combo over an enum's serialized names ({@code Schema.Enum}); writes the chosen name. A value
 * that is not one of the names leaves nothing selected (unset).
 */
public final class EnumWidget implements SwingWidget {

    private final JComboBox<String> combo;

    public EnumWidget(Schema.Enum<?> schema) {
        // The combo items are exactly the schema's names, so any selected item is a valid name.
        this.combo = new JComboBox<>(schema.values().toArray(new String[0]));
    }

    @Override
    public JComponent component() {
        return combo;
    }

    @Override
    public DataResult<JsonElement> currentJson() {
        Object selected = combo.getSelectedItem();
        return DataResult.success(selected == null ? JsonNull.INSTANCE : new JsonPrimitive(selected.toString()));
    }

    @Override
    public void setJson(@Nullable JsonElement value) {
        int index = -1;
        if (value != null && value.isJsonPrimitive()) {
            // Numbers and booleans are compared by their text form, since getAsString returns that
            // for any primitive.
            String name = value.getAsString();
            // An exact, case-sensitive linear search; the index < 0 condition stops the loop at
            // the first match.
            for (int i = 0; i < combo.getItemCount() && index < 0; i++) {
                if (combo.getItemAt(i).equals(name)) index = i;
            }
        }
        // Index -1 clears the selection, so an unknown name or a non-primitive value reads back as
        // JSON null.
        combo.setSelectedIndex(index);
    }
}
