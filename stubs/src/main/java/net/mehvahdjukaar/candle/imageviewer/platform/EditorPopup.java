// Stand-in for the candle image viewer's EditorPopup, written from the mod's implementation.
package net.mehvahdjukaar.candle.imageviewer.platform;

/** An open popup, as returned by {@link EditorHost#showPopup}. */
@FunctionalInterface
public interface EditorPopup {

    /** Closes the popup. */
    void close();
}
