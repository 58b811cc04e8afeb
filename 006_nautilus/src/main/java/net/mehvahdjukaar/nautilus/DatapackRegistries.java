/*
 * Builds and caches a map from datapack registry identifiers to their element codecs, plus a set
 * of the element directory paths derived from it. The map is taken from the game's worldgen and
 * dimension registry lists and from an optional list supplied by the platform. codecs() builds the
 * map on first use, and dirs() derives its set from that map. invalidate() clears both, so the
 * next lookup rebuilds them; setting a new provider invalidates them so its registries are
 * included. encode uses the same map to serialise one registry entry to JSON.
 */
package net.mehvahdjukaar.nautilus;

import com.google.gson.JsonElement;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.JsonOps;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.RegistryDataLoader;
import net.minecraft.resources.ResourceKey;

import org.jetbrains.annotations.Nullable;

public final class DatapackRegistries {
    @Nullable
    private static volatile Map<Identifier, Codec<?>> elementCodecs;
    @Nullable
    private static volatile Set<String> elementDirs;
    @Nullable
    private static volatile Supplier<List<RegistryDataLoader.RegistryData<?>>> moddedProvider;

    public static void setModdedRegistriesProvider(Supplier<List<RegistryDataLoader.RegistryData<?>>> provider) {
        moddedProvider = provider;
        invalidate();
    }

    public static void invalidate() {
        elementCodecs = null;
        elementDirs = null;
    }

    private static Map<Identifier, Codec<?>> codecs() {
        // The volatile field is read once into a local so the null check and the return see the
        // same map; concurrent callers may each build one, and the last write is kept.
        Map<Identifier, Codec<?>> map = elementCodecs;
        if (map == null) {
            map = build();
            elementCodecs = map;
        }
        return map;
    }

    private static Set<String> dirs() {
        Set<String> set = elementDirs;
        if (set == null) {
            set = new HashSet<>();
            // Each identifier becomes a registry key and then its element directory via
            // Registries.elementsDirPath, so isDatapackDir compares folder strings of that form.
            for (Identifier id : codecs().keySet()) {
                set.add(Registries.elementsDirPath(ResourceKey.createRegistryKey(id)));
            }
            elementDirs = set;
        }
        return set;
    }

    private static Map<Identifier, Codec<?>> build() {
        Map<Identifier, Codec<?>> map = new HashMap<>();
        // Vanilla lists go in first and putIfAbsent keeps the first codec per identifier, so a
        // platform entry cannot replace a vanilla registry with the same id.
        putAll(map, RegistryDataLoader.WORLDGEN_REGISTRIES);
        putAll(map, RegistryDataLoader.DIMENSION_REGISTRIES);
        Supplier<List<RegistryDataLoader.RegistryData<?>>> provider = moddedProvider;
        if (provider != null) {
            try {
                putAll(map, provider.get());
            } catch (Throwable t) {
                NautilusMod.LOGGER.warn("Could not read the platform's datapack registries", t);
            }
        }
        return map;
    }

    private static void putAll(Map<Identifier, Codec<?>> map, List<RegistryDataLoader.RegistryData<?>> data) {
        for (RegistryDataLoader.RegistryData<?> d : data) {
            map.putIfAbsent(d.key().identifier(), d.elementCodec());
        }
    }

    public static boolean isDatapackRegistry(ResourceKey<? extends Registry<?>> key) {
        return codecs().containsKey(key.identifier());
    }

    public static boolean isDatapackDir(String containerDir) {
        return dirs().contains(containerDir);
    }

    @Nullable
    public static Codec<?> elementCodec(ResourceKey<? extends Registry<?>> key) {
        return codecs().get(key.identifier());
    }

    public static Set<Identifier> registryIds() {
        // An immutable copy is returned so callers cannot alter the cached key set.
        return Set.copyOf(codecs().keySet());
    }

    /**
     * Returns empty when the registry has no known codec, when the provider has no lookup for it,
     * or when the id is not present; encoding errors are logged and also give empty.
     */
    public static Optional<JsonElement> encode(HolderLookup.Provider provider, ResourceKey<? extends Registry<?>> registry, Identifier id) {
        Codec codec = elementCodec(registry);
        if (codec == null) return Optional.empty();
        HolderLookup.RegistryLookup lookup = provider.lookup(registry).orElse(null);
        if (lookup == null) return Optional.empty();
        Object value = lookup.get(ResourceKey.create(registry, id)).map(h -> ((Holder.Reference) h).value()).orElse(null);
        if (value == null) return Optional.empty();
        // Registry-aware ops from the provider let fields that reference other registry entries
        // encode through the lookups.
        DynamicOps<JsonElement> ops = provider.createSerializationContext(JsonOps.INSTANCE);
        DataResult<JsonElement> res = codec.encodeStart(ops, value);
        res.error().ifPresent(e -> NautilusMod.LOGGER.warn("Could not encode registry entry {} / {}: {}", registry.identifier(), id, e.message()));
        return res.result();
    }
}
