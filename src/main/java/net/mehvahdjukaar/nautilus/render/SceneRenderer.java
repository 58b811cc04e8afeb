/*
 * Turns a block scene or arbitrary offscreen content into a BufferedImage on the render thread.
 * Both entry points clamp the requested size, reuse one offscreen target that is rebuilt only when
 * the size changes, and clear it. They then point the render system's projection and output
 * textures at that target, draw, read the pixels back, and restore the previous projection and
 * overrides in a finally block. close frees the target and projection buffer so the next render
 * allocates fresh ones.
 */
package net.mehvahdjukaar.nautilus.render;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.GpuTextureView;

import java.awt.image.BufferedImage;

import net.minecraft.class_10366;
import net.minecraft.class_1087;
import net.minecraft.class_11286;
import net.minecraft.class_1921;
import net.minecraft.class_2464;
import net.minecraft.class_2680;
import net.minecraft.class_308;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_4696;
import net.minecraft.class_6367;
import net.minecraft.class_776;
import net.minecraft.class_778;

/**
 * Renders a {@link BlockScene} to a {@link BufferedImage} with a real camera matrix and emits the
 * {@link SceneGizmos} annotation overlays.
 *
 * <p>GL-touching; called on the render thread via {@link SceneRenderService}.
 */
final class SceneRenderer {

    /** Upper bound for the long edge of a rendered frame, in pixels. */
    private static final int MAX_DIM = 1600;

    private final SceneGizmoRenderer gizmoRenderer = new SceneGizmoRenderer();

    /**
     * Offscreen colour and depth target shared by every frame; width and height record its current
     * size so ensureTarget can tell when to rebuild it.
     */
    private class_6367 target;
    private class_11286 projectionBuffer;
    private int width, height;

    /**
     * Renders {@code scene} from {@code camera}, with {@code gizmos} drawn over it.
     *
     * <p>The long edge is scaled down to at most {@value #MAX_DIM} px, keeping the aspect ratio; each edge is at
     * least 16 px.
     */
    BufferedImage render(BlockScene scene, SceneCamera camera, SceneSlice slice, SceneGizmos gizmos, int w, int h) {
        RenderSystem.assertOnRenderThread();
        int reqW = Math.max(w, 1);
        int reqH = Math.max(h, 1);
        // For example, 3200x800 gives scale 0.5 and a 1600x400 frame, while 10x5 keeps scale 1 and
        // becomes 16x16, since the 16 px floor applies to each edge separately.
        float scale = Math.min(1f, MAX_DIM / (float) Math.max(reqW, reqH));
        w = Math.max(16, Math.round(reqW * scale));
        h = Math.max(16, Math.round(reqH * scale));
        ensureTarget(w, h);
        class_310 mc = class_310.method_1551();

        // Colour is cleared to 0 and depth to 1.0, so nothing from the previous frame survives in
        // the reused target.
        RenderSystem.getDevice().createCommandEncoder()
                .clearColorAndDepthTextures(target.method_30277(), 0, target.method_30278(), 1.0);

        // Paired with restoreProjectionMatrix in the finally block, so the caller's projection
        // comes back even if drawing throws.
        RenderSystem.backupProjectionMatrix();
        RenderSystem.setProjectionMatrix(
                projectionBuffer.method_71123(camera.projection((float) w / h)),
                class_10366.field_54953);
        mc.field_1773.method_71114().method_71034(class_308.class_11274.field_60025);

        // The current overrides are saved rather than reset to null, so a caller that had its own
        // overrides gets them back.
        GpuTextureView prevColor = RenderSystem.outputColorTextureOverride;
        GpuTextureView prevDepth = RenderSystem.outputDepthTextureOverride;
        RenderSystem.outputColorTextureOverride = target.method_71639();
        RenderSystem.outputDepthTextureOverride = target.method_71640();
        try {
            class_4587 pose = new class_4587();
            pose.method_34425(camera.view());
            class_4597.class_4598 buffers = mc.method_22940().method_23000();
            class_776 dispatcher = mc.method_1541();

            for (BlockScene.Placement p : scene.blocks()) {
                class_2680 state = p.state();
                // Placements whose render shape is field_11455, or that fall outside the slice,
                // are skipped before any pose push, so the stack stays balanced.
                if (state.method_26217() == class_2464.field_11455 || !slice.test(p.pos())) continue;
                // Push and pop around each block keep the translation local; without them the
                // offsets would add up across placements.
                pose.method_22903();
                pose.method_46416(p.pos().method_10263(), p.pos().method_10264(), p.pos().method_10260());
                if (p.tint() != null) {
                    renderTinted(dispatcher, pose, buffers, state, p.tint());
                } else {
                    // full-bright light, no overlay
                    dispatcher.method_3353(state, pose, buffers, 15728880, class_4608.field_21444);
                }
                pose.method_22909();
            }

            // Gizmos reuse the pose, which by now holds only the view matrix, and get the clamped
            // height h.
            gizmoRenderer.draw(pose, scene, camera, slice, gizmos, h, buffers);
            // Buffered geometry has to be flushed into the target before readback, or the image
            // would miss it.
            buffers.method_22993();
            return GpuReadback.toImage(target.method_30277(), w, h);
        } finally {
            RenderSystem.outputColorTextureOverride = prevColor;
            RenderSystem.outputDepthTextureOverride = prevDepth;
            RenderSystem.restoreProjectionMatrix();
        }
    }

