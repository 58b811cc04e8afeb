// Stand-in for the candle image viewer's Host facade, written from the mod's calls.
package net.mehvahdjukaar.candle.imageviewer.platform;

/** The installed {@link EditorHost}, for the editor's views. */
public final class Host {

    private static volatile EditorHost host;

    private Host() {
    }

    public static void install(EditorHost host) {
        Host.host = host;
    }

    public static EditorHost get() {
        EditorHost h = host;
        if (h == null) throw new IllegalStateException("No EditorHost installed");
        return h;
    }
}
