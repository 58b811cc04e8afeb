package net.mehvahdjukaar.nautilus.render;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.GpuTextureView;

import java.awt.image.BufferedImage;
import java.util.List;

import net.mehvahdjukaar.nautilus.NautilusMod;
import net.minecraft.class_10366;
import net.minecraft.class_11278;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_6367;

/**
 * Renders a {@link SnapshotService} batch: each job is drawn into a square target of the batch's cell size and
 * read back.
 *
 * <p>GL-touching; only called on the render thread.
 */
final class SnapshotRenderer {

    private class_6367 target;
    private class_11278 projection;
    private int size;

    /**
     * Draws every job in {@code jobs} - all of edge {@code cellPx} - into {@link SnapshotService.Job#result} on the
     * render thread. The caller fulfils the snapshots afterwards; this never touches the cache.
     */
    void renderBatch(List<SnapshotService.Job> jobs, int cellPx) {
        RenderSystem.assertOnRenderThread();
        // Every job in the batch has the same edge, so one target serves them all.
        ensureTarget(cellPx);
        for (SnapshotService.Job job : jobs) {
            try {
                // A throwing job leaves result null and rendered false, and the rest of the batch
                // still draws.
                job.result = renderOne(job, cellPx);
                job.rendered = job.result != null;
            } catch (Throwable t) {
                NautilusMod.LOGGER.warn("Snapshot draw failed for {}", job.subject.identity(), t);
            }
        }
    }

    private BufferedImage renderOne(SnapshotService.Job job, int cellPx) {
        // Each job starts from a cleared target.
        RenderSystem.getDevice().createCommandEncoder()
                .clearColorAndDepthTextures(target.method_30277(), 0, target.method_30278(), 1.0);

        // Each job gets a cellPx-square orthographic projection, restored in the finally block
        // with the output overrides.
        RenderSystem.backupProjectionMatrix();
        RenderSystem.setProjectionMatrix(projection.method_71092(cellPx, cellPx), class_10366.field_54954);

        GpuTextureView prevColor = RenderSystem.outputColorTextureOverride;
        GpuTextureView prevDepth = RenderSystem.outputDepthTextureOverride;
        RenderSystem.outputColorTextureOverride = target.method_71639();
        RenderSystem.outputDepthTextureOverride = target.method_71640();
        try {
            // A fresh pose per job, so one subject's transforms never carry into the next.
            job.subject.draw(new RenderSubject.Context(new class_4587(), cellPx));
            // Buffered draws must be flushed into the target before it is read back.
            class_310.method_1551().method_22940().method_23000().method_22993();
            return GpuReadback.toImage(target.method_30277(), cellPx, cellPx);
        } finally {
            RenderSystem.outputColorTextureOverride = prevColor;
            RenderSystem.outputDepthTextureOverride = prevDepth;
            RenderSystem.restoreProjectionMatrix();
        }
    }

    private void ensureTarget(int cellPx) {
        // Orthographic projection with a depth range of -1000..1000.
        if (projection == null) {
            projection = new class_11278("nautilus snapshot", -1000f, 1000f, true);
        }
        // A size change destroys the old target first; grouping by size limits rebuilds to one per
        // batch in a flush.
        if (target == null || size != cellPx) {
            if (target != null) target.method_1238();
            size = cellPx;
            target = new class_6367("nautilus snapshot", cellPx, cellPx, true);
        }
    }

    void close() {
        if (target != null) {
            target.method_1238();
            target = null;
        }
        if (projection != null) {
            projection.close();
            projection = null;
        }
        size = 0;
    }
}
