/*
 * Renders a BlockScene offscreen into a reusable render target and returns it as an ARGB
 * BufferedImage. It must run on the render thread: it saves fog and shader colour, installs the
 * camera's projection and view, draws each visible placement through the block render dispatcher,
 * reads the target back, and restores the saved state in a finally block. The target and readback
 * buffers are kept between calls and reallocated only when the clamped size changes, and close
 * releases them.
 */
package net.mehvahdjukaar.nautilus.render;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.nio.IntBuffer;

import net.minecraft.class_2464;
import net.minecraft.class_2680;
import net.minecraft.class_308;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_6367;
import net.minecraft.class_776;
import net.minecraft.class_8251;

import org.joml.Matrix4fStack;
import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;

final class SceneRenderer {

    // Upper bound on each side of the offscreen render target, in pixels.
    private static final int MAX_DIM = 1600;

    private class_6367 target;
    private int width;
    private int height;
    private IntBuffer readback;
    private int[] pixels;

    /**
     * Width and height are clamped to 16..MAX_DIM, so a 2000×10 request renders at 1600×16.
     */
    BufferedImage render(BlockScene scene, SceneCamera camera, SceneSlice slice, int w, int h) {
        RenderSystem.assertOnRenderThread();

        w = Math.clamp(w, 16, MAX_DIM);
        h = Math.clamp(h, 16, MAX_DIM);
        ensureTarget(w, h);

        class_310 mc = class_310.method_1551();
        float fogStart = RenderSystem.getShaderFogStart();
        float fogEnd = RenderSystem.getShaderFogEnd();
        float[] shaderColor = RenderSystem.getShaderColor().clone();

        // Fog start and end are pushed out to Integer.MAX_VALUE so the preview is not fogged; the
        // saved values come back in finally.
        RenderSystem.setShaderFogStart(Integer.MAX_VALUE);
        RenderSystem.setShaderFogEnd(Integer.MAX_VALUE);
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        target.method_1236(0, 0, 0, 0);
        target.method_1230(class_310.field_1703);
        target.method_1235(true);

        RenderSystem.backupProjectionMatrix();
        // Uses the clamped sizes, so the aspect matches the target, not the request.
        RenderSystem.setProjectionMatrix(camera.projection((float) w / h),
                class_8251.field_43360);
        Matrix4fStack modelView = RenderSystem.getModelViewStack();
        // The pushed matrix is overwritten with the camera view and popped in finally.
        modelView.pushMatrix();
        modelView.set(camera.view());
        RenderSystem.applyModelViewMatrix();

        class_308.method_24211();
        RenderSystem.enableDepthTest();
        try {
            class_4587 pose = new class_4587();
            class_4597.class_4598 buffers = mc.method_22940().method_23000();
            class_776 dispatcher = mc.method_1541();

            for (BlockScene.Placement p : scene.blocks()) {
                class_2680 state = p.state();
                // Placements whose method_26217 is field_11455 and positions rejected by the slice
                // are not drawn.
                if (state.method_26217() == class_2464.field_11455) continue;
                if (!slice.test(p.pos())) continue;

                // Pushed and popped per block so translations do not accumulate between
                // placements.
                pose.method_22903();
                pose.method_46416(p.pos().method_10263(), p.pos().method_10264(), p.pos().method_10260());
                dispatcher.method_3353(state, pose, buffers, 15728880, class_4608.field_21444);
                pose.method_22909();
            }

            // Must happen before readImage, which reads whatever the target holds at that point.
            buffers.method_22993();
            return readImage(w, h);
        } finally {
            modelView.popMatrix();
            RenderSystem.applyModelViewMatrix();
            RenderSystem.restoreProjectionMatrix();
            // Rebinds the client's method_1522 target so later drawing does not land in the
            // preview target.
            mc.method_1522().method_1235(true);
            RenderSystem.setShaderFogStart(fogStart);
            RenderSystem.setShaderFogEnd(fogEnd);
            RenderSystem.setShaderColor(shaderColor[0], shaderColor[1], shaderColor[2], shaderColor[3]);
        }
    }

    /**
     * GL_BGRA with UNSIGNED_INT_8_8_8_8_REV yields ints in the same ARGB layout as TYPE_INT_ARGB.
     * Rows are flipped because GL textures start at the bottom: with h = 16, output row 0 copies
     * source row 15.
     */
    private BufferedImage readImage(int w, int h) {
        GlStateManager._bindTexture(target.method_30277());
        readback.clear();
        GL11.glGetTexImage(GL11.GL_TEXTURE_2D, 0, GL12.GL_BGRA, GL12.GL_UNSIGNED_INT_8_8_8_8_REV, readback);
        readback.get(pixels, 0, w * h);

        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        int[] dst = ((DataBufferInt) image.getRaster().getDataBuffer()).getData();
        for (int row = 0; row < h; row++) {
            int srcRow = h - 1 - row;
            System.arraycopy(pixels, srcRow * w, dst, row * w, w);
        }
        return image;
    }

    /**
     * Keeps the existing target when the size is unchanged; otherwise the old one is released
     * first.
     */
    private void ensureTarget(int w, int h) {
        if (target == null || width != w || height != h) {
            close();
            width = w;
            height = h;
            target = new class_6367(w, h, true, class_310.field_1703);
            readback = BufferUtils.createIntBuffer(w * h);
            pixels = new int[w * h];
        }
    }

    /**
     * Leaves target null, so calling it twice does nothing more and the next render reallocates.
     */
    void close() {
        if (target != null) {
            target.method_1238();
            target = null;
        }
        readback = null;
        pixels = null;
        width = 0;
        height = 0;
    }
}
