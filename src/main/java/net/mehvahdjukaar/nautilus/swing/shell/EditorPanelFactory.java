package net.mehvahdjukaar.nautilus.swing.shell;

import java.nio.file.Path;

import net.minecraft.class_2960;

import org.jetbrains.annotations.Nullable;

/** builds an {@link EditorPanel} for a tab, given the tab type, title, file
 *  path and resource id; may return {@code null}. */
@FunctionalInterface
interface EditorPanelFactory {

    /**
     * callers must handle a null result; file and fileId may each be null
     */
    @Nullable
    EditorPanel<Object> build(TabType tabType, String title, @Nullable Path file, @Nullable class_2960 fileId);
}
