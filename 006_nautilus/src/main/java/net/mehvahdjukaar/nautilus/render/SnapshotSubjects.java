package net.mehvahdjukaar.nautilus.render;

import java.util.function.Function;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

import org.jetbrains.annotations.Nullable;

/**
 * Maps registry entries to {@link RenderSubject}s for snapshotting: items and blocks are drawn
 * through their item icon.
 */
public final class SnapshotSubjects {

    private SnapshotSubjects() {
    }

    /**
     * A subject factory for entries of the item or block registry, or null for any other registry.
     */
    @Nullable
    public static Function<Identifier, @Nullable RenderSubject> forRegistry(ResourceKey<? extends Registry<?>> registryKey) {
        // Blocks use forBlockId and so share the item icon path. Any other registry yields null,
        // meaning no subject factory.
        if (Registries.ITEM.equals(registryKey)) return ItemStackSubject::forId;
        if (Registries.BLOCK.equals(registryKey)) return ItemStackSubject::forBlockId;
        return null;
    }
}
