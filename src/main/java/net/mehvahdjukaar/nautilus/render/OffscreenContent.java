package net.mehvahdjukaar.nautilus.render;

/**
 * Draws a preview into an off-screen target.
 */
@FunctionalInterface
public interface OffscreenContent {
    /** Renders {@code widthPx × heightPx} worth of content into the target bound at {@link OffscreenTargetContext#current()}. */
    void render(int widthPx, int heightPx);
}
