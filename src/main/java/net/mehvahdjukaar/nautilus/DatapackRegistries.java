package net.mehvahdjukaar.nautilus;

import com.google.gson.JsonElement;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.JsonOps;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.mehvahdjukaar.codecui.SchemaCodec;
import net.mehvahdjukaar.nautilus.workbench.CodecEntry;
import net.mehvahdjukaar.nautilus.workbench.TextUtil;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_6880;
import net.minecraft.class_7225;
import net.minecraft.class_7655;
import net.minecraft.class_7924;

import org.jetbrains.annotations.Nullable;

/**
 * Dynamic/datapack registries and their element codecs, taken straight from vanilla's
 * {@link class_7655#field_39968} / {@link class_7655#field_39969}. {@link #elementCodec} gives the
 * codec of a registry's elements; {@link #isDatapackDir} tells whether a directory belongs to one
 * of these registries.
 *
 * <p>{@code ELEMENT_CODECS} and {@code ELEMENT_DIRS} are built together, so a directory is known
 * exactly when its registry has an element codec.
 */
public final class DatapackRegistries {

    /** Element codecs of the datapack registries, keyed by registry id. */
    private static final Map<class_2960, Codec<?>> ELEMENT_CODECS = build();

    /**
     * Both vanilla lists go into one map keyed by registry id; an id present in both keeps the
     * codec from the second list.
     */
    private static Map<class_2960, Codec<?>> build() {
        Map<class_2960, Codec<?>> map = new HashMap<>();
        for (var data : class_7655.field_39968) map.put(data.comp_985().method_29177(), data.comp_986());
        for (var data : class_7655.field_39969) map.put(data.comp_985().method_29177(), data.comp_986());
        return map;
    }

    /** The directories of the datapack registries. Derived from the element codecs, so it cannot
     *  drift from them. */
    private static final Set<String> ELEMENT_DIRS = buildDirs();

    /**
     * Reads ELEMENT_CODECS during static initialisation, so ELEMENT_DIRS must stay declared below
     * it; moved above, it would see null and class loading would fail.
     */
    private static Set<String> buildDirs() {
        Set<String> dirs = new HashSet<>();
        for (class_2960 id : ELEMENT_CODECS.keySet()) {
            // The folder name comes from the game's own key-to-directory rule, the same one
            // defaultEntry uses for its folder.
            dirs.add(class_7924.method_60915(class_5321.method_29180(id)));
        }
        return dirs;
    }

    public static boolean isDatapackRegistry(class_5321<? extends class_2378<?>> key) {
        // Only the id is compared, so any key whose id matches a datapack registry counts.
        return ELEMENT_CODECS.containsKey(key.method_29177());
    }

    public static boolean isDatapackDir(String containerDir) {
        return ELEMENT_DIRS.contains(containerDir);
    }

    /**
     * The codec for a datapack registry's element, or {@code null} if the registry is not a
     * datapack registry.
     */
    @Nullable
    @SuppressWarnings("unchecked")
    public static Codec<?> elementCodec(class_5321<? extends class_2378<?>> key) {
        // Null for registries outside both vanilla lists.
        return ELEMENT_CODECS.get(key.method_29177());
    }

    /**
     * A server-data entry for a datapack registry, filed under {@code group}: its element codec, its
     * element folder and the title-cased last segment of its id as the label. {@code null} if the
     * registry is not a datapack registry.
     */
    @Nullable
    public static CodecEntry defaultEntry(class_5321<? extends class_2378<?>> key, String group) {
        Codec<?> codec = elementCodec(key);
        if (codec == null) return null;
        // Title-cases the last path segment of the registry id.
        String label = TextUtil.titleCase(TextUtil.lastPathSegment(key.method_29177().method_12832()));
        return new CodecEntry(label, group, SchemaCodec.wrap(codec), SchemaEditor.Side.SERVER_DATA,
                class_7924.method_60915(key));
    }

    /**
     * Encode a live registry entry to JSON through its element codec. Empty if the registry has no
     * element codec, the entry isn't registered, or encoding fails.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Optional<JsonElement> encode(class_7225.class_7874 provider,
                                               class_5321<? extends class_2378<?>> registry,
                                               class_2960 id) {
        Codec<?> codec = elementCodec(registry);
        if (codec == null) return Optional.empty();
        // Raw casts let the wildcard key reach the lookup; a provider without this registry gives
        // an empty result.
        @Nullable class_7225.class_7226 lookup = (class_7225.class_7226) provider.method_46759((class_5321) registry).orElse(null);
        if (lookup == null) return Optional.empty();
        // Builds the element key from the registry and id; the value is taken from the holder only
        // when the entry is registered.
        @Nullable Object value = lookup.method_46746(class_5321.method_29179((class_5321) registry, id))
                .map(h -> ((class_6880.class_6883<?>) h).comp_349()).orElse(null);
        if (value == null) return Optional.empty();
        // The JSON ops come from the provider, so the codec can encode references to other
        // registry entries.
        DynamicOps<JsonElement> ops = provider.method_57093(JsonOps.INSTANCE);
        DataResult res = ((Codec) codec).encodeStart((DynamicOps) ops, value);
        // A failed encode is logged here and still returns empty, because result() has no value
        // when there is an error.
        res.error().ifPresent(e -> NautilusMod.LOGGER.warn("Could not encode registry entry {} / {}: {}",
                registry.method_29177(), id, ((DataResult.Error<?>) e).message()));
        return res.result();
    }
}
