// Stand-in for the candle image viewer's Ui facade, written from the mod's calls.
package net.mehvahdjukaar.candle.imageviewer.platform;

import java.awt.Color;

/** The installed {@link UiBackend}, for the editor's views. */
public final class Ui {

    private static volatile UiBackend backend;

    private Ui() {
    }

    public static void install(UiBackend backend) {
        Ui.backend = backend;
    }

    public static Color foreground() {
        UiBackend b = backend;
        if (b == null) throw new IllegalStateException("No UiBackend installed");
        return b.foreground();
    }
}
