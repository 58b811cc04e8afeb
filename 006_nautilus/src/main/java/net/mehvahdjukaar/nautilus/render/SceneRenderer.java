package net.mehvahdjukaar.nautilus.render;

import com.mojang.blaze3d.ProjectionType;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.platform.Lighting;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.GpuTextureView;
import com.mojang.blaze3d.vertex.PoseStack;

import java.awt.image.BufferedImage;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.ProjectionMatrixBuffer;
import net.minecraft.client.renderer.block.BlockModelRenderState;
import net.minecraft.client.renderer.block.BlockStateModelSet;
import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.client.renderer.block.dispatch.BlockStateModelPart;
import net.minecraft.client.renderer.feature.FeatureRenderDispatcher;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;

/**
 * The render thread's half of a scene preview. Draws the blocks with the game's own block-model
 * pipeline into a reused offscreen target, honouring the slice, and reads the result back as an image.
 *
 * One target, sized to fit the viewport (capped at {@link #MAX_DIM}), re-allocated only when the
 * requested size changes. It is disposed by {@link #close()}.
 */
final class SceneRenderer {

    /** Hard cap on an offscreen target's long edge; larger requests are scaled down, aspect kept. */
    static private final int MAX_DIM = 1600;
    /** Shared identity transform handed to {@code setupModel} for every block. */
    static private final Matrix4f IDENTITY = new Matrix4f();

    private final SceneGizmoRenderer gizmoRenderer = new SceneGizmoRenderer();
    private final BlockModelRenderState blockRenderState = new BlockModelRenderState();
    @Nullable private TextureTarget target;
    @Nullable private ProjectionMatrixBuffer projectionBuffer;
    private int width;
    private int height;

    /** Renders {@code scene} with {@code camera} into an image sized to fit {@code w}×{@code h}
     *  (capped at {@link #MAX_DIM}, aspect kept, at least 16 px per side). Render thread only. */
    BufferedImage render(BlockScene scene, SceneCamera camera, SceneSlice slice, SceneGizmos gizmos, int w, int h) {
        RenderSystem.assertOnRenderThread();
        int reqW = Math.max(w, 1);
        int reqH = Math.max(h, 1);
        // Scaling only ever shrinks. For example, 3200×1800 gives scale = 1600 / 3200 = 0.5 and
        // becomes 1600×900, while 800×600 stays 800×600.
        float scale = Math.min(1f, MAX_DIM / (float) Math.max(reqW, reqH));
        // The 16 px floor is applied after scaling, so a zero or negative request yields 16×16. A
        // thin request such as 3200×10 becomes 1600×16, which bends the aspect.
        w = Math.max(16, Math.round(reqW * scale));
        h = Math.max(16, Math.round(reqH * scale));
        // The target is rebuilt whenever the size differs from the last call, so alternating sizes
        // reallocate every time.
        ensureTarget(w, h);
        Minecraft mc = Minecraft.getInstance();

        // Clear only what we own: color + depth.
        RenderSystem.getDevice().createCommandEncoder().clearColorAndDepthTextures(
                target.getColorTexture(), 0, target.getDepthTexture(), 1.0);
        // The backup must precede setProjectionMatrix so the finally block hands the caller's
        // projection back.
        RenderSystem.backupProjectionMatrix();
        // The aspect comes from the clamped size, so it matches the target rather than the
        // request.
        RenderSystem.setProjectionMatrix(projectionBuffer.getBuffer(camera.projection(w / (float) h)),
                ProjectionType.PERSPECTIVE);

        mc.gameRenderer.getLighting().setupFor(Lighting.Entry.LEVEL);
        // The caller's overrides are saved, null or not, and the finally block restores them even
        // when a draw or the readback throws.
        GpuTextureView color = RenderSystem.outputColorTextureOverride;
        GpuTextureView depth = RenderSystem.outputDepthTextureOverride;
        RenderSystem.outputColorTextureOverride = target.getColorTextureView();
        RenderSystem.outputDepthTextureOverride = target.getDepthTextureView();
        try {
            PoseStack pose = new PoseStack();
            pose.mulPose(camera.view());
            MultiBufferSource.BufferSource buffers = mc.renderBuffers().bufferSource();
            FeatureRenderDispatcher features = mc.gameRenderer.getFeatureRenderDispatcher();

            BlockStateModelSet models = mc.getModelManager().getBlockStateModelSet();
            for (BlockScene.Placement p : scene.blocks()) {
                BlockState state = p.state();
                // Invisible blocks are skipped before the slice test; they would submit nothing
                // anyway.
                if (state.getRenderShape() == RenderShape.INVISIBLE) continue;
                if (!slice.test(p.pos())) continue;
                // Push and pop keep each translation local, so after the loop the pose holds only
                // the view for the gizmos.
                pose.pushPose();
                pose.translate(p.pos().getX(), p.pos().getY(), p.pos().getZ());
                submitBlock(models, features, pose, state, p.tint());
                pose.popPose();
            }
            // Draws every feature submitted above, including the block models.
            features.renderAllFeatures();

            gizmoRenderer.draw(pose, scene, camera, slice, gizmos, h, buffers);
            // The batch must end before readback, or buffered gizmo geometry would be missing from
            // the image.
            buffers.endBatch();
            // Readback uses the clamped size, which is the target's actual size.
            return GpuReadback.toImage(target.getColorTexture(), w, h);
        } finally {
            RenderSystem.outputColorTextureOverride = color;
            RenderSystem.outputDepthTextureOverride = depth;
            RenderSystem.restoreProjectionMatrix();
        }
    }

