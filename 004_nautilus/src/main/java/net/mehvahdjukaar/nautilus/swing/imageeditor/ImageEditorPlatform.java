package net.mehvahdjukaar.nautilus.swing.imageeditor;

import net.mehvahdjukaar.candle.imageviewer.platform.Host;
import net.mehvahdjukaar.candle.imageviewer.platform.Icons;
import net.mehvahdjukaar.candle.imageviewer.platform.Ui;

/** Installs Nautilus's platform implementations into Candle's {@code Ui}/{@code Icons}/{@code Host} SPIs.
 *  Idempotent (double-checked lock): only the first call installs. */
final class ImageEditorPlatform {
    /**
     * Volatile so the unlocked fast-path read sees an install completed on another thread.
     */
    private static volatile boolean installed;

    private ImageEditorPlatform() {}

    static void install() {
        if (installed) return;
        synchronized (ImageEditorPlatform.class) {
            if (installed) return;
            Ui.install(ImageEditorBackend.INSTANCE);
            Icons.install(ImageEditorIcons.INSTANCE);
            Host.install(ImageEditorHost.INSTANCE);
            // Set last, so if any install call throws the flag stays false and the next call tries
            // again.
            installed = true;
        }
    }
}
