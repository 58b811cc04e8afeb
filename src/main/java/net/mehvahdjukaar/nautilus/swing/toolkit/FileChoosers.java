package net.mehvahdjukaar.nautilus.swing.toolkit;

import java.awt.Component;
import java.io.File;
import java.nio.file.Path;
import java.util.function.Function;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.jetbrains.annotations.Nullable;

/// The one place `JFileChooser` is driven, so chooser handling stays uniform across dialogs.
/// Each method returns the chosen path, or null when the dialog is cancelled.
public final class FileChoosers {
    /// Asks for a directory.
    public static @Nullable Path pickDirectory(Component parent, String title, @Nullable Path startDir) {
        return pickDirectory(parent, title, startDir, null);
    }

    /// Asks for a directory. [accessory], when non-null, supplies a component for the dialog's
    /// `setAccessory` slot given the chooser.
    public static @Nullable Path pickDirectory(Component parent, String title, @Nullable Path startDir,
                                               @Nullable Function<JFileChooser, JComponent> accessory) {
        JFileChooser chooser = chooser(title, startDir);
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        // The accessory gets the same chooser that will be shown, after its title, start directory
        // and mode are set.
        if (accessory != null) chooser.setAccessory(accessory.apply(chooser));
        return open(chooser, parent);
    }

    /// Asks for a single file, optionally restricted by [filter].
    public static @Nullable Path pickFile(Component parent, String title, @Nullable Path startDir,
                                          @Nullable FileNameExtensionFilter filter) {
        JFileChooser chooser = chooser(title, startDir);
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        if (filter != null) chooser.setFileFilter(filter);
        return open(chooser, parent);
    }

    /// Asks for a save destination, with [filter] selected and [suggestedName] pre-filled.
    public static @Nullable Path pickSaveFile(Component parent, String title, @Nullable Path startDir,
                                              FileNameExtensionFilter filter, String suggestedName) {
        JFileChooser chooser = chooser(title, startDir);
        chooser.setFileFilter(filter);
        // A bare name has no parent, so only the name field is filled and the start directory
        // stays in place.
        chooser.setSelectedFile(new File(suggestedName));
        // No selection mode is set here, so the chooser's default applies. The filter only narrows
        // what is listed and adds no extension to the typed name.
        if (chooser.showSaveDialog(parent) != JFileChooser.APPROVE_OPTION) return null;
        File file = chooser.getSelectedFile();
        // The chooser can report approval with no file selected, so that case also yields null.
        return file == null ? null : file.toPath();
    }

    private static JFileChooser chooser(String title, @Nullable Path startDir) {
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle(title);
        // With no start directory, the chooser opens in its own default directory.
        if (startDir != null) chooser.setCurrentDirectory(startDir.toFile());
        return chooser;
    }

    private static @Nullable Path open(JFileChooser chooser, Component parent) {
        // Cancel, closing the window and errors all give something other than approval, and all
        // map to null.
        if (chooser.showOpenDialog(parent) != JFileChooser.APPROVE_OPTION) return null;
        File file = chooser.getSelectedFile();
        return file == null ? null : file.toPath();
    }
}
