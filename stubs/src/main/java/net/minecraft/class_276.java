// Stand-in for Minecraft's RenderTarget (intermediary class_276), written from the mod's calls.
package net.minecraft;

import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.GpuTextureView;
import com.mojang.blaze3d.textures.TextureFormat;

import org.jetbrains.annotations.Nullable;

/** A colour texture and an optional depth texture that draws go to. */
public abstract class class_276 {

    private final String label;
    private final boolean useDepth;
    @Nullable private GpuTexture colorTexture;
    @Nullable private GpuTexture depthTexture;
    @Nullable private GpuTextureView colorView;
    @Nullable private GpuTextureView depthView;
    private final float[] clearColor = new float[4];

    protected class_276(String label, boolean useDepth) {
        this.label = label;
        this.useDepth = useDepth;
    }

    /** createBuffers: (re)creates the textures at the given size. */
    protected void method_1231(int width, int height) {
        method_1238();
        colorTexture = new GpuTexture(label + " / Color", TextureFormat.RGBA8, width, height);
        colorView = new GpuTextureView(colorTexture);
        if (useDepth) {
            depthTexture = new GpuTexture(label + " / Depth", TextureFormat.DEPTH32, width, height);
            depthView = new GpuTextureView(depthTexture);
        }
    }

    /** destroyBuffers */
    public void method_1238() {
        if (colorTexture != null) colorTexture.close();
        if (depthTexture != null) depthTexture.close();
        colorTexture = depthTexture = null;
        colorView = depthView = null;
    }

    /** getColorTexture */
    @Nullable
    public GpuTexture method_30277() {
        return colorTexture;
    }

    /** getDepthTexture */
    @Nullable
    public GpuTexture method_30278() {
        return depthTexture;
    }

    /** getColorTextureView */
    @Nullable
    public GpuTextureView method_71639() {
        return colorView;
    }

    /** getDepthTextureView */
    @Nullable
    public GpuTextureView method_71640() {
        return depthView;
    }

    /** setClearColor */
    public void method_1236(float r, float g, float b, float a) {
        clearColor[0] = r;
        clearColor[1] = g;
        clearColor[2] = b;
        clearColor[3] = a;
    }

    /** clear: the textures hold no pixels, so there is nothing to clear. */
    public void method_1230(boolean onOsx) {
    }

    /** bindWrite: draws would go here from now on. */
    public void method_1235(boolean setViewport) {
    }
}
