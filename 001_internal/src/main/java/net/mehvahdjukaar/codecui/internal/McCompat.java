package net.mehvahdjukaar.codecui.internal;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.Nullable;

/**
 * Thin compatibility layer over Minecraft naming differences between supported versions.
 */
public final class McCompat {

    public static Identifier keyId(ResourceKey<?> key) {
        return key.identifier();
    }

    public static <T> @Nullable T getValue(Registry<T> registry, Identifier id) {
        return registry.getValue(id);
    }

    @SuppressWarnings("deprecation")
    public static Holder<Item> itemHolder(ItemStack stack) {
        return stack.typeHolder();
    }
}
