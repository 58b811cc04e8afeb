package net.mehvahdjukaar.nautilus.swing.widget;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonPrimitive;
import com.mojang.serialization.DataResult;

import javax.swing.JComponent;
import javax.swing.JTextField;

import net.mehvahdjukaar.nautilus.swing.toolkit.UiLang;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiScale;

import org.jetbrains.annotations.Nullable;

/**
 * A free-text string ({@code Schema.Str}). An empty field is unset, except when the loaded
 * value was the empty string itself; text longer than the schema's maximum is an error.
 */
public final class StringWidget implements SwingWidget {

    private final int maxLen;
    private final JTextField field = new JTextField();
    /** The loaded value was {@code ""}, so an empty field writes {@code ""} rather than unset. */
    private boolean loadedEmpty;

    public StringWidget(int maxLen) {
        this.maxLen = maxLen;
        UiScale.pinRowHeight(field);
    }

    @Override
    public JComponent component() {
        return field;
    }

    @Override
    public DataResult<JsonElement> currentJson() {
        String text = field.getText();
        // An empty field is unset and skips the length check. It only becomes "" when the loaded
        // value was "".
        if (text.isEmpty() && !loadedEmpty) return DataResult.success(JsonNull.INSTANCE);
        String error = validationError();
        if (error != null) return DataResult.error(() -> error);
        return DataResult.success(new JsonPrimitive(text));
    }

    @Override
    public void setJson(@Nullable JsonElement value) {
        boolean primitive = value != null && value.isJsonPrimitive();
        // A numeric or boolean primitive loads as its text, for example 5 loads as "5". Objects,
        // arrays and null load as an empty field.
        String text = primitive ? value.getAsString() : "";
        loadedEmpty = primitive && text.isEmpty();
        field.setText(text);
        // Scrolls long text back to its start after loading.
        field.setCaretPosition(0);
    }

    @Override
    public @Nullable String validationError() {
        // The length is counted in Java chars. With maxLen 0, any non-empty text is an error.
        return field.getText().length() > maxLen ? UiLang.get("string.too_long", maxLen) : null;
    }
}
