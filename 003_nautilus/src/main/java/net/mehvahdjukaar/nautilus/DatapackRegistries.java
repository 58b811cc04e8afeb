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

import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_6880;
import net.minecraft.class_7225;
import net.minecraft.class_7655;
import net.minecraft.class_7924;

import org.jetbrains.annotations.Nullable;

/**
 * Discovers and encodes the data-pack registries: the two built-in registry
 * data lists plus the modded entries handed in through
 * {@link #setModdedRegistriesProvider}. Results are cached until
 * {@link #invalidate()} is called.
 */
public final class DatapackRegistries {

    /** Registry ids treated as enumerable datapack registries: id → element codec. */
    @Nullable
    private static volatile Map<class_2960, Codec<?>> elementCodecs;
    /** The container directories ({@code data/<ns>/<dir>/<path>}) they cover. */
    @Nullable
    private static volatile Set<String> elementDirs;
    /** Supplier for the modded datapack registries (see class doc). */
    @Nullable
    private static volatile Supplier<List<class_7655.class_7657<?>>> moddedProvider;

    /** Installs the modded registry supplier and drops the cached data. */
    public static void setModdedRegistriesProvider(Supplier<List<class_7655.class_7657<?>>> provider) {
        // Set the supplier before invalidating, so that the next rebuild already sees it.
        moddedProvider = provider;
        invalidate();
    }

    /** Forces a rebuild on the next lookup. */
    public static void invalidate() {
        // Both caches must be cleared together: the directory set is derived from the codec map
        // and would otherwise stay stale.
        elementCodecs = null;
        elementDirs = null;
    }

    private static Map<class_2960, Codec<?>> codecs() {
        // The volatile field is read once into a local. Concurrent first calls may each build a
        // map; the last write wins, and every build is complete.
        var m = elementCodecs;
        if (m == null) {
            m = build();
            elementCodecs = m;
        }
        return m;
    }

    private static Set<String> dirs() {
        var d = elementDirs;
        if (d == null) {
            d = new HashSet<>();
            for (class_2960 id : codecs().keySet())
                d.add(class_7924.method_60915(class_5321.method_29180(id)));
            elementDirs = d;
        }
        return d;
    }

    private static Map<class_2960, Codec<?>> build() {
        Map<class_2960, Codec<?>> m = new HashMap<>();
        // putIfAbsent keeps the first codec seen for an id. The two built-in lists are added
        // before the modded ones, so a modded entry never replaces a built-in codec with the same
        // id.
        putAll(m, class_7655.field_39968);
        putAll(m, class_7655.field_39969);
        var provider = moddedProvider;
        if (provider != null) {
            try {
                putAll(m, provider.get());
            } catch (Throwable t) {
                NautilusMod.LOGGER.warn("Could not read the platform's datapack registries", t);
            }
        }
        return m;
    }

    private static void putAll(Map<class_2960, Codec<?>> m, List<class_7655.class_7657<?>> data) {
        for (var d : data) m.putIfAbsent(d.comp_985().method_29177(), d.comp_986());
    }

    public static boolean isDatapackRegistry(class_5321<? extends class_2378<?>> key) {
        return codecs().containsKey(key.method_29177());
    }

    /** Whether files under {@code data/<ns>/<containerDir>/} are datapack-registry entries. */
    public static boolean isDatapackDir(String containerDir) {
        return dirs().contains(containerDir);
    }

    /**
     * The element codec of a datapack registry, or {@code null} if the registry
     * is not a known datapack registry.
     */
    @Nullable
    public static Codec<?> elementCodec(class_5321<? extends class_2378<?>> key) {
        return codecs().get(key.method_29177());
    }

    /** Ids of every known datapack registry. */
    public static Set<class_2960> registryIds() {
        // This returns a copy, so callers cannot change the cached key set.
        return Set.copyOf(codecs().keySet());
    }

    /**
     * Encodes a registry entry as its datapack JSON element, or empty if the
     * registry/entry cannot be found in the provider.
     */
    public static Optional<JsonElement> encode(class_7225.class_7874 provider,
                                               class_5321<? extends class_2378<?>> registry,
                                               class_2960 id) {
        var codec = elementCodec(registry);
        if (codec == null) return Optional.empty();
        // A registry known here may still be absent from this provider, which also yields empty.
        var lookup = provider.method_46759(registry).orElse(null);
        if (lookup == null) return Optional.empty();
        // The codec was registered for this registry id, so it is applied to that registry's entry
        // values.
        @SuppressWarnings("unchecked")
        Codec<Object> c = (Codec<Object>) codec;
        var entry = lookup.method_46746(class_5321.method_29179(registry, id))
                .map(h -> h.comp_349()).orElse(null);
        if (entry == null) return Optional.empty();
        DynamicOps<JsonElement> ops = provider.method_57093(JsonOps.INSTANCE);
        DataResult<JsonElement> res = c.encodeStart(ops, entry);
        // On an encode error the message is logged and result() is empty, so the caller gets empty
        // rather than partial JSON.
        res.error().ifPresent(e -> NautilusMod.LOGGER.warn(
                "Could not encode registry entry {} / {}: {}", registry.method_29177(), id, e.message()));
        return res.result();
    }
}
