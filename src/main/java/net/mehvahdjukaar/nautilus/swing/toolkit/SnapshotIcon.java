package net.mehvahdjukaar.nautilus.swing.toolkit;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.Icon;

import net.mehvahdjukaar.nautilus.render.RenderSubject;
import net.mehvahdjukaar.nautilus.render.Snapshot;
import net.mehvahdjukaar.nautilus.render.SnapshotService;

/**
 * An icon backed by {@code SnapshotService} for one (subject, size). The
 * snapshot is requested lazily at paint time; while it is {@code PENDING} the
 * icon draws nothing and {@code repaint} runs once it is done.
 */
public final class SnapshotIcon implements Icon {
    private final RenderSubject subject;
    private final int sizePx;
    private final Runnable repaint;
    private Snapshot snapshot;
    private int generation = -1;

    public SnapshotIcon(RenderSubject subject, int sizePx, Runnable repaint) {
        this.subject = subject;
        this.sizePx = sizePx;
        this.repaint = repaint;
    }

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
        SnapshotService service = SnapshotService.get();
        // A snapshot from a previous service generation must be re-fetched,
        // or the icon holds a stale image forever.
        if (snapshot == null || generation != service.generation()) {
            // A null snapshot forces the first request whatever generation holds.
            generation = service.generation();
            snapshot = service.request(subject, sizePx);
            // onDone is only registered while pending; a finished snapshot draws on this same
            // paint.
            if (snapshot.state() == Snapshot.State.PENDING) {
                // Each re-request during a pending state registers the repaint callback again.
                snapshot.onDone(repaint);
            }
        }
        BufferedImage image = snapshot.image();
        // Nothing is drawn while there is no image, but the icon still reserves its full size.
        if (image != null) g.drawImage(image, x, y, null);
    }

    @Override
    public int getIconWidth() {
        // Always square at sizePx; the image is drawn unscaled at its own size.
        return sizePx;
    }

    @Override
    public int getIconHeight() {
        return sizePx;
    }
}
