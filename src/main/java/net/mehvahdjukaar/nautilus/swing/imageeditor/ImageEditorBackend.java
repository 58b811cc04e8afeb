/*
 * Supplies the shared editor's UI seam from the running Swing look and feel. Sizes scale through
 * FlatLaf's UIScale, and fonts and colors come from UIManager keys, with fixed fallbacks when a
 * key is unset. Light/dark choices query FlatLaf on every call, so a theme switch takes effect
 * without rebuilding anything.
 */
package net.mehvahdjukaar.nautilus.swing.imageeditor;

import com.formdev.flatlaf.FlatLaf;
import com.formdev.flatlaf.util.UIScale;

import java.awt.Color;
import java.awt.Font;

import javax.swing.UIManager;

import net.mehvahdjukaar.candle.imageviewer.platform.UiBackend;

/** In-process swing backend: reads theme colors / fonts from the live LAF defaults. */
final class ImageEditorBackend implements UiBackend {

    /**
     * Single shared instance behind the private constructor; this is the object handed to the
     * editor's Ui seam.
     */
    static final ImageEditorBackend INSTANCE = new ImageEditorBackend();

    private ImageEditorBackend() {
    }

    private static boolean isDark() {
        return FlatLaf.isLafDark();
    }

    @Override
    public int scale(int value) {
        return UIScale.scale(value);
    }

    @Override
    public Font labelFont() {
        Font f = UIManager.getFont("Label.font");
        return f != null ? f : new Font(Font.SANS_SERIF, Font.PLAIN, 12);
    }

    @Override
    public Font miniFont() {
        Font base = labelFont();
        // Two points smaller than the label font but never under 9: a 12pt label gives 10pt, and a
        // 10pt label gives 9pt rather than 8.
        return base.deriveFont(Math.max(base.getSize2D() - 2f, 9f));
    }

    @Override
    public Color color(Color light, Color dark) {
        return isDark() ? dark : light;
    }

    @Override
    public Color namedColor(String key, Color fallback) {
        Color c = UIManager.getColor(key);
        return c != null ? c : fallback;
    }

    @Override
    public Color gray() {
        Color c = UIManager.getColor("Label.disabledForeground");
        return c != null ? c : Color.GRAY;
    }

    @Override
    public Color black() {
        return Color.BLACK;
    }

    @Override
    public Color white() {
        return Color.WHITE;
    }

    @Override
    public Color blue() {
        Color c = UIManager.getColor("Component.focusColor");
        return c != null ? c : new Color(59, 130, 246);
    }

    @Override
    public Color border() {
        Color c = UIManager.getColor("Component.borderColor");
        return c != null ? c : new Color(154, 154, 154);
    }

    @Override
    public Color foreground() {
        Color c = UIManager.getColor("Label.foreground");
        return c != null ? c : new Color(30, 30, 30);
    }

    @Override
    public Color background() {
        Color c = UIManager.getColor("Panel.background");
        return c != null ? c : new Color(242, 242, 242);
    }

    @Override
    public Color actionHoverBackground() {
        // Hover, pressed and pressed-border tints are translucent overlays of rising alpha, so
        // they darken a light background and lighten a dark one.
        return overlay(isDark() ? 22 : 20);
    }

    @Override
    public Color actionPressedBackground() {
        return overlay(isDark() ? 40 : 36);
    }

    @Override
    public Color actionPressedBorder() {
        return overlay(isDark() ? 70 : 60);
    }

    private static Color overlay(int alpha) {
        // White in dark mode and black in light mode, with only alpha varying; hover under a dark
        // theme, for example, yields (255, 255, 255, 22).
        int channel = isDark() ? 255 : 0;
        return new Color(channel, channel, channel, alpha);
    }
}
