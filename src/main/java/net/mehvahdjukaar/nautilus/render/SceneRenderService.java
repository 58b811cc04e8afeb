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
import net.minecraft.class_310;

/**
 * Coalescing dispatch over a {@link SceneRenderer}; the scene-shaped sibling of {@link SnapshotService}.
 *
 * <p>Scene previews aren't cached - only the latest request per {@code token} is kept and superseded ones are
 * collapsed. The renderer's resources are only released if the service was actually used.
 */
public final class SceneRenderService {

    private static final SceneRenderService INSTANCE = new SceneRenderService();

    private final SceneRenderer renderer = new SceneRenderer();
    private final Map<Object, Request> latest = new ConcurrentHashMap<>();
    private final AtomicBoolean scheduled = new AtomicBoolean();
    private volatile boolean used;

    private SceneRenderService() {}

    public static SceneRenderService get() {
        return INSTANCE;
    }

    /**
     * Requests a frame of {@code scene} for the subject identified by {@code token}. Any still-pending request for
     * the same {@code token} is replaced (coalesced). Safe from any thread; {@code onDone} fires on the EDT.
     */
    public void request(Object token, BlockScene scene, SceneCamera camera, SceneSlice slice, SceneGizmos gizmos,
                        int w, int h, Consumer<BufferedImage> onDone) {
        enqueue(token, new Request(r -> r.render(scene, camera, slice, gizmos, w, h), onDone));
    }

    /** Like {@link #request}, but renders arbitrary {@link OffscreenContent} instead of a fixed scene. */
    public void requestContent(Object token, int w, int h, OffscreenContent content, Consumer<BufferedImage> onDone) {
        enqueue(token, new Request(r -> r.renderContent(w, h, content), onDone));
    }

    private void enqueue(Object token, Request req) {
        used = true;
        latest.put(token, req); // a superseded request is simply dropped
        // Set before the put, so release sees the service as used once anything has been queued.
        if (scheduled.compareAndSet(false, true)) {
            class_310.method_1551().execute(this::flush);
        }
    }

    /** Drops any pending request for {@code token}, if one hasn't started rendering yet. */
    public void cancel(Object token) {
        latest.remove(token);
    }

    /** Runs on the render thread: drains the latest request per token, then hands the frames back on the EDT. */
    private void flush() {
        // Cleared before draining, so a request arriving mid-flush schedules a fresh flush instead
        // of waiting unnoticed.
        scheduled.set(false);
        // The keys are copied first; tokens added during this loop are handled by the next flush.
        List<Object> tokens = new ArrayList<>(latest.keySet());
        for (Object token : tokens) {
            // Null when the token was cancelled after the keys were copied.
            Request req = latest.remove(token);
            if (req == null) continue;
            BufferedImage image = null;
            try {
                image = req.job.apply(renderer);
            } catch (Throwable t) {
                NautilusMod.LOGGER.warn("Scene preview render failed", t);
            }
            // A failed render still calls onDone, with null.
            BufferedImage result = image;
            SwingUtilities.invokeLater(() -> req.onDone.accept(result));
        }
    }

    /** Frees the renderer's GL resources. No-op unless the service was actually used. */
    public void release() {
        // Skips touching the client when nothing was ever requested.
        if (!used) return;
        latest.clear();
        // Closing frees GL resources, so it must run on the render thread.
        class_310.method_1551().execute(renderer::close);
    }

    private record Request(Function<SceneRenderer, BufferedImage> job, Consumer<BufferedImage> onDone) {
    }
}
