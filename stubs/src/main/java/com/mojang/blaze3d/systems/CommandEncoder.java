// Stand-in for Minecraft's CommandEncoder (com.mojang.blaze3d, name kept in intermediary), written from the mod's calls.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.buffers.GpuFence;
import com.mojang.blaze3d.textures.GpuTexture;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.jetbrains.annotations.Nullable;

/**
 * Records GPU commands. Textures here hold no pixels (nothing is drawn), so clears change nothing
 * and a copy leaves the target buffer as it was: a readback yields an empty (all zero) image.
 */
public final class CommandEncoder {

    CommandEncoder() {
    }

    public void clearColorAndDepthTextures(GpuTexture color, int clearColor, @Nullable GpuTexture depth, double clearDepth) {
    }

    /** Copies {@code source} into {@code destination}; the copy is done at once, so {@code onDone} runs here. */
    public void copyTextureToBuffer(GpuTexture source, GpuBuffer destination, long offset, Runnable onDone, int mipLevel) {
        // offset and mipLevel are ignored here. The game copies that mip level at offset.
        onDone.run();
    }

    /** A view of the buffer's bytes, in native order. */
    public GpuBuffer.MappedView mapBuffer(GpuBuffer buffer, boolean read, boolean write) {
        ByteBuffer data = buffer.storage().duplicate().order(ByteOrder.nativeOrder());
        return () -> data;
    }

    /** Commands complete as they are recorded, so the fence is already signalled. */
    public GpuFence createFence() {
        return new GpuFence();
    }
}
