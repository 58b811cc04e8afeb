package net.mehvahdjukaar.nautilus.workbench;

import org.jetbrains.annotations.Nullable;

/**
 * The concrete palette a theme preference resolves to.
 */
public enum ThemeVariant {
    /**
     * Constant names are what fromPref matches against, so renaming one makes stored preferences
     * fall back.
     */
    LIGHT, DARK, HIGH_CONTRAST;

    /** True when a dark scheme should be painted (every variant except light). */
    public boolean isDark() { return this != LIGHT; }

    /**
     * HIGH_CONTRAST is also dark.
     */
    public boolean isHighContrast() { return this == HIGH_CONTRAST; }

    /** The next variant in theme-cycle order: light → dark → high contrast → light. */
    public ThemeVariant next() {
        // The switch is exhaustive, so adding a constant will not compile until it is placed in
        // the cycle.
        return switch (this) {
            case LIGHT -> DARK;
            case DARK -> HIGH_CONTRAST;
            case HIGH_CONTRAST -> LIGHT;
        };
    }

    /** Resolves a persisted theme name, falling back when the key is absent/unknown. */
    public static ThemeVariant fromPref(@Nullable String name, ThemeVariant fallback) {
        if (name != null) {
            // The match is exact and case-sensitive, so "dark" resolves to the fallback.
            for (ThemeVariant v : values()) if (v.name().equals(name)) return v;
        }
        return fallback;
    }
}
