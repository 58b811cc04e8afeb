// Stand-in for Minecraft's GpuTextureView (com.mojang.blaze3d, name kept in intermediary), written from the mod's calls.
package com.mojang.blaze3d.textures;

/** A view of a {@link GpuTexture}, as used for render target bindings. */
public class GpuTextureView implements AutoCloseable {

    private final GpuTexture texture;

    public GpuTextureView(GpuTexture texture) {
        this.texture = texture;
    }

    @Override
    public void close() {
    }
}
