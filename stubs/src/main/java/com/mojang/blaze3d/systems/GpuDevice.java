// Stand-in for Minecraft's GpuDevice (com.mojang.blaze3d, name kept in intermediary), written from the mod's calls.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.buffers.GpuBuffer;

import java.util.function.Supplier;

import org.jetbrains.annotations.Nullable;

/** The graphics device. Its buffers are plain byte buffers in memory. */
public final class GpuDevice {

    GpuDevice() {
    }

    /** A zero-filled buffer of {@code size} bytes. */
    public GpuBuffer createBuffer(@Nullable Supplier<String> label, int usage, long size) {
        return new GpuBuffer(label == null ? null : label.get(), usage, size);
    }

    public CommandEncoder createCommandEncoder() {
        return new CommandEncoder();
    }
}
