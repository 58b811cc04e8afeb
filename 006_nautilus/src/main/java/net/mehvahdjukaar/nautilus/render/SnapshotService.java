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
import net.minecraft.client.Minecraft;

import org.jetbrains.annotations.Nullable;

/**
 * Renders {@link RenderSubject}s into cached {@link Snapshot}s. Requests come from the EDT; the
 * drawing is queued, batched by size and done on the render thread, and the results are published
 * back on the EDT.
 *
 * What each image shows is the {@link RenderSubject}'s decision. The subject also names its own
 * identity, and two requests with the same identity and size share one snapshot.
 *
 * Lifetime: lazy — {@link #release()} only disposes anything once a request actually happened
 * ({@code used}), and the disposal runs on the render thread.
 */
public final class SnapshotService {

    private static final SnapshotService INSTANCE = new SnapshotService();

    /** Cap on the total pixels held by cached snapshots; least recently used entries are evicted past it. */
    private static final long PIXEL_BUDGET = 8L << 20; // 8M pixels ≈ 32 MB of ARGB

    /** The cache, in access order. EDT-confined — request() and publish() both run there. */
    private final LinkedHashMap<Key, Snapshot> cache = new LinkedHashMap<>(256, 0.75f, true);
    /**
     * Queued but unpublished snapshots. request() checks here, so a key queues at most one job per
     * generation.
     */
    private final Map<Key, Snapshot> pending = new HashMap<>();
    private long cachedPixels;
    /** Bumped by {@link #invalidateAll()}; jobs requested under an older generation are not cached. */
    private int generation;

    private final ConcurrentLinkedQueue<Job> queue = new ConcurrentLinkedQueue<>();
    private final AtomicBoolean flushScheduled = new AtomicBoolean();
    private final SnapshotRenderer renderer = new SnapshotRenderer();
    /** Set on the first request; until then invalidateAll() and release() do nothing. Read from any thread. */
    private volatile boolean used;

    private SnapshotService() {
    }

    public static SnapshotService get() {
        return INSTANCE;
    }

    /**
     * A pending-or-done snapshot of {@code subject} at {@code sizePx} (clamped to 4..2048), deduped by
     * the subject's identity. EDT only. Newly-queued work renders on the next render-thread flush.
     */
    public Snapshot request(RenderSubject subject, int sizePx) {
        requireEdt();
        this.used = true;
        // Out-of-range sizes are clamped: 0 becomes 4 and 5000 becomes 2048. Size is part of the
        // key, so one subject at two sizes gives two entries.
        int size = Math.clamp(sizePx, 4, 2048);
        Key key = new Key(subject.identity(), size);
        Snapshot cached = this.cache.get(key);
        if (cached != null) return cached;
        // A job is queued only on the first miss; repeated requests get the same Snapshot back.
        return this.pending.computeIfAbsent(key, k -> {
            Snapshot snapshot = new Snapshot();
            this.queue.add(new Job(subject, size, snapshot, this.generation, k));
            scheduleFlush();
            return snapshot;
        });
    }

    /** The current content generation. EDT only. */
    public int generation() {
        requireEdt();
        return this.generation;
    }

    /**
     * Drops every cached and pending snapshot and starts a new generation, so in-flight jobs are not
     * cached when they land. Callable from any thread; the work runs on the EDT.
     */
    public void invalidateAll() {
        // Nothing has been cached before the first request, so there is nothing to drop.
        if (!this.used) return;
        if (!SwingUtilities.isEventDispatchThread()) {
            // The call re-posts itself because cache, pending and generation are EDT-confined.
            SwingUtilities.invokeLater(this::invalidateAll);
            return;
        }
        // The new generation makes publish skip jobs that were already queued or being drawn.
        this.generation++;
        this.cache.clear();
        this.pending.clear();
        this.cachedPixels = 0;
    }

    /**
     * Invalidates the cache and queues disposal of the offscreen render target on the render thread.
     */
    public void release() {
        if (!this.used) return;
        invalidateAll();
        // Disposal is queued on the render thread, which owns the target; the invalidate itself
        // may still be waiting on the EDT.
        Minecraft.getInstance().execute(this.renderer::close);
    }

    private void scheduleFlush() {
        // The compare-and-set queues a single flush however many requests arrive before it runs.
        if (this.flushScheduled.compareAndSet(false, true)) {
            Minecraft.getInstance().execute(this::flushOnRenderThread);
        }
    }

    /** Render thread. Draws everything queued, grouped by size, then publishes the results on the EDT. */
    private void flushOnRenderThread() {
        // The flag is cleared before draining, so a request added during the drain schedules a new
        // flush instead of waiting unseen.
        this.flushScheduled.set(false);
        List<Job> jobs = new ArrayList<>();
        Job next;
        while ((next = this.queue.poll()) != null) jobs.add(next);
        if (jobs.isEmpty()) return;

        // Sizes keep first-seen order, and grouping means the target is resized at most once per
        // distinct size.
        Map<Integer, List<Job>> bySize = new LinkedHashMap<>();
        for (Job job : jobs) {
            bySize.computeIfAbsent(job.sizePx, s -> new ArrayList<>()).add(job);
        }
        for (Map.Entry<Integer, List<Job>> group : bySize.entrySet()) {
            // A failing batch must not stop the others; its jobs still get published (without images).
            try {
                this.renderer.renderBatch(group.getValue(), group.getKey());
            } catch (Throwable t) {
                NautilusMod.LOGGER.warn("Snapshot batch render failed", t);
            }
        }
        // Every job is published, failed ones included, and on the EDT because the cache state
        // lives there.
        SwingUtilities.invokeLater(() -> publish(jobs));
    }

    private void publish(List<Job> jobs) {
        for (Job job : jobs) {
            // Completion comes before the generation check, so stale and failed jobs still
            // complete their Snapshot, failed ones with null.
            job.snapshot.complete(job.result);
            // An invalidate during the flush orphaned this job: its image belongs to the previous
            // generation and must not be cached.
            if (job.generation != this.generation) continue;
            // Stale jobs skip this removal, so a same-key request queued after the invalidate
            // stays pending.
            this.pending.remove(job.key);
            this.cache.put(job.key, job.snapshot);
            this.cachedPixels += (long) job.sizePx * job.sizePx;
        }
        // Eviction runs once, after the whole batch has been added.
        evict();
    }

    /** Evicts least recently used snapshots until the cache fits the pixel budget. */
    private void evict() {
        Iterator<Map.Entry<Key, Snapshot>> it = this.cache.entrySet().iterator();
        // The cache is in access order, so the least recently used entries go first, stopping as
        // soon as the total fits.
        while (this.cachedPixels > PIXEL_BUDGET && it.hasNext()) {
            Key evicted = it.next().getKey();
            it.remove();
            this.cachedPixels -= (long) evicted.sizePx * evicted.sizePx;
        }
    }

    private static void requireEdt() {
        if (!SwingUtilities.isEventDispatchThread()) {
            throw new IllegalStateException("SnapshotService must be used on the EDT");
        }
    }

    private record Key(Object identity, int sizePx) {
    }

    static final class Job {
        final RenderSubject subject;
        final int sizePx;
        final Snapshot snapshot;
        /** Content generation at request time — stale after an invalidate. */
        final int generation;
        private final Key key;
        /** Whether the draw produced an image. */
        boolean rendered;
        /** The drawing; null for a failed draw. Published on the EDT. */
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
