// Stand-in for the candle image viewer's EditorFile SPI, written from the mod's implementation.
package net.mehvahdjukaar.candle.imageviewer.platform;

import org.jetbrains.annotations.Nullable;

/** The file an editor works on, as the host stores it. */
public interface EditorFile {

    String name();

    /** The extension without the dot, or null when the name has none. */
    @Nullable
    String extension();

    /** Replaces the file's content; may throw an unchecked exception when the write fails. */
    void writeBytes(byte[] bytes);

    /** The content of the file {@code fileName} next to this one, or null when there is none. */
    @Nullable
    byte[] readSibling(String fileName);
}
