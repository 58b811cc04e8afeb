package net.mehvahdjukaar.nautilus.render;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.buffers.GpuFence;
import com.mojang.blaze3d.systems.CommandEncoder;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.GpuTexture;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.nio.ByteBuffer;

import org.lwjgl.opengl.GL11;

/**
 * Downloads a texture's color buffer and swizzles it to AWT {@link BufferedImage#TYPE_INT_ARGB}.
 * Pixels are read as packed 0xAABBGGRR ints and unpacked here to 0xAARRGGBB.
 */
final class GpuReadback {

    /**
     * Downloads the color buffer of a texture into an AWT {@link BufferedImage#TYPE_INT_ARGB}.
     * Blocks until the GPU-to-CPU copy lands.
     */
    static BufferedImage toImage(GpuTexture texture, int width, int height) {
        // A TYPE_INT_ARGB image is backed by a DataBufferInt, so writing its array fills the image
        // without a copy.
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        int[] dst = ((DataBufferInt) image.getRaster().getDataBuffer()).getData();
        download(texture, width, height, dst);
        return image;
    }

    /**
     * Downloads the color buffer of a texture into a caller-owned {@code width * height} buffer,
     * swizzled to 0xAARRGGBB. The readback buffer is allocated and discarded per call.
     */
    static void download(GpuTexture texture, int width, int height, int[] dst) {
        // The texture format sets both the buffer size and the per-pixel stride of the read loop.
        int pixelSize = texture.getFormat().pixelSize();
        CommandEncoder encoder = RenderSystem.getDevice().createCommandEncoder();
        // The readback buffer is closed when this block exits, even on failure.
        try (GpuBuffer buffer = RenderSystem.getDevice().createBuffer(
                () -> "Nautilus snapshot readback", 9,
                (long) width * height * pixelSize)) {
            encoder.copyTextureToBuffer(texture, buffer, 0L, () -> {
            }, 0);
            GpuFence fence = encoder.createFence();
            GL11.glFlush(); // ensure the submitted copy reaches the driver before we wait on it
            try {
                // The wait is in one-second slices and has no limit, so this returns only once the
                // fence completes.
                while (!fence.awaitCompletion(1_000_000_000L)) {
                }
            } finally {
                // The fence is closed even if waiting throws.
                fence.close();
            }
            // The buffer is mapped only after the fence completes, so the copy has fully landed.
            try (GpuBuffer.MappedView view = encoder.mapBuffer(buffer, true, false)) {
                ByteBuffer data = view.data();
                for (int y = 0; y < height; y++) {
                    int srcRow = height - 1 - y; // GL origin is bottom-left; flip to AWT top-left
                    for (int x = 0; x < width; x++) {
                        // Row-major byte offset. With width 4, pixel x=1 of source row 2 starts at
                        // (1 + 8) × 4 = 36.
                        int abgr = data.getInt((x + srcRow * width) * pixelSize);
                        int a = (abgr >>> 24) & 0xFF;
                        int b = (abgr >>> 16) & 0xFF;
                        int g = (abgr >>> 8) & 0xFF;
                        int r = abgr & 0xFF;
                        // Red moves from the low byte to bits 16-23 and blue the other way; alpha
                        // and green stay. ABGR 0xFF0000FF becomes 0xFFFF0000. dst must hold at
                        // least width * height ints.
                        dst[y * width + x] = (a << 24) | (r << 16) | (g << 8) | b;
                    }
                }
            }
        }
    }
}
