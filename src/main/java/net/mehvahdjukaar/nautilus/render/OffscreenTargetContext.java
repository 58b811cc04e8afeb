package net.mehvahdjukaar.nautilus.render;

import net.minecraft.class_276;

import org.jetbrains.annotations.Nullable;

/**
 * Ambient handle to the off-screen render target an {@link OffscreenContent} preview
 * renders into.
 */
public final class OffscreenTargetContext {

    /**
     * A single static slot, not per thread. A nested begin replaces the outer target, and the
     * inner end clears it for both.
     */
    @Nullable
    private static class_276 current;

    /** Binds {@code target} as the current off-screen target. */
    public static void begin(class_276 target) {
        current = target;
    }

    /** Clears the current off-screen target. */
    public static void end() {
        current = null;
    }

    /** The bound off-screen target, or {@code null} if none is bound. */
    @Nullable
    public static class_276 current() {
        return current;
    }
}
