package net.mehvahdjukaar.nautilus.swing.imageeditor;

import net.mehvahdjukaar.candle.imageviewer.platform.Host;
import net.mehvahdjukaar.candle.imageviewer.platform.Icons;
import net.mehvahdjukaar.candle.imageviewer.platform.Ui;

/**
 * One-time wiring of nautilus's look &amp; feel, icons and host into the shared image editor's
 * {@link Ui} / {@link Icons} / {@link Host} seams. Idempotent and thread-safe.
 */
final class ImageEditorPlatform {

    /**
     * Volatile so the unlocked fast-path read sees the write made inside the lock.
     */
    private static volatile boolean installed;

    static void install() {
        if (installed) {
            return;
        }
        synchronized (ImageEditorPlatform.class) {
            if (installed) {
                return;
            }
            Ui.install(ImageEditorBackend.INSTANCE);
            Icons.install(ImageEditorIcons.INSTANCE);
            Host.install(ImageEditorHost.INSTANCE);
            // Set only after all three installs. A concurrent caller never skips past half-done
            // wiring, and if an install throws, the next call retries all three.
            installed = true;
        }
    }
}
