package net.mehvahdjukaar.nautilus.swing.preview;

import javax.swing.JCheckBox;
import javax.swing.Timer;

/**
 * Base for previews with a live mode: while the live checkbox is on, a timer periodically
 * calls {@link #recompute()}.
 */
public abstract class LivePreview extends PreviewPanel {

    /** Poll cadence while live mode is on. */
    private static final int POLL_MS = 500;

    protected final JCheckBox liveToggle;
    /**
     * Timer ticks run on the event thread. Checking isLive again skips a tick that was already
     * queued when live mode was switched off.
     */
    private final Timer liveTimer = new Timer(POLL_MS, e -> {
        if (isLive()) recompute();
    });

    protected LivePreview(String toggleText, String tooltip) {
        liveToggle = new JCheckBox(toggleText);
        liveToggle.setOpaque(false);
        liveToggle.setToolTipText(tooltip);
        // The click has already toggled the box, so setLive re-selects the same state and runs the
        // same path as a programmatic call.
        liveToggle.addActionListener(e -> setLive(liveToggle.isSelected()));
    }

    public final boolean isLive() {
        return liveToggle.isSelected();
    }

    /** Brings the preview up to date with the current state. */
    protected abstract void recompute();

    /** Called when live mode is switched, before the timer and recompute react. */
    protected void onLiveChanged(boolean live) {
    }

    /**
     * Switches live mode, syncing the checkbox, starting or stopping the poll timer and
     * refreshing the surface once it is embedded.
     */
    public void setLive(boolean live) {
        liveToggle.setSelected(live);
        onLiveChanged(live);
        if (live) liveTimer.start();
        else liveTimer.stop();
        PreviewSurface surface = (PreviewSurface) component();
        if (surface != null) {
            surface.revalidate();
            surface.repaint();
        }
        // Runs once immediately, also when switching off, so the view doesn't wait a poll period
        // to reflect the state.
        recompute();
    }

    @Override
    public void dispose() {
        liveTimer.stop();
    }
}
