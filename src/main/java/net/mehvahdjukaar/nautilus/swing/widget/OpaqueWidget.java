/*
 * Edits any JSON value as free text in a monospaced text area, pretty-printing on load and parsing
 * again on every read. A blank area reads back as JSON null. Text that fails to parse yields an
 * error result, and validationError reports that same message.
 */
package net.mehvahdjukaar.nautilus.swing.widget;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonParser;
import com.mojang.serialization.DataResult;

import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.JTextArea;

import net.mehvahdjukaar.nautilus.swing.toolkit.UiLang;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiScale;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiTheme;

import org.jetbrains.annotations.Nullable;

/**
 * Raw JSON text, for any value no schema describes (unknown schema kinds, unbound or nested
 * references). Blank text is unset; text that does not parse is an error.
 */
public final class OpaqueWidget implements SwingWidget {

    /**
     * Pretty printing with HTML escaping off, so characters such as < and > appear literally in
     * the text.
     */
    private static final Gson PRETTY = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

    private final JTextArea area = new JTextArea(3, 30);

    public OpaqueWidget() {
        // Monospaced, at the same point size as the plain label font.
        area.setFont(new Font(Font.MONOSPACED, Font.PLAIN, UiScale.labelFont(Font.PLAIN, 0f).getSize()));
        area.setBorder(UiTheme.hairlineBorder());
    }

    @Override
    public JComponent component() {
        return area;
    }

    @Override
    public DataResult<JsonElement> currentJson() {
        String text = area.getText();
        // Whitespace-only text counts as blank.
        if (text.isBlank()) return DataResult.success(JsonNull.INSTANCE);
        try {
            return DataResult.success(JsonParser.parseString(text));
        } catch (RuntimeException ex) {
            String message = UiLang.get("code.invalid_json", ex.getMessage());
            return DataResult.error(() -> message);
        }
    }

    @Override
    public void setJson(@Nullable JsonElement value) {
        // JSON null and a null argument both show as empty text, which reads back as JSON null.
        area.setText(value == null || value.isJsonNull() ? "" : PRETTY.toJson(value));
        // Moves the caret to the start, so a long value shows its beginning.
        area.setCaretPosition(0);
    }

    @Override
    public @Nullable String validationError() {
        // Parses the text again on each call; null means the text is blank or valid.
        return currentJson().error().map(DataResult.Error::message).orElse(null);
    }
}
