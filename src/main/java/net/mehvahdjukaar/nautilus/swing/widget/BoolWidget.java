/*
 * Edits a JSON boolean with a checkbox, tracking separately whether a value is present so that an
 * unset value writes JSON null rather than false.
 */
package net.mehvahdjukaar.nautilus.swing.widget;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonPrimitive;
import com.mojang.serialization.DataResult;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

import org.jetbrains.annotations.Nullable;

/**
 * A boolean checkbox ({@code Schema.Bool}). Loading a non-boolean leaves it unset (JSON
 * {@code null}) until the box is clicked.
 */
public final class BoolWidget implements SwingWidget {

    private final JCheckBox box = new JCheckBox();
    /**
     * False only after a load that found no boolean; starts true, so a fresh box writes false.
     */
    private boolean present = true;

    public BoolWidget() {
        box.setOpaque(false);
        // Any click makes the value present again, so the box state is written from then on.
        box.addActionListener(e -> present = true);
    }

    @Override
    public JComponent component() {
        return box;
    }

    @Override
    public DataResult<JsonElement> currentJson() {
        return DataResult.success(present ? new JsonPrimitive(box.isSelected()) : JsonNull.INSTANCE);
    }

    @Override
    public void setJson(@Nullable JsonElement value) {
        // Only a JSON boolean primitive counts; the string "true" leaves the box unset. Because
        // present is tested first, getAsBoolean is reached only for real booleans.
        present = value != null && value.isJsonPrimitive() && value.getAsJsonPrimitive().isBoolean();
        box.setSelected(present && value.getAsBoolean());
    }
}
