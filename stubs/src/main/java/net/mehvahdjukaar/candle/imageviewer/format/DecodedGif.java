// Stand-in for the candle image viewer's DecodedGif, written from the mod's calls.
package net.mehvahdjukaar.candle.imageviewer.format;

import java.awt.image.BufferedImage;

/** A GIF turned into a vertical strip of its full frames, top to bottom, as an animated texture is laid out. */
public final class DecodedGif {

    private final BufferedImage strip;
    private final int frameCount;
    private final int frameDurationTicks;

    public DecodedGif(BufferedImage strip, int frameCount, int frameDurationTicks) {
        this.strip = strip;
        this.frameCount = frameCount;
        this.frameDurationTicks = frameDurationTicks;
    }

    public BufferedImage getStrip() {
        return strip;
    }

    public int getFrameCount() {
        return frameCount;
    }

    /** How long each frame shows, in game ticks (50 ms). */
    public int getFrameDurationTicks() {
        return frameDurationTicks;
    }
}
