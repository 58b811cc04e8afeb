// Stand-in for Minecraft's PerspectiveProjectionMatrixBuffer (intermediary class_11286), written from the mod's calls.
package net.minecraft;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.buffers.GpuBufferSlice;

import org.joml.Matrix4f;

/** A projection matrix, written into a buffer. */
public class class_11286 implements AutoCloseable {

    private final GpuBuffer buffer;

    public class_11286(String label) {
        this.buffer = new GpuBuffer(label, 0, 64);
    }

    /** getBuffer */
    public GpuBufferSlice method_71123(Matrix4f projection) {
        projection.get(0, buffer.storage());
        return new GpuBufferSlice(buffer, 0, 64);
    }

    @Override
    public void close() {
        buffer.close();
    }
}
