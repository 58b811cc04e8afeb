package net.mehvahdjukaar.nautilus.render;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.nio.IntBuffer;
import java.util.List;

import net.mehvahdjukaar.nautilus.NautilusMod;
import net.minecraft.class_308;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_6367;
import net.minecraft.class_8251;

import org.joml.Matrix4f;
import org.joml.Matrix4fStack;
import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;

/**
 * Renders a batch of {@link SnapshotService.Job}s into one shared offscreen atlas: each job is drawn at
 * its grid cell under a scissor and a scaled pose, the atlas is read back once, and the cells are
 * sliced back out into images. Jobs of one size share a grid, so a grid is one pass.
 *
 * <p>Must be called on the render thread.
 */
final class SnapshotRenderer {
    /**
     * Bounds for the atlas side length that ensureAtlas clamps to.
     */
    private static final int MIN_ATLAS = 512;
    private static final int MAX_ATLAS = 2048;

    /**
     * The atlas, readback buffer and pixels array are created and dropped together; the last two
     * always hold atlasSize * atlasSize ints.
     */
    private class_6367 atlas;
    private int atlasSize;
    private IntBuffer readback;
    private int[] pixels;

    /** Renders all {@code jobs} (sharing {@code sizePx}) and fills each job's {@code result}. */
    void renderBatch(List<SnapshotService.Job> jobs, int sizePx) {
        RenderSystem.assertOnRenderThread();
        ensureAtlas(sizePx);
        // As many icons per pass as fit in the atlas; larger groups are split into several passes.
        int cols = atlasSize / sizePx;
        int perPass = cols * cols;
        for (int i = 0; i < jobs.size(); i += perPass) {
            renderPass(jobs.subList(i, Math.min(i + perPass, jobs.size())), sizePx, cols);
        }
    }

    private void renderPass(List<SnapshotService.Job> jobs, int sizePx, int cols) {
        class_310 mc = class_310.method_1551();
        // Fog and shader colour are captured here and put back in the finally block, so the pass
        // leaves them as it found them.
        float fogStart = RenderSystem.getShaderFogStart();
        float fogEnd = RenderSystem.getShaderFogEnd();
        float[] shaderColor = RenderSystem.getShaderColor().clone();

        RenderSystem.setShaderFogStart(2.1474836E09F);
        RenderSystem.setShaderFogEnd(2.1474836E09F);
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);

        // Clear the atlas to fully transparent and bind it as the draw target.
        atlas.method_1236(0f, 0f, 0f, 0f);
        atlas.method_1230(class_310.field_1703);
        atlas.method_1235(true);

        // The ortho maps one unit to one atlas pixel with y growing downward; the model-view stack
        // is pushed and set to identity, and both are undone in the finally block.
        RenderSystem.backupProjectionMatrix();
        RenderSystem.setProjectionMatrix(
                new Matrix4f().setOrtho(0, atlasSize, atlasSize, 0, -1000f, 1000f), class_8251.field_43361);
        Matrix4fStack matrices = RenderSystem.getModelViewStack();
        matrices.pushMatrix();
        matrices.identity();
        RenderSystem.applyModelViewMatrix();
        class_308.method_24211();

