// Stand-in for Minecraft's RenderSystem (com.mojang.blaze3d, name kept in intermediary), written from the mod's calls.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.textures.GpuTextureView;

import net.minecraft.class_10366;
import net.minecraft.class_8251;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;
import org.joml.Matrix4fStack;

/**
 * The global render state. Nothing is drawn: the state is held so that code which saves, sets and
 * restores it runs as it would in the game.
 */
public final class RenderSystem {

    /** The colour target draws go to instead of the main target, or null for the main target. */
    @Nullable public static GpuTextureView outputColorTextureOverride;
    /** The depth target draws go to instead of the main target, or null for the main target. */
    @Nullable public static GpuTextureView outputDepthTextureOverride;

    private static final GpuDevice DEVICE = new GpuDevice();
    private static final Matrix4fStack MODEL_VIEW = new Matrix4fStack(16);
    @Nullable private static Thread renderThread;

    @Nullable private static GpuBufferSlice projection;
    @Nullable private static class_10366 projectionType;
    @Nullable private static Matrix4f projectionMatrix;
    @Nullable private static class_8251 vertexSorting;
    @Nullable private static Object[] savedProjection;

    private static float fogStart;
    private static float fogEnd = 1.0F;
    private static final float[] SHADER_COLOR = {1.0F, 1.0F, 1.0F, 1.0F};

    private RenderSystem() {
    }

    /** Stand-in only: makes the calling thread the render thread (the client does this when it starts). */
    public static void initRenderThread() {
        renderThread = Thread.currentThread();
    }

    /** Throws unless called on the render thread (any thread passes before the client has started). */
    public static void assertOnRenderThread() {
        if (renderThread != null && Thread.currentThread() != renderThread) {
            throw new IllegalStateException("Rendersystem called from wrong thread");
        }
    }

    /**
     * This always returns a device. The game throws if it is called before the device is
     * initialised.
     */
    public static GpuDevice getDevice() {
        return DEVICE;
    }

    public static void setProjectionMatrix(GpuBufferSlice buffer, class_10366 type) {
        projection = buffer;
        projectionType = type;
    }

    public static void setProjectionMatrix(Matrix4f matrix, class_8251 sorting) {
        projectionMatrix = new Matrix4f(matrix);
        vertexSorting = sorting;
    }

    public static void backupProjectionMatrix() {
        savedProjection = new Object[]{projection, projectionType, projectionMatrix, vertexSorting};
    }

    public static void restoreProjectionMatrix() {
        if (savedProjection == null) return;
        projection = (GpuBufferSlice) savedProjection[0];
        projectionType = (class_10366) savedProjection[1];
        projectionMatrix = (Matrix4f) savedProjection[2];
        vertexSorting = (class_8251) savedProjection[3];
    }

    public static void setShaderFogStart(float start) {
        fogStart = start;
    }

    public static void setShaderFogEnd(float end) {
        fogEnd = end;
    }

    public static float getShaderFogStart() {
        return fogStart;
    }

    public static float getShaderFogEnd() {
        return fogEnd;
    }

    public static void setShaderColor(float r, float g, float b, float a) {
        SHADER_COLOR[0] = r;
        SHADER_COLOR[1] = g;
        SHADER_COLOR[2] = b;
        SHADER_COLOR[3] = a;
    }

    /** The live shader colour (r, g, b, a). */
    public static float[] getShaderColor() {
        return SHADER_COLOR;
    }

    public static Matrix4fStack getModelViewStack() {
        return MODEL_VIEW;
    }

    /** Would upload the model-view matrix to the shaders; there are none here. */
    public static void applyModelViewMatrix() {
    }
}
