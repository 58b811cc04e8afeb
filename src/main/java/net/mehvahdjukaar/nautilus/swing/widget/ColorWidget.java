/*
 * Edits an RGB colour through a clickable swatch that opens a JColorChooser and a hex text field
 * beside it. Every path ends in the int field value: picking goes through edit, typing through
 * onHexTyped, loading through setJson, and each updates the swatch. The loading flag is raised
 * while refresh writes the text field, so the document listener does not treat that write as
 * typing. On output the value is written as an int, or as a #RRGGBB string whose letter case
 * follows the loaded string.
 */
package net.mehvahdjukaar.nautilus.swing.widget;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonPrimitive;
import com.mojang.serialization.DataResult;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Locale;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.mehvahdjukaar.codecui.Schema;
import net.mehvahdjukaar.nautilus.swing.toolkit.ColorSwatch;
import net.mehvahdjukaar.nautilus.swing.toolkit.Listeners;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiLang;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiScale;

import org.jetbrains.annotations.Nullable;

/**
 * An RGB colour ({@code Schema.Color}): a swatch that opens a colour chooser, next to a
 * {@code #RRGGBB} hex field. Writes an int, or a {@code "#RRGGBB"} string when that is the form
 * it was loaded in; bits above the RGB (alpha) are kept as loaded.
 */
public final class ColorWidget implements SwingWidget {

    private final JPanel root = new JPanel();
    private final ColorSwatch swatch = new ColorSwatch();
    private final JTextField hex = new JTextField(8);
    /**
     * The full 32-bit value as loaded; edits replace only its low 24 bits.
     */
    private int value;
    /**
     * False after a load that found no colour; starts true, so a fresh widget writes 0.
     */
    private boolean present = true;
    private boolean asString;
    /** The loaded string spelled its hex digits in lower case. */
    private boolean lowerCase;
    /**
     * Set while refresh writes the hex field, so onHexTyped ignores that change.
     */
    private boolean loading;

    public ColorWidget(Schema.Color schema) {
        root.setLayout(new BoxLayout(root, BoxLayout.X_AXIS));
        root.setOpaque(false);
        int s = UiScale.px(22);
        Dimension size = new Dimension(s, s);
        swatch.setPreferredSize(size);
        swatch.setMaximumSize(size);
        swatch.setAlignmentY(Component.CENTER_ALIGNMENT);
        swatch.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        swatch.setToolTipText(UiLang.get("color.pick"));
        swatch.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // The chooser starts from the RGB part only; the bits above it are masked off here
                // and kept in value by setRgb.
                Color picked = JColorChooser.showDialog(root, UiLang.get("color.pick"), new Color(value & 0xFFFFFF));
                // A cancelled dialog returns null and leaves the colour unchanged.
                if (picked != null) edit(picked.getRGB() & 0xFFFFFF);
            }
        });
        UiScale.pinRowHeight(hex);
        hex.setAlignmentY(Component.CENTER_ALIGNMENT);
        hex.getDocument().addDocumentListener(Listeners.onChange(this::onHexTyped));
        root.add(swatch);
        root.add(Box.createHorizontalStrut(UiScale.small()));
        root.add(hex);
        refresh();
    }

    private void onHexTyped() {
        if (loading) return;
        String text = hex.getText().trim();
        // The text may have a leading # or not, but must be exactly six characters; shorter text
        // while typing is simply ignored.
        if (text.startsWith("#")) text = text.substring(1);
        if (text.length() != 6) return;
        try {
            // Six hex digits always fit in an int, so only non-hex characters throw. The swatch is
            // updated but the field text is left as typed.
            setRgb(Integer.parseInt(text, 16));
            present = true;
        } catch (NumberFormatException ignored) {
            // not hex yet: keep the last colour
        }
    }

    private void edit(int rgb) {
        setRgb(rgb);
        present = true;
        refresh();
    }

    private void setRgb(int rgb) {
        // Keeps the top byte and replaces the rest, e.g. value 0x80112233 with rgb 0xAABBCC gives
        // 0x80AABBCC.
        value = (value & 0xFF000000) | rgb;
        swatch.set(new Color(rgb));
    }

    private void refresh() {
        loading = true;
        // loading is reset in finally, so an exception from setText cannot leave later typing
        // ignored.
        try {
            hex.setText(present ? hexOf(value) : "");
        } finally {
            loading = false;
        }
        // An unset colour shows a null swatch beside an empty field.
        swatch.set(present ? new Color(value & 0xFFFFFF) : null);
    }

    private static String hexOf(int rgb) {
        // Upper-case, zero-padded and limited to the low 24 bits, e.g. 0xFF00ABCD gives #00ABCD;
        // Locale.ROOT keeps the formatting independent of the default locale.
        return String.format(Locale.ROOT, "#%06X", rgb & 0xFFFFFF);
    }

    @Override
    public JComponent component() {
        return root;
    }

    @Override
    public DataResult<JsonElement> currentJson() {
        if (!present) return DataResult.success(JsonNull.INSTANCE);
        // A colour loaded as a number, and a fresh widget, are written as the whole int, bits
        // above RGB included.
        if (!asString) return DataResult.success(new JsonPrimitive(value));
        String text = hexOf(value);
        return DataResult.success(new JsonPrimitive(lowerCase ? text.toLowerCase(Locale.ROOT) : text));
    }

    @Override
    public void setJson(@Nullable JsonElement value) {
        // Starts unset, so every path that does not reach a successful parse leaves the widget
        // unset.
        present = false;
        if (value != null && value.isJsonPrimitive()) {
            var p = value.getAsJsonPrimitive();
            asString = p.isString();
            // The case is inferred by comparing with the lower-cased string: "#abc123" counts as
            // lower case, "#ABC123" does not, and a digits-only "#123456" also counts as lower
            // case.
            lowerCase = asString && p.getAsString().equals(p.getAsString().toLowerCase(Locale.ROOT));
            try {
                if (p.isNumber()) {
                    this.value = p.getAsInt();
                    present = true;
                } else if (asString && p.getAsString().startsWith("#")) {
                    // parseUnsignedInt accepts up to eight hex digits, so "#FF112233" keeps FF in
                    // the top byte. A string without # is left unset.
                    this.value = Integer.parseUnsignedInt(p.getAsString().substring(1), 16);
                    present = true;
                }
            } catch (NumberFormatException ignored) {
                // not a colour: leave unset
            }
        }
        refresh();
    }
}
