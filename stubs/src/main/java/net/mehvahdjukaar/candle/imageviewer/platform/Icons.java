// Stand-in for the candle image viewer's Icons facade, written from the mod's calls.
package net.mehvahdjukaar.candle.imageviewer.platform;

/** The installed {@link IconSet}, for the editor's views. */
public final class Icons {

    private static volatile IconSet icons;

    private Icons() {
    }

    public static void install(IconSet icons) {
        Icons.icons = icons;
    }

    public static IconSet get() {
        IconSet i = icons;
        if (i == null) throw new IllegalStateException("No IconSet installed");
        return i;
    }
}
