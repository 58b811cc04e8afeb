/*
 * Backs the editor's file seam with a file on disk. The name and extension come from the path.
 * Saves overwrite the file and then report the path to the owner's callback. Sibling files are
 * read from the same directory.
 */
package net.mehvahdjukaar.nautilus.swing.imageeditor;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Consumer;

import net.mehvahdjukaar.candle.imageviewer.platform.EditorFile;

/**
 * A pack image on disk, exposed to the shared image editor as an {@link EditorFile}.
 * Notifies the owner after each successful write.
 */
final class PackImageFile implements EditorFile {

    private final Path path;
    private final Consumer<Path> onSaved;

    PackImageFile(Path path, Consumer<Path> onSaved) {
        this.path = path;
        this.onSaved = onSaved;
    }

    @Override
    public String name() {
        return path.getFileName().toString();
    }

    @Override
    public String extension() {
        String name = name();
        int dot = name.lastIndexOf('.');
        // Null when there is no dot or the name ends in one: "a.png" gives "png", "a." and
        // "README" give null, and ".png" gives "png".
        return dot >= 0 && dot != name.length() - 1 ? name.substring(dot + 1) : null;
    }

    @Override
    public void writeBytes(byte[] bytes) {
        try {
            Files.write(path, bytes);
        } catch (IOException e) {
            // Rethrown unchecked, which also skips the onSaved call below, so the owner hears only
            // of writes that succeeded.
            throw new UncheckedIOException(e);
        }
        onSaved.accept(path);
    }

    @Override
    public byte[] readSibling(String fileName) {
        Path sibling = path.resolveSibling(fileName);
        try {
            // Missing, non-regular and unreadable siblings all yield null.
            return Files.isRegularFile(sibling) ? Files.readAllBytes(sibling) : null;
        } catch (IOException e) {
            return null;
        }
    }
}
