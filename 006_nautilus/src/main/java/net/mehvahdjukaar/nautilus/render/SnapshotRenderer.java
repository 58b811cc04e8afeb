package net.mehvahdjukaar.nautilus.render;

import com.mojang.blaze3d.ProjectionType;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.GpuTextureView;
import com.mojang.blaze3d.vertex.PoseStack;

import java.awt.image.BufferedImage;
import java.util.List;

import net.mehvahdjukaar.nautilus.NautilusMod;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ProjectionMatrixBuffer;

import org.joml.Matrix4f;

/**
 * The render thread's half of {@link SnapshotService}: draws each job's subject from a fixed ortho
 * camera into a square offscreen target, then reads it back as an image.
 *
 * Owns its target but not its lifecycle: the target is created on the first batch and disposed by
 * {@link #close()} when the service releases.
 */
final class SnapshotRenderer {

    /**
     * This is the depth range of the ortho volume; anything a subject draws outside -1000..1000 in
     * z is clipped.
     */
    private static final float Z_NEAR = -1000f;
    private static final float Z_FAR = 1000f;

    private TextureTarget target;
    private ProjectionMatrixBuffer projection;
    private Matrix4f orthoMatrix;
    private int size;

    /**
     * Draws the whole batch, leaving each job's image on the job. Render thread.
     *
     * A throw is caught per job, so one failing subject does not abort the rest of the batch; each
     * job restores the state it changed on its own.
     */
    void renderBatch(List<SnapshotService.Job> jobs, int cellPx) {
        RenderSystem.assertOnRenderThread();
        // Every job in a batch shares cellPx, so the target is sized once, before the loop.
        ensureTarget(cellPx);

        for (SnapshotService.Job job : jobs) {
            try {
                job.result = renderOne(job, cellPx);
                // The job fields start as null and false, so a job that throws keeps result null
                // and rendered false.
                job.rendered = job.result != null;
            } catch (Throwable t) {
                // Log only; the job is left without an image.
                NautilusMod.LOGGER.warn("Snapshot draw failed for {}", job.subject.identity(), t);
            }
        }
    }

    /** One cell, fully bracketed: a throw in here is this job's failure and this job's alone. */
    private BufferedImage renderOne(SnapshotService.Job job, int cellPx) {
        // Clear only what we own (color + depth); the projection and output overrides are restored below.
        RenderSystem.getDevice().createCommandEncoder().clearColorAndDepthTextures(
                target.getColorTexture(), 0, target.getDepthTexture(), 1.0);
        // The backup must precede the set so the finally block restores the caller's projection.
        RenderSystem.backupProjectionMatrix();
        RenderSystem.setProjectionMatrix(projection.getBuffer(orthoMatrix), ProjectionType.ORTHOGRAPHIC);
        GpuTextureView color = RenderSystem.outputColorTextureOverride;
        GpuTextureView depth = RenderSystem.outputDepthTextureOverride;
        RenderSystem.outputColorTextureOverride = target.getColorTextureView();
        RenderSystem.outputDepthTextureOverride = target.getDepthTextureView();
        try {
            job.subject.draw(new RenderSubject.Context(new PoseStack(), cellPx));
            // The batch is flushed before readback so buffered geometry reaches the target.
            Minecraft.getInstance().renderBuffers().bufferSource().endBatch();
            return GpuReadback.toImage(target.getColorTexture(), cellPx, cellPx);
        } finally {
            RenderSystem.outputColorTextureOverride = color;
            RenderSystem.outputDepthTextureOverride = depth;
            RenderSystem.restoreProjectionMatrix();
        }
    }

    private void ensureTarget(int cellPx) {
        if (this.projection == null) {
            this.projection = new ProjectionMatrixBuffer("nautilus snapshot");
        }
        // The ortho matrix is rebuilt together with the target, so it always matches the current
        // cellPx.
        if (this.target == null || this.size != cellPx) {
            if (this.target != null) this.target.destroyBuffers();
            this.size = cellPx;
            this.target = new TextureTarget("nautilus snapshot", cellPx, cellPx, true);
            // Screen-oriented ortho: x,y (0..cellPx) with y growing downward, z from Z_NEAR to Z_FAR.
            this.orthoMatrix = new Matrix4f().setOrtho(0, cellPx, cellPx, 0, Z_NEAR, Z_FAR);
        }
    }

    /** Disposes the reused target. Called when the service releases. Safe to call twice. */
    void close() {
        if (this.target != null) {
            this.target.destroyBuffers();
            this.target = null;
        }
        if (this.projection != null) {
            this.projection.close();
            this.projection = null;
        }
        // A null target and a size of 0 force a full rebuild on the next batch.
        this.orthoMatrix = null;
        this.size = 0;
    }
}
