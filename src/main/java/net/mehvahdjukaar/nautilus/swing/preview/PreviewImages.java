package net.mehvahdjukaar.nautilus.swing.preview;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

import net.mehvahdjukaar.nautilus.NautilusMod;
import net.mehvahdjukaar.nautilus.host.TextureHost;
import net.minecraft.class_2960;

import org.jetbrains.annotations.Nullable;

/**
 * Decoding and I/O helpers shared by the image previews so the
 * {@link ByteArrayInputStream}→{@link ImageIO} dance is written once.
 */
public final class PreviewImages {

    /** Decodes image bytes, or {@code null} when the bytes aren't a readable image. */
    public static @Nullable BufferedImage decode(byte @Nullable [] bytes) {
        // Null and empty arrays return null without calling ImageIO or logging.
        if (bytes == null || bytes.length == 0) return null;
        try {
            // ImageIO.read returns null when no reader recognises the format, and that null is
            // passed through.
            return ImageIO.read(new ByteArrayInputStream(bytes));
        } catch (Throwable t) {
            NautilusMod.LOGGER.warn("Failed to decode preview image", t);
            return null;
        }
    }

    /** Reads and decodes an image from disk, or {@code null} when missing/unreadable. */
    public static @Nullable BufferedImage readFile(@Nullable Path file) {
        // A missing path, or one that isn't a regular file such as a directory, returns null
        // without a warning.
        if (file == null || !Files.isRegularFile(file)) return null;
        try {
            return ImageIO.read(file.toFile());
        } catch (Throwable t) {
            NautilusMod.LOGGER.warn("Failed to read preview image {}", file, t);
            return null;
        }
    }

    /**
     * Reads a client texture through the host and hands the decoded image to {@code onImage}
     * ({@code null} when it can't be read or decoded).
     */
    public static void readAsset(class_2960 textureId, Consumer<@Nullable BufferedImage> onImage) {
        // Null or empty bytes from the host reach onImage as null through decode.
        TextureHost.readClientTexture(textureId, bytes -> onImage.accept(decode(bytes)));
    }

    /** Returns a copy of {@code img} with the alpha channel dropped, so every pixel is opaque. */
    public static BufferedImage toOpaque(BufferedImage img) {
        BufferedImage out = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) {
                // The mask drops alpha while keeping the stored RGB. Transparent pixels are not
                // blended over any background, so they show whatever colour they hold.
                out.setRGB(x, y, img.getRGB(x, y) & 0xFFFFFF);
            }
        }
        return out;
    }
}
