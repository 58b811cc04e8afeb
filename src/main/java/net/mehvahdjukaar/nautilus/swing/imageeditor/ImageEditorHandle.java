/*
 * Opens an image file from disk into an ImageEditorPanel and keeps that panel for the caller's
 * dirty, save and focus queries. The file is read into memory once. GIFs try the animated decoder
 * first. Anything else, or a GIF that fails to decode, goes through ImageIO, with frame data taken
 * from McMeta.readFor.
 */
package net.mehvahdjukaar.nautilus.swing.imageeditor;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;
import java.util.function.Consumer;

import javax.imageio.ImageIO;
import javax.swing.JComponent;

import net.mehvahdjukaar.candle.imageviewer.format.DecodedGif;
import net.mehvahdjukaar.candle.imageviewer.format.GifStrip;
import net.mehvahdjukaar.candle.imageviewer.format.McMeta;
import net.mehvahdjukaar.candle.imageviewer.format.McMetaAnimation;
import net.mehvahdjukaar.candle.imageviewer.view.ImageEditorPanel;

import org.jetbrains.annotations.Nullable;

/**
 * The editor panel plus its dirty/save lifecycle. Opens an image file from disk into
 * the shared editor panel; returns null when the file can't be decoded.
 */
public final class ImageEditorHandle {

    private final ImageEditorPanel panel;

    private ImageEditorHandle(ImageEditorPanel panel) {
        this.panel = panel;
    }

    @Nullable
    public static ImageEditorHandle open(Path file, Consumer<Boolean> onModified,
                                         Consumer<Path> onSaved) throws IOException {
        // Must run before the panel is built so the editor's Ui, Icons and Host seams are already
        // filled.
        ImageEditorPlatform.install();

        byte[] bytes = Files.readAllBytes(file);
        PackImageFile editorFile = new PackImageFile(file, onSaved);
        String extension = editorFile.extension();
        String ext = extension != null ? extension.toLowerCase(Locale.ROOT) : null;

        // A GIF the animated decoder rejects is not given up on; it falls through to the ImageIO
        // path below.
        if ("gif".equals(ext)) {
            DecodedGif gif = tryDecodeGif(bytes);
            if (gif != null) {
                return new ImageEditorHandle(new ImageEditorPanel(editorFile, gif.getStrip(),
                        gif.getFrameCount(), gif.getFrameDurationTicks(), true, onModified));
            }
        }
        BufferedImage decoded;
        try {
            // ImageIO.read returns null when no installed reader recognises the bytes; a read
            // error is folded into the same null, so both end in the null return.
            decoded = ImageIO.read(new ByteArrayInputStream(bytes));
        } catch (IOException e) {
            decoded = null;
        }
        if (decoded == null) {
            return null;
        }
        // Without animation metadata the image is treated as one frame of one tick.
        McMetaAnimation meta = McMeta.readFor(editorFile, decoded.getWidth(), decoded.getHeight());
        return new ImageEditorHandle(new ImageEditorPanel(editorFile, decoded,
                meta != null ? meta.frameCount : 1,
                meta != null ? meta.frameDurationTicks : 1, false, onModified));
    }

    private static DecodedGif tryDecodeGif(byte[] bytes) {
        try {
            return GifStrip.decode(bytes);
        } catch (Exception e) {
            return null;
        }
    }

    public JComponent component() {
        return panel;
    }

    public boolean isDirty() {
        return panel.hasUnsavedChanges();
    }

    /**
     * Persist pending edits. Returns false if an unsaved edit failed to write.
     */
    public boolean save() {
        // With no unsaved changes this returns true without touching the disk.
        return !panel.hasUnsavedChanges() || panel.saveNow();
    }

    public void focus() {
        panel.getPreferredFocus().requestFocusInWindow();
    }
}