        try {
            class_332 gui = new class_332(mc, mc.method_22940().method_23000());
            // Subjects draw in a 16-unit space scaled up to the cell, e.g. 64px gives a scale of
            // 4.
            float scale = sizePx / 16f;
            for (int i = 0; i < jobs.size(); i++) {
                SnapshotService.Job job = jobs.get(i);
                // Cell i is laid out row by row: with cols 8 and sizePx 64, job 10 is col 2, row
                // 1, at x 128, y 64.
                int col = i % cols;
                int row = i / cols;
                int x = col * sizePx;
                int y = row * sizePx;
                // Scissor uses bottom-left origin; y is flipped to ortho top-left.
                RenderSystem.enableScissor(x, atlasSize - y - sizePx, sizePx, sizePx);
                gui.method_51448().method_22903();
                gui.method_51448().method_46416(x, y, 0);
                gui.method_51448().method_22905(scale, scale, 1f);
                try {
                    job.subject.draw(new RenderSubject.Context(gui, sizePx));
                    // Flush the buffered geometry while this cell's scissor is still active, so each cell
                    // keeps its own clipping.
                    gui.method_51452();
                    // Set only after the flush succeeds, so readbackAndSlice skips any cell whose
                    // draw or flush threw.
                    job.rendered = true;
                } catch (Throwable t) {
                    NautilusMod.LOGGER.warn("Snapshot draw failed for {}", job.subject.identity(), t);
                    // A throw skipped the flush — drop what was buffered so it can't leak into the next cell.
                    try { gui.method_51452(); } catch (Throwable ignored) {}
                } finally {
                    // Popped in finally so the pose stack stays balanced even when a draw throws.
                    gui.method_51448().method_22909();
                }
            }
            RenderSystem.disableScissor();
            readbackAndSlice(jobs, sizePx, cols);
        } finally {
            RenderSystem.disableScissor();
            matrices.popMatrix();
            RenderSystem.applyModelViewMatrix();
            RenderSystem.restoreProjectionMatrix();
            // Rebind the window buffer and restore state so the next frame is clean.
            mc.method_1522().method_1235(true);
            RenderSystem.setShaderFogStart(fogStart);
            RenderSystem.setShaderFogEnd(fogEnd);
            RenderSystem.setShaderColor(shaderColor[0], shaderColor[1], shaderColor[2], shaderColor[3]);
        }
    }

    private void readbackAndSlice(List<SnapshotService.Job> jobs, int sizePx, int cols) {
        GlStateManager._bindTexture(atlas.method_30277());
        // Resets the position to 0 so the read fills the buffer from the start on every pass.
        readback.clear();
        GL11.glGetTexImage(GL11.GL_TEXTURE_2D, 0, 0x80E1 /*GL_BGRA*/,
                GL12.GL_UNSIGNED_INT_8_8_8_8_REV, readback);
        readback.get(pixels);

        for (int i = 0; i < jobs.size(); i++) {
            SnapshotService.Job job = jobs.get(i);
            if (!job.rendered) continue; // failed draws get no result
            int col = i % cols;
            int row = i / cols;
            int x = col * sizePx;
            int y = row * sizePx;

            BufferedImage img = new BufferedImage(sizePx, sizePx, BufferedImage.TYPE_INT_ARGB);
            int[] out = ((DataBufferInt) img.getRaster().getDataBuffer()).getData();
            // GL reads bottom-left; flip vertically so the image matches UV space (row 0 = top).
            for (int yy = 0; yy < sizePx; yy++) {
                // Source row in the bottom-up readback, e.g. atlas 512, y 64, yy 0 reads row 447.
                int srcAbs = atlasSize - 1 - (y + yy);
                System.arraycopy(pixels, srcAbs * atlasSize + x, out, yy * sizePx, sizePx);
            }
            job.result = img;
        }
    }

    /**
     * The atlas only ever grows: a smaller later size reuses the existing one, and a larger one
     * replaces it through close().
     */
    private void ensureAtlas(int sizePx) {
        int needed = Math.clamp(class_3532.method_15339(sizePx), MIN_ATLAS, MAX_ATLAS);
        if (atlas == null || atlasSize < needed) {
            close();
            atlasSize = needed;
            atlas = new class_6367(atlasSize, atlasSize, true, class_310.field_1703);
            readback = BufferUtils.createIntBuffer(atlasSize * atlasSize);
            pixels = new int[atlasSize * atlasSize];
        }
    }

    /**
     * Idempotent. Setting atlasSize to 0 with atlas null makes the next ensureAtlas rebuild
     * everything.
     */
    void close() {
        if (atlas != null) {
            atlas.method_1238();
            atlas = null;
        }
        readback = null;
        pixels = null;
        atlasSize = 0;
    }
}
