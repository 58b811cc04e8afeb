/*
 * Gives the code editors syntax colours that follow the current UiTheme variant. applyEditorTheme
 * sets the area's base colours from UiTheme, then builds a token scheme: every style is first
 * reset to the plain foreground, and then chosen token groups are recoloured from the variant's
 * Palette or from UiTheme's error and muted colours. restyleAllEditors runs the same method on
 * every open editor after a theme or zoom change. The gutter is styled separately, and again on a
 * later event-queue turn if the area has no gutter yet.
 */
package net.mehvahdjukaar.nautilus.swing.toolkit;

import java.awt.Color;

import javax.swing.SwingUtilities;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.fife.ui.rsyntaxtextarea.RSyntaxUtilities;
import org.fife.ui.rsyntaxtextarea.Style;
import org.fife.ui.rsyntaxtextarea.SyntaxScheme;
import org.fife.ui.rsyntaxtextarea.Token;
import org.fife.ui.rtextarea.Gutter;

import net.mehvahdjukaar.nautilus.workbench.ThemeVariant;

/// Syntax colours for the code editors that match the current [UiTheme] variant.
public final class SyntaxPalettes {
    private SyntaxPalettes() {}

    /// Token colours of a variant: strings, numbers, keywords/literals, keys, comments.
    private record Palette(Color string, Color number, Color keyword, Color key, Color comment) {}

    /**
     * The switch expression covers every ThemeVariant, so a new variant will not compile until it
     * gets a Palette here.
     */
    private static Palette palette(ThemeVariant variant) {
        return switch (variant) {
            case LIGHT -> new Palette(new Color(0x067d17), new Color(0x1750eb), new Color(0x0033b3),
                    new Color(0x871094), new Color(0x8c8c8c));
            case DARK -> new Palette(new Color(0x6aab73), new Color(0x2aacb8), new Color(0xcf8e6d),
                    new Color(0xc77dbb), new Color(0x7a7e85));
            case HIGH_CONTRAST -> new Palette(new Color(0x7cff7c), new Color(0x7cd7ff), new Color(0xffd400),
                    new Color(0xff9cff), new Color(0xc0c0c0));
        };
    }

    /// Re-applies the current scheme to every open editor (after a theme or zoom change).
    public static void restyleAllEditors() {
        // Only RSyntaxTextArea instances are restyled; any other area the visitor passes in is
        // skipped.
        CodeEditorFonts.forEachArea(c -> {
            if (c instanceof RSyntaxTextArea area) applyEditorTheme(area);
        });
    }

    /// Applies the current theme's colours (text, caret, selection, gutter, tokens) to [area].
    public static void applyEditorTheme(RSyntaxTextArea area) {
        Palette p = palette(UiTheme.current());
        Color fg = UiTheme.foreground();
        Color bg = UiTheme.editorSurface();
        area.setBackground(bg);
        area.setForeground(fg);
        area.setCaretColor(fg);
        area.setSelectionColor(UiTheme.mix(bg, UiTheme.accentColor(), 0.35f));
        area.setSelectedTextColor(fg);
        area.setCurrentLineHighlightColor(UiTheme.mix(bg, fg, 0.06f));
        area.setMatchedBracketBGColor(UiTheme.mix(bg, UiTheme.accentColor(), 0.25f));
        area.setMatchedBracketBorderColor(UiTheme.accentColor());

        // Edits a clone and installs it with setSyntaxScheme afterwards, instead of changing the
        // area's current scheme in place.
        SyntaxScheme scheme = (SyntaxScheme) area.getSyntaxScheme().clone();
        // The reset runs first so any token type not named below shows in the plain text colour
        // with no background. The color calls after it then override only their own groups.
        for (int i = 0; i < scheme.getStyleCount(); i++) {
            Style s = scheme.getStyle(i);
            if (s != null) {
                s.foreground = fg;
                s.background = null;
            }
        }
        color(scheme, p.string(), Token.LITERAL_STRING_DOUBLE_QUOTE, Token.LITERAL_CHAR, Token.LITERAL_BACKQUOTE);
        color(scheme, p.number(), Token.LITERAL_NUMBER_DECIMAL_INT, Token.LITERAL_NUMBER_FLOAT,
                Token.LITERAL_NUMBER_HEXADECIMAL);
        color(scheme, p.keyword(), Token.LITERAL_BOOLEAN, Token.RESERVED_WORD, Token.RESERVED_WORD_2, Token.DATA_TYPE);
        color(scheme, p.key(), Token.VARIABLE, Token.MARKUP_TAG_ATTRIBUTE);
        color(scheme, p.comment(), Token.COMMENT_EOL, Token.COMMENT_MULTILINE, Token.COMMENT_DOCUMENTATION);
        color(scheme, UiTheme.errorColor(), Token.ERROR_IDENTIFIER, Token.ERROR_NUMBER_FORMAT,
                Token.ERROR_STRING_DOUBLE, Token.ERROR_CHAR);
        color(scheme, UiTheme.mutedColor(), Token.SEPARATOR, Token.OPERATOR);
        area.setSyntaxScheme(scheme);

        // A new area gets its scroll pane (and gutter) right after this call.
        if (!styleGutter(area)) SwingUtilities.invokeLater(() -> styleGutter(area));
        area.repaint();
    }

    /**
     * Returns false when the area has no gutter yet, so the caller retries once later; if there is
     * still none then, the gutter stays unstyled.
     */
    private static boolean styleGutter(RSyntaxTextArea area) {
        Gutter gutter = RSyntaxUtilities.getGutter(area);
        if (gutter == null) return false;
        gutter.setBackground(UiTheme.editorSurface());
        gutter.setLineNumberColor(UiTheme.mutedColor());
        gutter.setBorderColor(UiTheme.dividerColor());
        return true;
    }

    /**
     * Token types whose style slot is null in this scheme are skipped.
     */
    private static void color(SyntaxScheme scheme, Color color, int... tokenTypes) {
        for (int type : tokenTypes) {
            Style s = scheme.getStyle(type);
            if (s != null) s.foreground = color;
        }
    }
}
