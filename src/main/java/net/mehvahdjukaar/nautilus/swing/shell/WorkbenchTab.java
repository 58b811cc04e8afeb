package net.mehvahdjukaar.nautilus.swing.shell;

import java.nio.file.Path;

import javax.swing.JComponent;

import org.jetbrains.annotations.Nullable;

/**
 * A tab with pluggable content.
 */
interface WorkbenchTab {
    JComponent component();

    /** Tab label. */
    String title();

    /** The file this tab edits; null for tabs with no backing file. */
    @Nullable
    Path file();

    /**
     * The defaults suit tabs with nothing to save: they are never dirty, never read-only, and
     * save() always returns true.
     */
    default boolean isDirty() {
        return false;
    }

    /** Whether the tab's content is read-only. */
    default boolean readOnly() {
        return false;
    }

    default boolean save() {
        return true;
    }

    /** Listener notified when the tab's state changes. */
    default void setStateListener(Runnable listener) {
    }

    /** Releases tab-owned resources when the tab is closed. */
    default void dispose() {
    }
}
