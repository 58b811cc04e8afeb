/*
 * Three static pass-through methods, each forwarding to one underlying call with no added state or
 * checks, so callers depend on these names only.
 */
package net.mehvahdjukaar.codecui.internal;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_6880;

import org.jspecify.annotations.Nullable;

/**
 * Thin compatibility layer over Minecraft naming differences between supported versions.
 */
public final class McCompat {

    public static class_2960 keyId(class_5321<?> key) {
        return key.method_29177();
    }

    /**
     * The result is marked nullable, so callers must handle an id with no entry in the registry.
     */
    public static <T> @Nullable T getValue(class_2378<T> registry, class_2960 id) {
        return registry.method_63535(id);
    }

    /**
     * The deprecation warning from the delegated call is silenced here rather than at each caller.
     */
    @SuppressWarnings("deprecation")
    public static class_6880<class_1792> itemHolder(class_1799 stack) {
        return stack.method_41409();
    }
}
