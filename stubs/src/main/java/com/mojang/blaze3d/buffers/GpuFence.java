// Stand-in for Minecraft's GpuFence (com.mojang.blaze3d, name kept in intermediary), written from the mod's calls.
package com.mojang.blaze3d.buffers;

/** Signals when the commands before it are done; here they are done as they are recorded. */
public final class GpuFence implements AutoCloseable {

    /**
     * The timeout is ignored.
     */
    public boolean awaitCompletion(long timeoutNanos) {
        return true;
    }

    @Override
    public void close() {
    }
}
