/*
 * Coalesces preview render requests keyed by token, keeping only the newest per token. At most one
 * flush is queued on the render thread at a time; it renders every pending request and hands each
 * image to its callback on the Swing event thread via invokeLater, passing null when rendering
 * threw. The single shared SceneRenderer is reused across requests and released on demand.
 */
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

public final class SceneRenderService {

    private static final SceneRenderService INSTANCE = new SceneRenderService();

    private final SceneRenderer renderer = new SceneRenderer();
    private final Map<Object, Request> latest = new ConcurrentHashMap<>();
    private final AtomicBoolean scheduled = new AtomicBoolean();
    /**
     * Lets release skip queuing a close when nothing was ever requested.
     */
    private volatile boolean used;

    private SceneRenderService() {
    }

    public static SceneRenderService get() {
        return INSTANCE;
    }

    public void request(Object token, BlockScene scene, SceneCamera camera, SceneSlice slice,
                        int w, int h, Consumer<BufferedImage> onDone) {
        used = true;
        // A later request for the same token replaces an earlier one not yet flushed.
        latest.put(token, new Request(scene, camera, slice, w, h, onDone));
        // Only the first request since the last flush queues a flush.
        if (scheduled.compareAndSet(false, true)) {
            RenderSystem.recordRenderCall(this::flush);
        }
    }

    /**
     * Removes only a pending request; one already taken by flush still completes and calls back.
     */
    public void cancel(Object token) {
        latest.remove(token);
    }

    private void flush() {
        // Cleared before draining, so requests arriving during this flush queue another one.
        scheduled.set(false);
        List<Object> tokens = new ArrayList<>(latest.keySet());
        for (Object token : tokens) {
            Request req = latest.remove(token);
            if (req == null) continue;
            BufferedImage image = null;
            try {
                image = renderer.render(req.scene, req.camera, req.slice, req.w, req.h);
            } catch (Throwable t) {
                NautilusMod.LOGGER.warn("Scene preview render failed", t);
            }
            BufferedImage result = image;
            SwingUtilities.invokeLater(() -> req.onDone.accept(result));
        }
    }

    /**
     * Drops pending requests and closes the renderer on the render thread.
     */
    public void release() {
        if (!used) return;
        latest.clear();
        RenderSystem.recordRenderCall(renderer::close);
    }

    private record Request(BlockScene scene, SceneCamera camera, SceneSlice slice,
                           int w, int h, Consumer<BufferedImage> onDone) {
    }
}
