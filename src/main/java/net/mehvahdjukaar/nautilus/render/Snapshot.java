package net.mehvahdjukaar.nautilus.render;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * A cache-owned handle to an asynchronously rendered image. Read-only - lifetime is owned by the
 * {@link SnapshotService}, hence no release.
 */
public final class Snapshot {

    public enum State {PENDING, READY, FAILED}

    /**
     * Moves from PENDING to READY or FAILED exactly once; complete ignores later calls.
     */
    private State state = State.PENDING;
    @Nullable
    private BufferedImage image;
    @Nullable
    private List<Runnable> listeners;

    Snapshot() {
    }

    public State state() {
        return state;
    }

    /** The rendered image, or null until {@link #state()} is READY. */
    @Nullable
    public BufferedImage image() {
        return image;
    }

    /** Runs {@code listener} when this resolves; immediately if already resolved. */
    public void onDone(Runnable listener) {
        if (state != State.PENDING) {
            listener.run();
            return;
        }
        if (listeners == null) listeners = new ArrayList<>(2);
        listeners.add(listener);
    }

    /** Settles this snapshot; no-op once already resolved. */
    void complete(@Nullable BufferedImage result) {
        if (state != State.PENDING) return;
        image = result;
        // A null result settles as FAILED, with no image.
        state = result == null ? State.FAILED : State.READY;
        // The list is detached before running, so a listener that calls onDone runs at once
        // instead of modifying the list being iterated.
        List<Runnable> toRun = listeners;
        listeners = null;
        if (toRun != null) toRun.forEach(Runnable::run);
    }
}
