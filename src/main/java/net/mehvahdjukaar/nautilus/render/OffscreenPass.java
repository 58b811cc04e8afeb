package net.mehvahdjukaar.nautilus.render;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.class_310;
import net.minecraft.class_6367;
import net.minecraft.class_8251;

import org.joml.Matrix4f;
import org.joml.Matrix4fStack;

/// Drives the global RenderSystem state a vanilla/GuiGraphics draw needs when recorded into an
/// off-screen FBO instead of the default framebuffer.
final class OffscreenPass
{
    /// Render `draw` into `target` with the given projection, the model-view set up by
    /// `setModelView`, vanilla fog pushed out of range and the lighting `setupLighting` selects.
    /// Everything mutated is restored afterwards.
    static <T> T run(class_6367 target, Matrix4f projection, class_8251 sorting,
                     Consumer<Matrix4fStack> setModelView, Runnable setupLighting, Supplier<T> draw)
    {
        return runRaw(target, () ->
        {
            // The huge start and end put vanilla fog beyond any drawn distance, so nothing in the
            // pass is fogged.
            RenderSystem.setShaderFogStart(2.1474836E9F);
            RenderSystem.setShaderFogEnd(2.1474836E9F);
            RenderSystem.setShaderColor(1F, 1F, 1F, 1F);
            // This projection is undone by the backup taken in runRaw.
            RenderSystem.setProjectionMatrix(projection, sorting);

            Matrix4fStack modelView = RenderSystem.getModelViewStack();
            setModelView.accept(modelView);
            RenderSystem.applyModelViewMatrix();

            setupLighting.run();
            return draw.get();
        });
    }

    /// As [#run] but leaves the inner body to establish whatever GL/matrix state it needs: just owns
    /// the bind + clear + matrix push/pop + guaranteed restore.
    static <T> T runRaw(class_6367 target, Supplier<T> draw)
    {
        class_310 mc = class_310.method_1551();
        float fogStart = RenderSystem.getShaderFogStart();
        float fogEnd = RenderSystem.getShaderFogEnd();
        // The clone keeps the saved colour intact even if the returned array is the one later
        // colour writes update.
        float[] shaderColor = RenderSystem.getShaderColor().clone();

        target.method_1236(0F, 0F, 0F, 0F);
        target.method_1230(class_310.field_1703); // ON_OSX
        target.method_1235(true);

        RenderSystem.backupProjectionMatrix();
        Matrix4fStack modelView = RenderSystem.getModelViewStack();
        // Pushed here and popped in finally, so setModelView may overwrite the top freely.
        modelView.pushMatrix();

        // The finally block restores state even when draw throws, so a failed pass never leaves
        // the projection, model-view or fog changed.
        try
        {
            return draw.get();
        }
        finally
        {
            modelView.popMatrix();
            RenderSystem.applyModelViewMatrix();
            RenderSystem.restoreProjectionMatrix();

            mc.method_1522().method_1235(true);

            RenderSystem.setShaderFogStart(fogStart);
            RenderSystem.setShaderFogEnd(fogEnd);
            RenderSystem.setShaderColor(shaderColor[0], shaderColor[1], shaderColor[2], shaderColor[3]);
        }
    }
}
