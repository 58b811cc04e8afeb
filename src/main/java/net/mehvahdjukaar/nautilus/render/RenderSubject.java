package net.mehvahdjukaar.nautilus.render;

import net.minecraft.class_4587;

/**
 * One thing drawn into a captured tile: an {@linkplain #identity() identity} used as a cache key,
 * plus a {@linkplain #draw(Context) draw} that renders it with the given {@linkplain Context tile pose}.
 */
public interface RenderSubject {
    /** Stable, equality-comparable identity used as a cache key. */
    Object identity();

    /**
     * The implementations here transform ctx.pose() in place without pushing, so restoring it
     * falls to the caller.
     */
    void draw(Context ctx);

    /** The pose to draw with and the tile's size in pixels. */
    record Context(class_4587 pose, int sizePx) {}
}
