// Stand-in for Minecraft's GpuBufferSlice (com.mojang.blaze3d, name kept in intermediary), written from the mod's calls.
package com.mojang.blaze3d.buffers;

/** A byte range of a {@link GpuBuffer}. */
public record GpuBufferSlice(GpuBuffer buffer, long offset, long length) {
}
