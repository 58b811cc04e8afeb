package net.mehvahdjukaar.nautilus.render;

import com.mojang.blaze3d.systems.RenderSystem;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import javax.swing.SwingUtilities;

import net.mehvahdjukaar.nautilus.NautilusMod;

/**
 * Coalesced GPU-preview renders: the studio pushes requests from anywhere; only the newest
 * request per preview host renders, in a recorded render call on the render thread.
 */
public final class SceneRenderService {

    private static final SceneRenderService INSTANCE = new SceneRenderService();

    public static SceneRenderService get() {
        return INSTANCE;
    }

    private final SceneRenderer renderer = new SceneRenderer();
    /**
     * put replaces any older request for the same token, which is what coalesces bursts into one
     * render.
     */
    private final Map<Object, Request> latest = new ConcurrentHashMap<>();
    private final AtomicBoolean scheduled = new AtomicBoolean();
    /**
     * Volatile because request runs on any thread and release reads it elsewhere.
     */
    private volatile boolean used;

    private SceneRenderService() {
    }

    /**
     * Queues a render for {@code token} (a stable host key). Any newer request for the same
     * token replaces this one; {@code onDone} is invoked on the EDT with the rendered image,
     * or null when the render failed.
     */
    public void request(Object token, BlockScene scene, SceneCamera camera, SceneSlice slice,
                        SceneGizmos gizmos, int w, int h, Consumer<BufferedImage> onDone) {
        used = true;
        latest.put(token, new Request(scene, camera, slice, gizmos, w, h, onDone));
        // At most one flush is recorded at a time. Requests made before it runs are picked up by
        // that same flush.
        if (scheduled.compareAndSet(false, true)) {
            RenderSystem.recordRenderCall(this::flush);
        }
    }

    /** Drops any pending request for {@code token}. */
    public void cancel(Object token) {
        latest.remove(token);
    }

    /** Render-thread: render each token's newest request, deliver on the EDT. */
    private void flush() {
        // Reset before draining, so a request that arrives mid-flush records a new flush instead
        // of being stranded.
        scheduled.set(false);
        List<Object> tokens = new ArrayList<>(latest.keySet());
        for (Object token : tokens) {
            // Null when the token was cancelled or already taken after the key snapshot.
            Request req = latest.remove(token);
            if (req == null) continue;
            BufferedImage image;
            try {
                image = renderer.render(req.scene, req.camera, req.slice, req.gizmos, req.w, req.h);
            } catch (Throwable t) {
                // One broken preview must not stop the others: deliver null and keep flushing.
                NautilusMod.LOGGER.warn("Scene preview render failed", t);
                image = null;
            }
            // An effectively final copy, so the lambda can capture it.
            BufferedImage result = image;
            SwingUtilities.invokeLater(() -> req.onDone.accept(result));
        }
    }

    /** Drops pending requests and frees GPU resources on the render thread; no-op if never used. */
    public void release() {
        // Skips scheduling a renderer close when no render was ever requested.
        if (!used) return;
        latest.clear();
        RenderSystem.recordRenderCall(renderer::close);
    }

    private record Request(BlockScene scene, SceneCamera camera, SceneSlice slice,
                           SceneGizmos gizmos, int w, int h, Consumer<BufferedImage> onDone) {
    }
}
