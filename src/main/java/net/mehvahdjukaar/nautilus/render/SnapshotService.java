package net.mehvahdjukaar.nautilus.render;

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
import net.minecraft.class_310;

import org.jetbrains.annotations.Nullable;

/**
 * Renders {@link RenderSubject}s into images on the render thread, batching everything requested before a flush
 * into one pass per size. Returns {@link Snapshot}s that resolve asynchronously; settled ones are kept in a
 * least-recently-used cache bounded by total pixel area.
 */
public final class SnapshotService {

    private static final SnapshotService INSTANCE = new SnapshotService();

    /** Maximum total pixel area of cached snapshots before the least recently used are evicted. */
    private static final long PIXEL_BUDGET = 8388608L;

    /** Settled snapshots in access order, eldest first. */
    private final LinkedHashMap<Key, Snapshot> cache = new LinkedHashMap<>(256, 0.75f, true);
    /**
     * Holds one PENDING snapshot per key, so repeat requests before a flush share it and queue
     * only one job.
     */
    private final Map<Key, Snapshot> pending = new HashMap<>();
    /** Total pixel area of the snapshots in {@link #cache}. */
    private long cachedPixels;
    /** Bumped on every {@link #invalidateAll}; a job captured under an older value is not cached. */
    private int generation;

    private final ConcurrentLinkedQueue<Job> queue = new ConcurrentLinkedQueue<>();
    private final AtomicBoolean flushScheduled = new AtomicBoolean();
    private final SnapshotRenderer renderer = new SnapshotRenderer();
    /** Lets {@link #invalidateAll} and {@link #release} skip their work when nothing was ever requested. */
    private volatile boolean used;

    private SnapshotService() {
    }

    public static SnapshotService get() {
        return INSTANCE;
    }

    /**
     * Requests a {@code sizePx} snapshot of {@code subject}. A cache hit returns the cached snapshot immediately;
     * otherwise a PENDING one is returned and the request queued. {@code sizePx} is clamped to 4..2048. EDT-only.
     */
    public Snapshot request(RenderSubject subject, int sizePx) {
        requireEdt();
        used = true;
        // Example: 1 becomes 4 and 5000 becomes 2048; the clamped size is what the key and the job
        // use.
        int size = Math.clamp(sizePx, 4, 2048);
        Key key = new Key(subject.identity(), size);
        Snapshot cached = cache.get(key); // also marks it as recently used
        if (cached != null) {
            return cached;
        }
        return pending.computeIfAbsent(key, k -> {
            Snapshot snapshot = new Snapshot();
            queue.add(new Job(subject, size, snapshot, generation, k));
            scheduleFlush();
            return snapshot;
        });
    }

    /** The current generation; repaint when it changes. EDT-only. */
    public int generation() {
        requireEdt();
        return generation;
    }

    /** Drops every cached and pending snapshot; repaint to refill. No-op before first use. Runs on the EDT. */
    public void invalidateAll() {
        if (!used) return;
        // Re-posted to the EDT because cache, pending and generation are only touched there.
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(this::invalidateAll);
            return;
        }
        // Jobs already in flight still settle their snapshots, but their older generation keeps
        // them out of the cache.
        generation++;
        cache.clear();
        pending.clear();
        cachedPixels = 0L;
    }

    /** Drops every cached snapshot and frees the renderer's GL resources. No-op before first use. */
    public void release() {
        if (!used) return;
        // The invalidation may run later on the EDT; closing is posted to the render thread
        // because it frees GL resources.
        invalidateAll();
        class_310.method_1551().execute(renderer::close);
    }

    private void scheduleFlush() {
        if (flushScheduled.compareAndSet(false, true)) {
            class_310.method_1551().execute(this::flushOnRenderThread);
        }
    }

    /** Runs on the render thread: drains everything queued so far and renders it in per-size batches. */
    private void flushOnRenderThread() {
        // Cleared before polling, so a job queued during this flush schedules another one.
        flushScheduled.set(false);
        List<Job> jobs = new ArrayList<>();
        for (Job next; (next = queue.poll()) != null; ) jobs.add(next);
        if (jobs.isEmpty()) return;

        // Batched per size, since every job in a batch shares one target size.
        Map<Integer, List<Job>> bySize = new LinkedHashMap<>();
        for (Job job : jobs) {
            bySize.computeIfAbsent(job.sizePx, s -> new ArrayList<>()).add(job);
        }
        // A failing batch must not stall the rest; its snapshots still settle FAILED.
        for (Map.Entry<Integer, List<Job>> group : bySize.entrySet()) {
            try {
                renderer.renderBatch(group.getValue(), group.getKey());
            } catch (Throwable t) {
                NautilusMod.LOGGER.warn("Snapshot batch render failed", t);
            }
        }
        // Failed batches still reach publish, where their null results settle as FAILED.
        SwingUtilities.invokeLater(() -> publish(jobs));
    }

    /** Settles finished jobs' snapshots and caches those of the current generation. EDT only. */
    private void publish(List<Job> jobs) {
        for (Job job : jobs) {
            // Settled before the generation check so listeners fire even for stale jobs.
            job.snapshot.complete(job.result);
            if (job.generation != generation) {
                continue;
            }
            pending.remove(job.key);
            // FAILED snapshots are cached too, so repeat requests get the failure until
            // invalidateAll.
            cache.put(job.key, job.snapshot);
            cachedPixels += (long) job.sizePx * job.sizePx;
        }
        evict();
    }

    /** Removes least recently used snapshots until the cache fits within {@link #PIXEL_BUDGET}. */
    private void evict() {
        Iterator<Map.Entry<Key, Snapshot>> it = cache.entrySet().iterator();
        // Eldest first. Example: three 2048-px entries total 12582912; dropping the eldest leaves
        // exactly the budget, which is allowed.
        while (cachedPixels > PIXEL_BUDGET && it.hasNext()) {
            Key evicted = it.next().getKey();
            it.remove();
            cachedPixels -= (long) evicted.sizePx() * evicted.sizePx();
        }
    }

    private static void requireEdt() {
        if (!SwingUtilities.isEventDispatchThread()) {
            throw new IllegalStateException("SnapshotService must be used on the EDT");
        }
    }

    /** Pixel size folds into the key: a 32px and a 64px request must not collide. */
    private record Key(Object identity, int sizePx) {
    }

    /**
     * One queued snapshot request. Created on the EDT; {@link #result} and {@link #rendered} are written on the
     * render thread and read on the EDT in {@link #publish}.
     */
    static final class Job {
        final RenderSubject subject;
        /**
         * Already clamped to 4..2048 and equal to key.sizePx.
         */
        final int sizePx;
        final Snapshot snapshot;
        final int generation;
        private final Key key;
        /** Whether the draw and readback produced an image. */
        boolean rendered;
        /** The rendered image, or null if rendering failed. */
        @Nullable
        BufferedImage result;

        private Job(RenderSubject subject, int sizePx, Snapshot snapshot, int generation, Key key) {
            this.subject = subject;
            this.sizePx = sizePx;
            this.snapshot = snapshot;
            this.generation = generation;
            this.key = key;
        }
    }
}
