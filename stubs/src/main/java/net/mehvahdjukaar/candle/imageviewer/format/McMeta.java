// Stand-in for the candle image viewer's McMeta, written from the mod's calls: a small reader of
// the "animation" section of a texture's .mcmeta, using Gson.
package net.mehvahdjukaar.candle.imageviewer.format;

import java.nio.charset.StandardCharsets;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.mehvahdjukaar.candle.imageviewer.platform.EditorFile;

import org.jetbrains.annotations.Nullable;

/** Reads the animation of a texture from the {@code <name>.mcmeta} file next to it. */
public final class McMeta {

    private McMeta() {
    }

    /**
     * The animation of {@code file}, a {@code width} x {@code height} image, or null when it has no
     * readable {@code .mcmeta} with an {@code animation} section or the frame size does not tile
     * the image. Frames default to squares of the image's shorter side; {@code width}/{@code height}
     * in the section set the frame size (the other one then defaults to the image's), and
     * {@code frametime} the ticks per frame (default 1).
     */
    @Nullable
    public static McMetaAnimation readFor(EditorFile file, int width, int height) {
        byte[] bytes = file.readSibling(file.name() + ".mcmeta");
        if (bytes == null) return null;
        try {
            JsonObject root = JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8)).getAsJsonObject();
            JsonObject animation = root.getAsJsonObject("animation");
            if (animation == null) return null;
            boolean hasWidth = animation.has("width");
            boolean hasHeight = animation.has("height");
            int frameWidth = hasWidth ? animation.get("width").getAsInt() : hasHeight ? width : Math.min(width, height);
            int frameHeight = hasHeight ? animation.get("height").getAsInt() : hasWidth ? height : Math.min(width, height);
            if (frameWidth <= 0 || frameHeight <= 0 || width % frameWidth != 0 || height % frameHeight != 0) {
                return null;
            }
            int frameTime = animation.has("frametime") ? animation.get("frametime").getAsInt() : 1;
            return new McMetaAnimation((width / frameWidth) * (height / frameHeight), Math.max(1, frameTime));
        } catch (RuntimeException e) {
            return null; // malformed JSON or wrong value types
        }
    }
}
