// Stand-in for Minecraft's GpuTexture (com.mojang.blaze3d, name kept in intermediary), written from the mod's calls.
package com.mojang.blaze3d.textures;

/** A GPU texture: its label, format and size. It holds no pixels (nothing is drawn into it). */
public class GpuTexture implements AutoCloseable {

    private final String label;
    private final TextureFormat format;
    private final int width;
    private final int height;

    public GpuTexture(String label, TextureFormat format, int width, int height) {
        this.label = label;
        this.format = format;
        this.width = width;
        this.height = height;
    }

    public int getWidth(int mipLevel) {
        return Math.max(1, width >> mipLevel);
    }

    public int getHeight(int mipLevel) {
        return Math.max(1, height >> mipLevel);
    }

    public TextureFormat getFormat() {
        return format;
    }

    /**
     * This frees nothing here. The game's textures release GPU memory.
     */
    @Override
    public void close() {
    }
}
