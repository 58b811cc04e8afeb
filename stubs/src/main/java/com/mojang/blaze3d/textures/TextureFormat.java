// Stand-in for Minecraft's TextureFormat (com.mojang.blaze3d, name kept in intermediary), written from the mod's calls.
package com.mojang.blaze3d.textures;

/** Pixel formats of {@link GpuTexture}, with the bytes each pixel takes. */
public enum TextureFormat {
    RGBA8(4),
    DEPTH32(4);

    private final int pixelSize;

    TextureFormat(int pixelSize) {
        this.pixelSize = pixelSize;
    }

    public int pixelSize() {
        return pixelSize;
    }
}
