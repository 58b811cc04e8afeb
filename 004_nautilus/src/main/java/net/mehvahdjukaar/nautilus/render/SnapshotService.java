package net.mehvahdjukaar.nautilus.render;

import com.mojang.blaze3d.systems.RenderSystem;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.SwingUtilities;

import net.mehvahdjukaar.nautilus.NautilusMod;

import org.jetbrains.annotations.Nullable;

/**
 * Public entry point: owns the GL renderer, the cache, and the request queue. Callers (any
 * thread for {@link #invalidateAll()}/{@link #release()}; EDT for {@link #request}) hand it a
 * {@link RenderSubject} and get back a live {@link Snapshot} whose image appears once rendered.
 *
 * <p>Threading: {@link #request} must run on the EDT (it checks); {@link #invalidateAll} hops to the EDT.
 * A request enqueues and schedules one flush on the render thread ({@code recordRenderCall}); the flush
 * drains the queue, batches by size, renders, then completes the Snapshots and updates the cache back on
 * the EDT.
 *
 * <p>GL resources are only created once the first {@link #request} is rendered.
 */
public final class SnapshotService {
    private static final SnapshotService INSTANCE = new SnapshotService();
    /** LRU budget across all cached entries, in pixels (~32 MB as one int-ARGB per pixel). */
    private static final long PIXEL_BUDGET = 8L * 1024 * 1024;

    /**
     * Access order puts the least recently used entry first, which evict() relies on; the get() in
     * request refreshes an entry's position.
     */
    private final LinkedHashMap<Key, Snapshot> cache = new LinkedHashMap<>(256, 0.75f, true);
    /**
     * Keys that are queued but not yet published, so repeated requests share one Snapshot and one
     * Job.
     */
    private final Map<Key, Snapshot> pending = new HashMap<>();
    private long cachedPixels;
    private int generation;

    private final ConcurrentLinkedQueue<Job> queue = new ConcurrentLinkedQueue<>();
    private final AtomicBoolean flushScheduled = new AtomicBoolean();
    private final SnapshotRenderer renderer = new SnapshotRenderer();
    /**
     * Volatile because invalidateAll and release read it from any thread.
     */
    private volatile boolean used;

    private SnapshotService() {}

    public static SnapshotService get() {
        return INSTANCE;
    }

    /**
     * Returns the (possibly still-pending) snapshot for {@code subject} at {@code sizePx}. EDT only.
     * A subject's {@link RenderSubject#identity()} names the thing rendered; if it depends on runtime state
     * not captured in the identity, {@link #invalidateAll()} the service after that state changes — and any
     * change to the identity itself is picked up for free (it keys the cache directly).
     */
    public Snapshot request(RenderSubject subject, int sizePx) {
        requireEdt();
        used = true;
        // The size is clamped before keying, so 5000 and 2048 share one entry.
        int size = Math.clamp(sizePx, 4, 2048);
        Key key = new Key(subject.identity(), size);
        Snapshot hit = cache.get(key);
        if (hit != null) return hit;
        // A job is enqueued only when no request for this key is already pending.
        return pending.computeIfAbsent(key, k -> {
            Snapshot snapshot = new Snapshot();
            queue.add(new Job(subject, size, snapshot, generation, k));
            scheduleFlush();
            return snapshot;
        });
    }

    /** Bumped by {@link #invalidateAll()}; views compare to force a refresh. EDT only. */
    public int generation() {
        requireEdt();
        return generation;
    }

    /**
     * Drops every cache entry and forces a re-render on the next {@link #request}. Callable from any
     * thread — it hops to the EDT before touching the cache/generation (which are EDT-owned).
     */
    public void invalidateAll() {
        if (!used) return;   // never requested → never cached → nothing to invalidate
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(this::invalidateAll);
            return;
        }
        generation++;
        cache.clear();
        // Clearing pending lets the next request enqueue a fresh job. Older jobs still complete
        // their snapshots but are not cached, because their generation no longer matches.
        pending.clear();
        cachedPixels = 0;
    }

    /**
     * Frees the GL renderer and the cache entirely; they are rebuilt lazily on the next request.
     * Safe from any thread (destroys GL on the render thread).
     */
    public void release() {
        if (!used) return;   // nothing was ever created, so nothing to free
        invalidateAll();
        // Queued on the render thread because close() frees GL resources.
        RenderSystem.recordRenderCall(renderer::close);
    }

    private void scheduleFlush() {
        // The CAS keeps at most one flush queued however many requests arrive.
        if (flushScheduled.compareAndSet(false, true)) {
            RenderSystem.recordRenderCall(this::flushOnRenderThread);
        }
    }

    private void flushOnRenderThread() {
        // The flag is reset before draining, so a job added during or after the drain schedules a
        // new flush instead of waiting with no flush pending.
        flushScheduled.set(false);
        List<Job> jobs = new ArrayList<>();
        for (Job j; (j = queue.poll()) != null; ) jobs.add(j);
        if (jobs.isEmpty()) return;

        // Group by size (preserving order) so each group is one render batch.
        Map<Integer, List<Job>> bySize = new LinkedHashMap<>();
        for (Job j : jobs) bySize.computeIfAbsent(j.sizePx, s -> new ArrayList<>()).add(j);
        for (var group : bySize.entrySet()) {
            try {
                renderer.renderBatch(group.getValue(), group.getKey());
            } catch (Throwable t) {
                NautilusMod.LOGGER.warn("Snapshot batch render failed", t);
            }
        }

        // Publish on the EDT: complete snapshots + update the cache.
        SwingUtilities.invokeLater(() -> publish(jobs));
    }

    private void publish(List<Job> jobs) {
        for (Job j : jobs) {
            // Stale jobs are completed too, so holders of the snapshot are not left waiting.
            j.snapshot.complete(j.result); // null when the draw failed
            if (j.generation != generation) continue; // superseded by an invalidateAll — don't cache stale
            pending.remove(j.key);
            cache.put(j.key, j.snapshot);
            // Each entry costs its pixel count, e.g. 64px is 4096; the 8M budget holds 2048 such
            // entries.
            cachedPixels += (long) j.sizePx * j.sizePx;
        }
        evict();
    }

    private void evict() {
        Iterator<Map.Entry<Key, Snapshot>> it = cache.entrySet().iterator();
        // Evicts from the least recently used end until the total is back within the budget.
        while (cachedPixels > PIXEL_BUDGET && it.hasNext()) {
            Key k = it.next().getKey();
            it.remove();
            cachedPixels -= (long) k.sizePx() * k.sizePx();
        }
    }

    private static void requireEdt() {
        if (!SwingUtilities.isEventDispatchThread()) {
            throw new IllegalStateException("SnapshotService must be used on the EDT");
        }
    }

    /** One queued snapshot render. EDT-created; {@link #result} written by the render thread then handed
     *  back to the EDT for {@link #publish}. */
    static final class Job {
        final RenderSubject subject;
        final int sizePx;
        final Snapshot snapshot;
        final int generation;
        private final Key key;
        boolean rendered;
        @Nullable BufferedImage result;

        private Job(RenderSubject subject, int sizePx, Snapshot snapshot, int generation, Key key) {
            this.subject = subject;
            this.sizePx = sizePx;
            this.snapshot = snapshot;
            this.generation = generation;
            this.key = key;
        }
    }

    /** Cache key: the subject's identity and the pixel size. */
    private record Key(Object identity, int sizePx) {}
}