    /**
     * Renders arbitrary content into this renderer's target, seeding the {@link OffscreenTargetContext} with it
     * for the duration of the draw. Size is clamped as in {@link #render}.
     */
    BufferedImage renderContent(int w, int h, OffscreenContent content) {
        RenderSystem.assertOnRenderThread();
        int reqW = Math.max(w, 1);
        int reqH = Math.max(h, 1);
        float scale = Math.min(1f, MAX_DIM / (float) Math.max(reqW, reqH));
        w = Math.max(16, Math.round(reqW * scale));
        h = Math.max(16, Math.round(reqH * scale));
        ensureTarget(w, h);

        RenderSystem.getDevice().createCommandEncoder()
                .clearColorAndDepthTextures(target.method_30277(), 0, target.method_30278(), 1.0);

        // Nothing sets a projection here, but the backup still lets restoreProjectionMatrix undo
        // any projection the content sets.
        RenderSystem.backupProjectionMatrix();
        GpuTextureView prevColor = RenderSystem.outputColorTextureOverride;
        GpuTextureView prevDepth = RenderSystem.outputDepthTextureOverride;
        RenderSystem.outputColorTextureOverride = target.method_71639();
        RenderSystem.outputDepthTextureOverride = target.method_71640();
        // The context is opened just before the draw and closed in the finally block, so it never
        // outlives one renderContent call.
        OffscreenTargetContext.begin(target);
        try {
            content.render(w, h);
            return GpuReadback.toImage(target.method_30277(), w, h);
        } finally {
            OffscreenTargetContext.end();
            RenderSystem.outputColorTextureOverride = prevColor;
            RenderSystem.outputDepthTextureOverride = prevDepth;
            RenderSystem.restoreProjectionMatrix();
        }
    }

    private static void renderTinted(class_776 dispatcher, class_4587 pose,
                                     class_4597.class_4598 buffers, class_2680 state, BlockTint tint) {
        // Fully opaque white skips the tinting path and draws like an untinted block. Otherwise
        // the alpha byte is ignored, so 0xFF3366CC gives r=0.2, g=0.4, b=0.8, with the same light
        // and overlay values as the plain path.
        int argb = tint.color(state, 0);
        if (argb == 0xFFFFFFFF) {
            dispatcher.method_3353(state, pose, buffers, 15728880, class_4608.field_21444);
            return;
        }
        class_1087 model = dispatcher.method_3349(state);
        float r = ((argb >> 16) & 0xFF) / 255f;
        float g = ((argb >> 8) & 0xFF) / 255f;
        float b = (argb & 0xFF) / 255f;
        class_1921 renderType = class_4696.method_23683(state);
        class_778.method_3367(pose.method_23760(), buffers.method_73477(renderType), model, r, g, b,
                15728880, class_4608.field_21444);
    }

    private void ensureTarget(int w, int h) {
        // The projection buffer is created once and kept across size changes; only the target
        // depends on the size.
        if (projectionBuffer == null) {
            projectionBuffer = new class_11286("nautilus scene");
        }
        if (target == null || width != w || height != h) {
            // The old target is freed before it is replaced, so a size change does not leave its
            // GPU textures allocated.
            if (target != null) target.method_1238();
            width = w;
            height = h;
            target = new class_6367("nautilus scene", w, h, true);
        }
    }

    /**
     * Nulling the fields and zeroing the size makes the next render rebuild both resources. A
     * second call finds nothing left to free.
     */
    void close() {
        if (target != null) {
            target.method_1238();
            target = null;
        }
        if (projectionBuffer != null) {
            projectionBuffer.close();
            projectionBuffer = null;
        }
        width = height = 0;
    }
}
