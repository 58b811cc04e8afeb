package net.mehvahdjukaar.nautilus.render;

import com.mojang.blaze3d.pipeline.RenderTarget;

import org.jetbrains.annotations.Nullable;

/**
 * Holds the {@link RenderTarget} of the offscreen render pass currently in progress, set by
 * {@link #begin(RenderTarget)} and cleared by {@link #end()}.
 */
public final class OffscreenTargetContext {
    @Nullable
    private static RenderTarget current;

    /**
     * Not a stack: a nested begin overwrites the outer target and end() clears it outright.
     */
    public static void begin(RenderTarget target) {
        current = target;
    }

    public static void end() {
        current = null;
    }

    /**
     * The active offscreen target, or {@code null} outside an offscreen render.
     */
    @Nullable
    public static RenderTarget current() {
        return current;
    }
}
