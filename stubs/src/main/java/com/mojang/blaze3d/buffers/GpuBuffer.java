// Stand-in for Minecraft's GpuBuffer (com.mojang.blaze3d, name kept in intermediary), written from the mod's calls.
package com.mojang.blaze3d.buffers;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.jetbrains.annotations.Nullable;

/** A GPU buffer, held as a plain byte buffer in memory. */
public class GpuBuffer implements AutoCloseable {

    @Nullable private final String label;
    private final int usage;
    private final ByteBuffer data;
    private boolean closed;

    public GpuBuffer(@Nullable String label, int usage, long size) {
        if (size < 0 || size > Integer.MAX_VALUE) throw new IllegalArgumentException("Buffer size out of range: " + size);
        this.label = label;
        this.usage = usage;
        this.data = ByteBuffer.allocateDirect((int) size).order(ByteOrder.nativeOrder());
    }

    /** Stand-in only: the bytes this buffer holds. */
    public ByteBuffer storage() {
        return data;
    }

    @Override
    public void close() {
        // This only marks the buffer closed. The bytes stay readable, unlike a freed GPU buffer.
        closed = true;
    }

    /** A mapped range of a buffer. */
    public interface MappedView extends AutoCloseable {
        ByteBuffer data();

        @Override
        default void close() {
        }
    }
}
