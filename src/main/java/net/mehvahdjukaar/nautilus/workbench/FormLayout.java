package net.mehvahdjukaar.nautilus.workbench;

import org.jetbrains.annotations.Nullable;

/**
 * How the schema-driven form lays out fields.
 */
public enum FormLayout {
    CLASSIC,
    COMPACT,
    TREE;

    /** The layout after this one, cycling back to the first. */
    public FormLayout next() {
        // Cycles CLASSIC to COMPACT to TREE and back to CLASSIC. A new constant must be added here
        // or the switch stops compiling.
        return switch (this) {
            case CLASSIC -> COMPACT;
            case COMPACT -> TREE;
            case TREE -> CLASSIC;
        };
    }

    /** Parses a preference string, falling back to {@code fallback}. */
    public static FormLayout fromPref(@Nullable String name, FormLayout fallback) {
        if (name != null) {
            for (FormLayout v : values()) {
                // Exact, case-sensitive match on the constant name, which is what setFormLayout
                // stores. Renaming a constant makes saved prefs fall back.
                if (v.name().equals(name)) return v;
            }
        }
        return fallback;
    }
}
