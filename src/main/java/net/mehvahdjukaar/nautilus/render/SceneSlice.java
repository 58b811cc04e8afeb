package net.mehvahdjukaar.nautilus.render;

import net.minecraft.class_2338;
import net.minecraft.class_2350;

import org.jetbrains.annotations.Nullable;

/**
 * A cross-section filter: only blocks whose coordinate on {@code axis} is at most {@code max} are kept.
 * {@link #isActive()} false means no slicing.
 *
 * @param axis slice axis, or null for no slicing
 * @param max  keeps blocks with coordinate {@code <= max} on {@code axis}
 */
public record SceneSlice(class_2350.@Nullable class_2351 axis, int max) {

    /** No slicing. */
    public static final SceneSlice NONE = new SceneSlice(null, Integer.MAX_VALUE);

    public boolean isActive() {
        return axis != null;
    }

    /**
     * A null axis keeps everything. Example: axis Y with max 5 keeps y = 5 and drops y = 6.
     */
    public boolean test(class_2338 pos) {
        return axis == null || pos.method_30558(axis) <= max;
    }
}
