// Stand-in for Minecraft's CachedOrthoProjectionMatrixBuffer (intermediary class_11278), written from the mod's calls.
package net.minecraft;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.buffers.GpuBufferSlice;

import org.joml.Matrix4f;

/** An orthographic projection for a screen-sized area, written into a buffer. */
public class class_11278 implements AutoCloseable {

    private final GpuBuffer buffer;
    private final float zNear;
    private final float zFar;
    private final boolean invertY;

    public class_11278(String label, float zNear, float zFar, boolean invertY) {
        this.buffer = new GpuBuffer(label, 0, 64);
        this.zNear = zNear;
        this.zFar = zFar;
        this.invertY = invertY;
    }

    /** getBuffer: the projection of a {@code width} x {@code height} area (y down when inverted). */
    public GpuBufferSlice method_71092(float width, float height) {
        // Rewrites the matrix on every call; the game's caches it per size.
        new Matrix4f().setOrtho(0.0F, width, invertY ? height : 0.0F, invertY ? 0.0F : height, zNear, zFar)
                .get(0, buffer.storage());
        return new GpuBufferSlice(buffer, 0, 64);
    }

    @Override
    public void close() {
        buffer.close();
    }
}