    /** Renders arbitrary content into this renderer's own offscreen target, sized the same way as
     *  {@link #render}. The content sizes itself to {@code w}x{@code h}. Render thread only. */
    BufferedImage renderContent(int w, int h, OffscreenContent content) {
        RenderSystem.assertOnRenderThread();
        int reqW = Math.max(w, 1);
        int reqH = Math.max(h, 1);
        float scale = Math.min(1f, MAX_DIM / (float) Math.max(reqW, reqH));
        w = Math.max(16, Math.round(reqW * scale));
        h = Math.max(16, Math.round(reqH * scale));
        ensureTarget(w, h);
        RenderSystem.getDevice().createCommandEncoder().clearColorAndDepthTextures(
                target.getColorTexture(), 0, target.getDepthTexture(), 1.0);
        // Save what we swap, then put the same values back afterwards.
        RenderSystem.backupProjectionMatrix();
        GpuTextureView color = RenderSystem.outputColorTextureOverride;
        GpuTextureView depth = RenderSystem.outputDepthTextureOverride;
        RenderSystem.outputColorTextureOverride = target.getColorTextureView();
        RenderSystem.outputDepthTextureOverride = target.getDepthTextureView();
        // Registers our target as the current offscreen destination while the content renders.
        OffscreenTargetContext.begin(target);
        try {
            // The content receives the clamped size, not the requested one.
            content.render(w, h);
            return GpuReadback.toImage(target.getColorTexture(), w, h);
        } finally {
            // The context ends before the overrides are restored, the reverse of the setup order.
            OffscreenTargetContext.end();
            RenderSystem.outputColorTextureOverride = color;
            RenderSystem.outputDepthTextureOverride = depth;
            RenderSystem.restoreProjectionMatrix();
        }
    }

    private void submitBlock(BlockStateModelSet models, FeatureRenderDispatcher features,
                             PoseStack pose, BlockState state, @Nullable BlockTint tint) {
        BlockStateModel model = models.get(state);
        // The render state is reused for every block, so the previous block's tint must be cleared
        // here or it would carry over.
        blockRenderState.tintLayers().clear();
        List<BlockStateModelPart> parts = blockRenderState.setupModel(IDENTITY, model.hasMaterialFlag(1));
        // The random source is seeded from the state's hash, so the same state picks the same
        // model parts on every render.
        model.collectParts(blockRenderState.scratchRandomSource(state.hashCode()), parts);
        // With no parts nothing is submitted; the tint layers are already cleared for the next
        // block.
        if (parts.isEmpty()) return;

        // -1 means untinted; only a real tint adds a layer.
        int argb = tint == null ? -1 : tint.color(state, 0);
        if (argb != -1) blockRenderState.tintLayers().add(argb);
        blockRenderState.submit(pose, features.getSubmitNodeStorage(), 15728880, OverlayTexture.NO_OVERLAY, 0);
    }

    private void ensureTarget(int w, int h) {
        // The projection buffer is created once and kept across resizes; only the target depends
        // on the size.
        if (this.projectionBuffer == null) {
            this.projectionBuffer = new ProjectionMatrixBuffer("nautilus scene");
        }
        if (this.target == null || this.width != w || this.height != h) {
            // The old target's buffers are destroyed before the reference is replaced.
            if (this.target != null) this.target.destroyBuffers();
            this.width = w;
            this.height = h;
            this.target = new TextureTarget("nautilus scene", w, h, true);
        }
    }

    /** Disposes the reused target and projection buffer. Safe to call repeatedly. */
    void close() {
        if (this.target != null) {
            this.target.destroyBuffers();
            this.target = null;
        }
        if (this.projectionBuffer != null) {
            this.projectionBuffer.close();
            this.projectionBuffer = null;
        }
        // Zeroing the size together with a null target forces a fresh allocation on the next
        // render.
        this.width = 0;
        this.height = 0;
    }
}
