package net.mehvahdjukaar.nautilus.swing.toolkit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.FontUIResource;

import net.mehvahdjukaar.nautilus.workbench.ThemeVariant;

/// The colour palette of the current [ThemeVariant] (light, dark, high contrast). The getters are
/// read live on paint and restyle, and [#lafSeeds] seeds FlatLaf with the same background,
/// foreground and accent, so the look-and-feel and our own painting agree.
public final class UiTheme {
    /// The base font size that is 100 % zoom.
    private static final float BASE_FONT_PT = 20f;

    /**
     * The canonical constructor is positional, so the palettes below must list colours in exactly
     * this field order.
     */
    private record Palette(Color background, Color foreground, Color accent, Color muted, Color divider,
                           Color error, Color warning, Color success, Color editor, Color rail) {}

    private static final Map<ThemeVariant, Palette> PALETTES = new EnumMap<>(ThemeVariant.class);

    static {
        // Argument order: background, foreground, accent, muted, divider, error, warning, success,
        // editor, rail.
        PALETTES.put(ThemeVariant.LIGHT, new Palette(rgb(0xf2f2f2), rgb(0x1e1e1e), rgb(0x2675bf), rgb(0x6e6e73),
                rgb(0xd1d1d6), rgb(0xc62828), rgb(0xb06000), rgb(0x2e7d32), rgb(0xffffff), rgb(0xe6e6e9)));
        PALETTES.put(ThemeVariant.DARK, new Palette(rgb(0x2b2d30), rgb(0xdfe1e5), rgb(0x548af7), rgb(0x8c8f94),
                rgb(0x43454a), rgb(0xf75464), rgb(0xe0a030), rgb(0x5fb865), rgb(0x1e1f22), rgb(0x232427)));
        PALETTES.put(ThemeVariant.HIGH_CONTRAST, new Palette(rgb(0x000000), rgb(0xffffff), rgb(0xffd400), rgb(0xc8c8c8),
                rgb(0xbfbfbf), rgb(0xff6b6b), rgb(0xffb000), rgb(0x3ddc84), rgb(0x000000), rgb(0x0a0a0a)));
    }

    /**
     * DARK is active until setCurrent is called.
     */
    private static ThemeVariant current = ThemeVariant.DARK;

    private UiTheme() {}

    private static Color rgb(int rgb) {
        return new Color(rgb);
    }

    private static Palette palette() {
        // Only LIGHT, DARK and HIGH_CONTRAST have entries in PALETTES.
        return PALETTES.get(current);
    }

    /// Selects the active palette.
    public static void setCurrent(ThemeVariant variant) {
        // Nothing on screen changes by itself; the getters read the new variant on the next paint
        // or restyle.
        current = variant;
    }

    static ThemeVariant current() {
        return current;
    }

    /**
     * HIGH_CONTRAST counts as not light.
     */
    public static boolean isLight() {
        return current == ThemeVariant.LIGHT;
    }

    /// FlatLaf global extra defaults for the current variant: its background, foreground, accent and borders.
    public static Map<String, String> lafSeeds() {
        Palette p = palette();
        // LinkedHashMap keeps the seeds in insertion order.
        Map<String, String> seeds = new LinkedHashMap<>();
        seeds.put("@background", toHex(p.background()));
        seeds.put("@foreground", toHex(p.foreground()));
        seeds.put("@accentColor", toHex(p.accent()));
        seeds.put("Component.borderColor", toHex(p.divider()));
        seeds.put("Separator.foreground", toHex(p.divider()));
        return seeds;
    }

    /// Sets the look-and-feel base font for [fontPt] (20 pt = the look-and-feel's own size) and
    /// re-applies the registered styles once the components have taken the new defaults.
    public static void applyUiDefaults(int fontPt) {
        Font base = UIManager.getLookAndFeelDefaults().getFont("defaultFont");
        // Falls back from defaultFont to Label.font, then to a 13 pt Dialog font.
        if (base == null) base = UIManager.getLookAndFeelDefaults().getFont("Label.font");
        if (base == null) base = new Font(Font.DIALOG, Font.PLAIN, 13);
        // Scales by fontPt / 20. With a 13 pt base, fontPt 20 keeps 13 pt and fontPt 30 gives 19.5
        // pt.
        UIManager.put("defaultFont", new FontUIResource(base.deriveFont(base.getSize2D() * fontPt / BASE_FONT_PT)));
        // Deferred with invokeLater so the styles are re-applied after components have taken the
        // new defaults.
        SwingUtilities.invokeLater(UiStyle::restyleAll);
    }

    public static Color panelBg() {
        return palette().background();
    }

    public static Color railBg() {
        return palette().rail();
    }

    public static Color editorSurface() {
        return palette().editor();
    }

    static Color foreground() {
        return palette().foreground();
    }

    public static Color accentColor() {
        return palette().accent();
    }

    /// Secondary text and icon colour.
    public static Color mutedColor() {
        return palette().muted();
    }

    public static Color dividerColor() {
        return palette().divider();
    }

    public static Color errorColor() {
        return palette().error();
    }

    public static Color warningColor() {
        return palette().warning();
    }

    public static Color successColor() {
        return palette().success();
    }

    /// A faint fill: the foreground blended at [alpha] over the panel background.
    public static Color surface(float alpha) {
        return mix(panelBg(), foreground(), alpha);
    }

    /// Linear blend of [a] and [b]: 0 gives a, 1 gives b.
    public static Color mix(Color a, Color b, float t) {
        // t is clamped, so values outside 0..1 give a or b instead of out-of-range channels.
        float s = Math.clamp(t, 0f, 1f);
        // Each channel is interpolated and rounded; mixing black and white at 0.5 gives 127.5,
        // which rounds to 128. Alpha is blended too.
        return new Color(
                Math.round(a.getRed() + (b.getRed() - a.getRed()) * s),
                Math.round(a.getGreen() + (b.getGreen() - a.getGreen()) * s),
                Math.round(a.getBlue() + (b.getBlue() - a.getBlue()) * s),
                Math.round(a.getAlpha() + (b.getAlpha() - a.getAlpha()) * s));
    }

    /// CSS colour string "#rrggbb".
    public static String toHex(Color c) {
        // Alpha is dropped; only the RGB channels are written.
        return String.format("#%02x%02x%02x", c.getRed(), c.getGreen(), c.getBlue());
    }

    /// A 1 px line all round in the divider colour of the theme current at paint time.
    public static Border hairlineBorder() {
        return line(1, 1, 1, 1);
    }

    /// A line border of the given widths per edge, painted in the current divider colour.
    static Border line(int top, int left, int bottom, int right) {
        return new Border() {
            @Override
            public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
                // The colour is read at paint time, so a theme change recolours existing borders
                // without replacing them.
                g.setColor(dividerColor());
                g.fillRect(x, y, width, top);
                // An edge with width 0 fills an empty rectangle and draws nothing.
                g.fillRect(x, y + height - bottom, width, bottom);
                g.fillRect(x, y, left, height);
                g.fillRect(x + width - right, y, right, height);
            }

            @Override
            public Insets getBorderInsets(Component c) {
                return new Insets(top, left, bottom, right);
            }

            @Override
            public boolean isBorderOpaque() {
                return true;
            }
        };
    }
}
