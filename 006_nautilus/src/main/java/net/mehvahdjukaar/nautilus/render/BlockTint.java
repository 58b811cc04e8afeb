package net.mehvahdjukaar.nautilus.render;

import net.minecraft.world.level.block.state.BlockState;

/**
 * Per-block color override used by {@link BlockScene.Placement}. Returns the color for the given
 * block state and tint index.
 */
@FunctionalInterface
public interface BlockTint {
    /**
     * The only abstract method, so a lambda can supply the tint.
     */
    int color(BlockState state, int tintIndex);
}
