package net.mehvahdjukaar.nautilus.host;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;

import net.mehvahdjukaar.nautilus.NautilusMod;
import net.mehvahdjukaar.nautilus.SchemaEditor.Side;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3298;
import net.minecraft.class_3300;
import net.minecraft.class_5321;
import net.minecraft.class_6885;
import net.minecraft.class_7225;
import net.minecraft.class_7887;
import net.minecraft.class_7924;
import net.minecraft.server.MinecraftServer;

import org.jetbrains.annotations.Nullable;

/**
 * Registry and resource-pack queries.
 *
 * <p>Registries come from the integrated server when {@link Side#SERVER_DATA} is requested and a
 * server exists, otherwise from the client world, otherwise from the built-in vanilla registries.
 */
public final class RegistryHost {

    /**
     * volatile so a value built on one thread is seen by others. Two threads may both build it;
     * the later write replaces the earlier one.
     */
    private static volatile class_7225.@Nullable class_7874 builtin;

    /** The registries selected by {@code side}, falling back to the client world and then the built-in registries. */
    public static class_7225.class_7874 registries(Side side) {
        // Precondition: a client instance exists, since mc is used without a null check.
        class_310 mc = class_310.method_1551();
        MinecraftServer server = mc.method_1576();
        // SERVER_DATA without an integrated server falls back to the client world's registries,
        // and then to the built-in ones.
        if (side == Side.SERVER_DATA && server != null) return server.method_30611();
        if (mc.field_1687 != null) return mc.field_1687.method_30349();
        return builtinRegistries();
    }

    /** A tag with its members resolved. */
    public record ResolvedTag(class_2960 id, List<class_2960> members) {}

    /** All registry keys available for {@code side}, sorted by id. */
    public static List<class_5321<? extends class_2378<?>>> listRegistries(Side side) {
        List<class_5321<? extends class_2378<?>>> out = new ArrayList<>();
        registries(side).method_55282().forEach(out::add);
        // Sorting by the id's string form keeps the order alphabetical and the same across calls.
        out.sort(Comparator.comparing(key -> key.method_29177().toString()));
        return out;
    }

    /** The entries of one registry, as ids, sorted. */
    public static List<class_2960> listEntries(Side side, class_5321<? extends class_2378<?>> registry) {
        List<class_2960> out = new ArrayList<>();
        // An unknown registry gives an empty list.
        registries(side).method_46759(registry).ifPresent(l -> l.method_46754().forEach(key -> out.add(key.method_29177())));
        out.sort(Comparator.comparing(class_2960::toString));
        return out;
    }

    /** All tags in one registry with members resolved to concrete ids. */
    public static List<ResolvedTag> listTags(Side side, class_5321<? extends class_2378<?>> registry) {
        List<ResolvedTag> out = new ArrayList<>();
        registries(side).method_46759(registry).ifPresent(l -> l.method_42020()
                .forEach(named -> out.add(new ResolvedTag(named.method_40251().comp_327(), sortedMembers(named)))));
        out.sort(Comparator.comparing(tag -> tag.id().toString()));
        return out;
    }

    /** The resolved members of one tag, or null when the registry or the tag does not exist. */
    @Nullable
    public static List<class_2960> resolveTag(Side side, class_5321<? extends class_2378<?>> registry,
                                              class_2960 tagId) {
        // An unknown registry and an unknown tag both give null, so callers cannot tell which one
        // was missing.
        class_7225.class_7226<Object> lookup = registries(side).method_46759(registry).orElse(null);
        if (lookup == null) return null;
        return lookup.method_42020()
                .filter(named -> named.method_40251().comp_327().equals(tagId))
                .findFirst()
                .map(RegistryHost::sortedMembers)
                .orElse(null);
    }

    private static List<class_2960> sortedMembers(class_6885.class_6888<?> named) {
        List<class_2960> members = new ArrayList<>();
        // Holders for which method_40230 is empty are left out of the member list.
        named.forEach(holder -> holder.method_40230().ifPresent(key -> members.add(key.method_29177())));
        members.sort(Comparator.comparing(class_2960::toString));
        return members;
    }

    // ---------------------------------------------------------------------------------------
    // Resource-pack contents. Reads the pack through the game's resource manager — the merged,
    // override-aware view — so results match what the game loads.
    // ---------------------------------------------------------------------------------------

    /** The contents of {@code dir/path.json} as UTF-8 text, or null when absent or unreadable. */
    @Nullable
    public static String readPackFile(Side side, String namespace, String dir, String path) {
        try {
            class_3300 resources = resourceManager(side);
            if (resources == null) return null;
            // Namespace "minecraft", dir "tags/item" and path "logs" read
            // minecraft:tags/item/logs.json.
            class_2960 file = class_2960.method_60655(namespace, dir + "/" + path + ".json");
            Optional<class_3298> res = resources.method_14486(file);
            if (res.isEmpty()) return null;
            try (InputStream in = res.get().method_14482()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * The raw JSON definition of one tag — {@code { replace, values:[…] }} with entries exactly as
     * authored in the pack file, before resolution. Read on the server thread through the server's
     * resource manager. Null when the tag has no file.
     */
    public static void readTag(class_5321<? extends class_2378<?>> registryKey, class_2960 tagId,
                               Consumer<@Nullable JsonElement> onDone) {
        GameThread.onServerThread(server -> {
            // Always reads server data, whatever the side the editor is using.
            String text = readPackFile(Side.SERVER_DATA, tagId.method_12836(),
                    class_7924.method_60916(registryKey), tagId.method_12832());
            // A malformed file throws here; GameThread catches it and onDone then receives null,
            // the same as for a missing file.
            onDone.accept(text == null ? null : JsonParser.parseString(text));
        }, message -> onDone.accept(null));
    }

    /** Relative JSON paths under {@code dir}, without the {@code .json} suffix. */
    public static List<class_2960> listPackFiles(Side side, String dir) {
        List<class_2960> out = new ArrayList<>();
        try {
            class_3300 resources = resourceManager(side);
            if (resources == null) return out;
            String prefix = dir + "/";
            // The filter already keeps only .json ids. The prefix and suffix are checked again
            // below before trimming, so the substring bounds are valid.
            Map<class_2960, class_3298> found = resources.method_14488(
                    dir, id -> id.method_12832().endsWith(".json"));
            for (class_2960 full : found.keySet()) {
                String path = full.method_12832();
                if (path.startsWith(prefix) && path.endsWith(".json")) {
                    // Dir "loot_table" with minecraft:loot_table/chests/x.json gives
                    // minecraft:chests/x.
                    String logical = path.substring(prefix.length(), path.length() - ".json".length());
                    out.add(class_2960.method_60655(full.method_12836(), logical));
                }
            }
            out.sort(Comparator.comparing(class_2960::toString));
        } catch (Throwable e) {
            NautilusMod.LOGGER.warn("Failed to list pack files under {}", dir, e);
        }
        return out;
    }

    @Nullable
    private static class_3300 resourceManager(Side side) {
        class_310 mc = class_310.method_1551();
        // SERVER_DATA gives null without an integrated server; every other side uses the client's
        // resource manager.
        if (side == Side.SERVER_DATA) {
            var server = mc.method_1576();
            return server == null ? null : server.method_34864();
        }
        return mc.method_1478();
    }

    private static class_7225.class_7874 builtinRegistries() {
        // Built lazily once and reused while neither a server nor a client world is available.
        class_7225.class_7874 cached = builtin;
        if (cached == null) {
            cached = class_7887.method_46817();
            builtin = cached;
        }
        return cached;
    }
}
