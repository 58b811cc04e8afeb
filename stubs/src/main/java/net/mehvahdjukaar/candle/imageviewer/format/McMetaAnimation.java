// Stand-in for the candle image viewer's McMetaAnimation, written from the mod's calls.
package net.mehvahdjukaar.candle.imageviewer.format;

/** The animation of a texture, from its {@code .mcmeta}: how many frames the image holds and how
 *  long each shows, in game ticks. */
public final class McMetaAnimation {

    public final int frameCount;
    public final int frameDurationTicks;

    public McMetaAnimation(int frameCount, int frameDurationTicks) {
        this.frameCount = frameCount;
        this.frameDurationTicks = frameDurationTicks;
    }
}
