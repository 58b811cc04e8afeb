package net.mehvahdjukaar.nautilus.render;

import net.minecraft.class_2680;

/**
 * A scene cell's tint: given the block state and a quad's {@code tintIndex}, returns the color to
 * apply.
 */
@FunctionalInterface
public interface BlockTint {
    /**
     * One state can yield a different color for each tint index.
     */
    int color(class_2680 state, int tintIndex);
}
