package net.mehvahdjukaar.nautilus.render;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;
import java.util.function.Function;

import javax.swing.SwingUtilities;

import net.mehvahdjukaar.nautilus.NautilusMod;
import net.minecraft.client.Minecraft;

/**
 * Queues offscreen preview renders, keeping only the latest request per token. Requests are rendered
 * on the Minecraft client thread and the resulting images are handed back on the Swing event thread.
 */
public final class SceneRenderService {

    private static final SceneRenderService INSTANCE = new SceneRenderService();

    private final SceneRenderer renderer = new SceneRenderer();

    /**
     * Keyed by token, so a newer request replaces an unrendered older one; the replaced callback
     * is never called.
     */
    private final Map<Object, Request> latest = new ConcurrentHashMap<>();
    private final AtomicBoolean scheduled = new AtomicBoolean();
    private volatile boolean used;

    private SceneRenderService() {
    }

    public static SceneRenderService get() {
        return INSTANCE;
    }

    public void request(Object token, BlockScene scene, SceneCamera camera, SceneSlice slice,
                        SceneGizmos gizmos, int w, int h, Consumer<BufferedImage> onDone) {
        enqueue(token, new Request(r -> r.render(scene, camera, slice, gizmos, w, h), onDone));
    }

    public void requestContent(Object token, int w, int h, OffscreenContent content, Consumer<BufferedImage> onDone) {
        enqueue(token, new Request(r -> r.renderContent(w, h, content), onDone));
    }

    private void enqueue(Object token, Request req) {
        this.used = true;
        this.latest.put(token, req);
        // Only one flush is queued at a time, however many requests arrive.
        if (this.scheduled.compareAndSet(false, true)) {
            Minecraft.getInstance().execute(this::flush);
        }
    }

    public void cancel(Object token) {
        // Drops only a pending request; one already being rendered still delivers its result.
        this.latest.remove(token);
    }

    private void flush() {
        // Cleared before draining, so a request added during the flush schedules a new flush
        // instead of being missed.
        this.scheduled.set(false);
        // The flush works from a snapshot of the keys; requests added meanwhile wait for the next
        // flush.
        List<Object> tokens = new ArrayList<>(this.latest.keySet());
        for (Object t : tokens) {
            Request req = this.latest.remove(t);
            // Cancelled while this flush was running.
            if (req == null) continue;
            BufferedImage img = null;
            try {
                img = req.job.apply(this.renderer);
            } catch (Throwable th) {
                NautilusMod.LOGGER.warn("Scene preview render failed", th);
            }
            BufferedImage result = img;
            // deliver the result (null on failure) on Swing's event thread
            SwingUtilities.invokeLater(() -> req.onDone.accept(result));
        }
    }

    /**
     * Drops pending requests and closes the renderer on the client thread — but only if the service was
     * actually used.
     */
    public void release() {
        // Never used means nothing was queued, so the client is not touched at all.
        if (!this.used) return;
        this.latest.clear();
        // Pending requests are dropped without calling their callbacks.
        Minecraft.getInstance().execute(this.renderer::close);
    }

    private record Request(Function<SceneRenderer, BufferedImage> job, Consumer<BufferedImage> onDone) {}
}
