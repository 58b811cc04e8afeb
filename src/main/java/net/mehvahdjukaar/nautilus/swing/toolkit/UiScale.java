package net.mehvahdjukaar.nautilus.swing.toolkit;

import com.formdev.flatlaf.util.UIScale;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Toolkit;

import javax.swing.JComponent;
import javax.swing.UIManager;

/// Sizes for the whole UI. Everything is laid out in *logical* pixels and points, which this class
/// turns into real ones for the current Nautilus zoom (set from the base font size, 20 pt = 1.0)
/// and FlatLaf's own UI scale. [#zoomLogical] applies the zoom alone, for values FlatLaf scales again.
public final class UiScale {
    /**
     * A plain static field, read on every size and font call.
     */
    private static float zoom = 1f;

    private UiScale() {}

    /// Sets the global zoom factor (1.0 = default size); later sizes and fonts follow it.
    public static void setZoom(float factor) {
        zoom = factor;
    }

    /// Logical pixels to real pixels at the current zoom and UI scale.
    public static int px(int logicalPx) {
        // Example: 16 logical px at zoom 1.25 and UI scale 1.5 gives 30 real px. Halves round up.
        return Math.round(logicalPx * zoom * UIScale.getUserScaleFactor());
    }

    /// Logical pixels scaled by the Nautilus zoom only (for FlatLaf borders, which apply the UI scale themselves).
    public static int zoomLogical(int logical) {
        // Example: 16 at zoom 1.25 gives 20, which FlatLaf then scales again.
        return Math.round(logical * zoom);
    }

    /// The standard small gap.
    public static int small() {
        return px(4);
    }

    /// The standard medium gap.
    public static int med() {
        return px(8);
    }

    /// The standard large gap, used for dialog and content padding.
    public static int large() {
        return px(16);
    }

    public static Insets insets(int top, int left, int bottom, int right) {
        return new Insets(px(top), px(left), px(bottom), px(right));
    }

    public static Dimension dim(int w, int h) {
        return new Dimension(px(w), px(h));
    }

    /// The base UI font (already at the current zoom) in [style], grown by [sizeDelta] logical points.
    public static Font labelFont(int style, float sizeDelta) {
        Font base = UIManager.getFont("defaultFont");
        if (base == null) base = UIManager.getFont("Label.font");
        // The last fallback, used when the look and feel defines neither font.
        if (base == null) base = new Font(Font.DIALOG, Font.PLAIN, 13);
        return deriveFont(base, style, sizeDelta);
    }

    /// [base] in [style] with its size grown by [sizeDelta] logical points at the current zoom.
    public static Font deriveFont(Font base, int style, float sizeDelta) {
        // Only the delta is scaled. Example: base 20 pt, delta -2, zoom 1.5 and UI scale 1 give 17
        // pt.
        return base.deriveFont(style, base.getSize2D() + sizeDelta * zoom * UIScale.getUserScaleFactor());
    }

    /// The look-and-feel font of [uiManagerKey]; the defaults derive it from the zoomed base font.
    public static Font uiFont(String uiManagerKey) {
        Font f = UIManager.getFont(uiManagerKey);
        return f != null ? f : labelFont(Font.PLAIN, 0f);
    }

    /// A maximum size of unbounded width that hugs [c]'s preferred height.
    public static Dimension maxHeightHugging(Component c) {
        // Width is unbounded, but the height is read now, which is why the pin helpers re-apply it
        // on restyle.
        return new Dimension(Integer.MAX_VALUE, c.getPreferredSize().height);
    }

    /// Fixes [c]'s maximum height to its preferred height so a BoxLayout row does not stretch
    /// vertically; re-pinned after every theme or zoom change.
    public static void pinRowHeight(JComponent c) {
        UiStyle.restyled(c, x -> x.setMaximumSize(maxHeightHugging(x)));
    }

    /// Pins [c] to its preferred size so it neither grows nor shrinks in a BoxLayout row.
    public static void pinCompact(JComponent c) {
        UiStyle.restyled(c, x -> {
            Dimension pref = x.getPreferredSize();
            // Minimum and maximum both equal the preferred size, fixing it in both axes.
            x.setMinimumSize(pref);
            x.setMaximumSize(pref);
        });
    }

    /// Caps [c]'s maximum width at [logicalWidth] logical pixels, keeping its preferred height.
    public static void pinMaxWidth(JComponent c, int logicalWidth) {
        UiStyle.restyled(c, x -> x.setMaximumSize(new Dimension(px(logicalWidth), x.getPreferredSize().height)));
    }

    /// Lets a BoxLayout container grow in both axes, aligned to the left.
    public static void stretchXY(JComponent c) {
        // Not re-applied on restyle, since the unbounded size does not depend on zoom.
        c.setMaximumSize(new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));
        c.setAlignmentX(Component.LEFT_ALIGNMENT);
    }

    /// Ctrl+wheel zoom for a code editor, shared by all editors (see [CodeEditorFonts#installZoom]).
    public static void installEditorZoom(JComponent area) {
        CodeEditorFonts.installZoom(area);
    }

    /// A starting value for `flatlaf.uiScale`: the GDK scale variables when set, else the screen
    /// resolution against 96 dpi where Java does not scale the UI itself; "1" otherwise.
    public static String detectInitialScale() {
        float scale = 1f;
        try {
            String gdk = System.getenv("GDK_SCALE");
            String gdkDpi = System.getenv("GDK_DPI_SCALE");
            // Example: GDK_SCALE 2 and GDK_DPI_SCALE 1.5 give 3 without system scaling and 1.5
            // with it.
            if (gdk != null || gdkDpi != null) {
                // Java applies an integer GDK_SCALE itself when it scales the UI.
                scale = (UIScale.isSystemScalingEnabled() ? 1f : parse(gdk)) * parse(gdkDpi);
            } else if (!UIScale.isSystemScalingEnabled() && !GraphicsEnvironment.isHeadless()) {
                int dpi = Toolkit.getDefaultToolkit().getScreenResolution();
                // Example: 144 dpi gives 1.5. 96 dpi or less keeps 1.
                if (dpi > 96) scale = dpi / 96f;
            }
        } catch (Throwable ignored) {
            // Any failure, including a missing display, falls back to 1.
            scale = 1f;
        }
        // Quarter steps keep fonts and icons crisp.
        scale = Math.max(1f, Math.round(scale * 4f) / 4f);
        // Example: 110 dpi gives 1.146, which rounds to 1.25 and prints as "1.25"; 2.0 prints as
        // "2". Values below 1 are clamped to 1 first.
        return scale == Math.floor(scale) ? Integer.toString((int) scale) : Float.toString(scale);
    }

    private static float parse(String value) {
        if (value == null) return 1f;
        try {
            float f = Float.parseFloat(value.trim());
            // Unset, non-numeric, NaN and non-positive values count as 1, so they leave the
            // product unchanged.
            return f > 0 ? f : 1f;
        } catch (NumberFormatException e) {
            return 1f;
        }
    }
}
