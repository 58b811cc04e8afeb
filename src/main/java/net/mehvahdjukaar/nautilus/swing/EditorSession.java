/*
 * Keeps the editor's theme, form layout and base font size in static fields, starting at DARK,
 * TREE and the default size until `loadPrefs` copies in the stored values. Each setter writes its
 * change back to `EditorPrefs` before applying it: a theme change reinstalls the look-and-feel and
 * restyles open windows, a layout change relays out record widgets, and a zoom change rescales the
 * UI and restyles. `applyFontPt` reads `fontPt`, so a stored size only takes effect if `loadPrefs`
 * has run first.
 */
package net.mehvahdjukaar.nautilus.swing;

import com.formdev.flatlaf.FlatLaf;

import net.mehvahdjukaar.nautilus.swing.toolkit.SyntaxPalettes;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiScale;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiTheme;
import net.mehvahdjukaar.nautilus.swing.widget.RecordWidget;
import net.mehvahdjukaar.nautilus.workbench.EditorPrefs;
import net.mehvahdjukaar.nautilus.workbench.FormLayout;
import net.mehvahdjukaar.nautilus.workbench.ThemeVariant;

/// The app-wide editor prefs (look-and-feel variant, form layout, base font size) seeded from the
/// shared [EditorPrefs] store.
public final class EditorSession
{
    private static final int DEFAULT_FONT_PT = EditorPrefs.DEFAULT_BASE_FONT_PT;
    private static ThemeVariant currentTheme = ThemeVariant.DARK;
    private static FormLayout formLayout = FormLayout.TREE;
    private static int fontPt = DEFAULT_FONT_PT;

    static void loadPrefs()
    {
        currentTheme = EditorPrefs.themeVariant();
        formLayout = EditorPrefs.formLayout();
        fontPt = EditorPrefs.baseFontPt();
    }

    public static ThemeVariant currentTheme()
    {
        return currentTheme;
    }

    public static void toggleTheme()
    {
        // Steps to whatever `next()` returns, and goes through the full `setTheme` path, so the
        // result is persisted and restyled.
        setTheme(currentTheme.next());
    }

    public static void setTheme(ThemeVariant variant)
    {
        currentTheme = variant;
        EditorPrefs.setThemeVariant(variant);
        LookAndFeelBootstrap.installTheme(variant);
        restyleOpenWindows();
    }

    public static FormLayout formLayout()
    {
        return formLayout;
    }

    public static boolean isCompactMode()
    {
        return formLayout == FormLayout.COMPACT;
    }

    public static void setFormLayout(FormLayout layout)
    {
        // Returning early on an unchanged layout skips both the prefs write and the relayout of
        // every record widget; `setTheme` has no such check.
        if (formLayout == layout) return;
        formLayout = layout;
        EditorPrefs.setFormLayout(layout);
        RecordWidget.relayoutAll();
    }


    static void applyFontPt()
    {
        // Zoom is the ratio to the default size, so a `fontPt` of twice the default gives zoom 2.
        UiScale.setZoom(fontPt / (float) DEFAULT_FONT_PT);
        UiTheme.applyUiDefaults(fontPt);
    }

    public static void adjustZoom(int deltaPt)
    {
        // A delta of zero resets to the default; any other delta is clamped to 8..32, so 30 plus 4
        // gives 32.
        fontPt = deltaPt == 0 ? DEFAULT_FONT_PT : Math.clamp(fontPt + deltaPt, 8, 32);
        EditorPrefs.setBaseFontPt(fontPt);
        applyFontPt();
        restyleOpenWindows();
    }

    private static void restyleOpenWindows()
    {
        FlatLaf.updateUI();
        SyntaxPalettes.restyleAllEditors();
    }

    public static int zoomPercent()
    {
        // A font 1.5 times the default reports 150, and the default itself reports 100.
        return Math.round(fontPt * 100f / DEFAULT_FONT_PT);
    }
}
