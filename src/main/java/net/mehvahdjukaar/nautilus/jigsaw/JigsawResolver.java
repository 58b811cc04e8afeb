/*
 * Builds the read-only data the jigsaw assembler needs, starting from a root pool id. It finds
 * pools breadth-first by following each pool's fallback and every pool id named by an element's
 * connectors, and stops after a fixed number of loaded pools. For each distinct element it
 * collects the template ids the element's encoded form names, loads each template once, from the
 * pack folder if present and otherwise from the server's structure manager, and flattens its
 * blocks into placements. The element, template and block maps filled along the way are handed to
 * the library as they are, and only the pool map is copied. Failures are returned as an error
 * message rather than thrown.
 */
package net.mehvahdjukaar.nautilus.jigsaw;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.mehvahdjukaar.nautilus.NautilusMod;
import net.mehvahdjukaar.nautilus.SchemaEditor;
import net.mehvahdjukaar.nautilus.render.BlockScene;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2259;
import net.minecraft.class_2338;
import net.minecraft.class_2378;
import net.minecraft.class_2470;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2505;
import net.minecraft.class_2507;
import net.minecraft.class_2512;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3485;
import net.minecraft.class_3492;
import net.minecraft.class_3499;
import net.minecraft.class_3784;
import net.minecraft.class_3785;
import net.minecraft.class_5321;
import net.minecraft.class_5819;
import net.minecraft.class_6903;
import net.minecraft.class_7225;
import net.minecraft.class_7924;
import net.minecraft.server.MinecraftServer;

import org.jetbrains.annotations.Nullable;

/**
 * Resolves jigsaw pools + referenced templates into a {@link JigsawLibrary} for the assembler.
 * Unparsable or missing pools are skipped; only a missing or unparsable start pool is a hard
 * error. Pool and template data is captured at resolve time.
 */
public final class JigsawResolver {

    /**
     * rootPoolJson, when set, replaces the definition of the root pool only. packRoot, when set,
     * is searched before the server for pool and structure files.
     */
    public record Request(
            class_2960 rootPool,
            @Nullable JsonObject rootPoolJson,
            @Nullable Path packRoot) {
    }

    /**
     * Exactly one of the two values is set by the code here: library on success, error otherwise.
     */
    public record Result(@Nullable JigsawLibrary library, @Nullable String error) {
        public static Result error(String message) {
            return new Result(null, message);
        }
    }

    /**
     * Caps the number of loaded pools. Ids still queued when the cap is hit are never loaded.
     */
    private static final int MAX_POOLS = 64;

    public static Result resolve(MinecraftServer server, Request request) {
        try {
            return new JigsawResolver(server, request).run();
        } catch (Throwable t) {
            NautilusMod.LOGGER.warn("Jigsaw resolve failed", t);
            // Any failure, including one from the server or a codec, becomes an error result, so
            // callers never see an exception.
            return Result.error(String.valueOf(t));
        }
    }

    private final MinecraftServer server;
    private final Request request;
    private final class_3485 manager;
    private final class_6903<JsonElement> regOps;
    private final class_7225.class_7226<class_2248> blocks;

    /**
     * Keyed by identity, so the assembler must query it with the same element objects held by the
     * pools in the library, which it does because those pools are passed along with it.
     */
    private final Map<class_3784, List<class_2960>> elementTemplates = new IdentityHashMap<>();
    private final Map<class_2960, class_3499> templates = new HashMap<>();
    private final Map<class_2960, List<BlockScene.Placement>> templateBlocks = new HashMap<>();
    /**
     * Pool ids waiting to be loaded. Duplicates are allowed here and are filtered when the id is
     * polled.
     */
    private final Deque<class_2960> pendingPools = new ArrayDeque<>();

    private JigsawResolver(MinecraftServer server, Request request) {
        this.server = server;
        this.request = request;
        this.manager = server.method_27727();
        this.regOps = class_6903.method_46632(JsonOps.INSTANCE, server.method_30611());
        this.blocks = server.method_30611().method_30530(class_7924.field_41254);
    }

    private Result run() {
        Map<class_2960, class_3785> pools = new LinkedHashMap<>();
        pendingPools.add(request.rootPool());

        while (!pendingPools.isEmpty() && pools.size() < MAX_POOLS) {
            class_2960 id = pendingPools.poll();
            // Only loaded pools are recorded. An id that failed to load is loaded and skipped
            // again each time it is queued.
            if (pools.containsKey(id)) {
                continue;
            }
            class_3785 pool;
            try {
                pool = loadPool(id);
            } catch (PoolParseException e) {
                // A broken or missing root pool stops the whole resolve, while any other broken or
                // missing pool only drops that branch of the structure.
                if (id.equals(request.rootPool())) {
                    return Result.error(e.getMessage());
                }
                NautilusMod.LOGGER.debug("Jigsaw preview: skipping pool {}: {}", id, e.getMessage());
                continue;
            }
            if (pool == null) {
                if (id.equals(request.rootPool())) {
                    return Result.error("Template pool not found: " + id);
                }
                NautilusMod.LOGGER.debug("Jigsaw preview: referenced pool not found: {}", id);
                continue;
            }
            // The pool is stored before its scan, so ids the scan queues that point back to it are
            // skipped.
            pools.put(id, pool);
            scanPool(pool);
        }

        return new Result(new JigsawLibrary(Map.copyOf(pools), elementTemplates, templates, templateBlocks, manager), null);
    }

    /** Present-but-broken pool definition, as opposed to an absent one (which is benign). */
    private static final class PoolParseException extends Exception {
        PoolParseException(String message) {
            super(message);
        }
    }

    /**
     * The request's root JSON or the pack copy wins; otherwise the server registry.
     * Returns null when the pool is absent everywhere.
     */
    @Nullable
    private class_3785 loadPool(class_2960 id) throws PoolParseException {
        JsonElement json = null;
        // The supplied JSON overrides the pack file and the registry, but only for the root id.
        if (request.rootPoolJson() != null && id.equals(request.rootPool())) {
            json = request.rootPoolJson();
        } else {
            // For an id such as ns:village/start, this looks for
            // worldgen/template_pool/village/start.json under the namespace folder in the pack's
            // server data folder.
            Path onDisk = packFile(id, "worldgen/template_pool", ".json");
            if (onDisk != null) {
                try {
                    json = JsonParser.parseString(Files.readString(onDisk));
                } catch (Throwable t) {
                    throw new PoolParseException("Unreadable pool file " + onDisk + ": " + t.getMessage());
                }
            }
        }
        if (json != null) {
            DataResult<class_3785> parsed = class_3785.field_25853.parse(regOps, json);
            // A pack file that exists but does not parse is an error and does not fall back to the
            // registry.
            if (parsed.error().isPresent()) {
                throw new PoolParseException(parsed.error().get().message());
            }
            // A parse that reports no error and no result is treated as absent.
            return parsed.result().orElse(null);
        }
        // Reached only when there is no JSON override and no pack file, so the registry supplies
        // the pool or null.
        class_2378<class_3785> registry = server.method_30611().method_30530(class_7924.field_41249);
        return registry.method_63535(id);
    }

    private void scanPool(class_3785 pool) {
        // The fallback pool is queued so that the assembler's fallback lookups can find it.
        pool.method_46736().method_40230().map(class_5321::method_29177).ifPresent(pendingPools::add);
        Set<class_3784> seen = Collections.newSetFromMap(new IdentityHashMap<>());
        // Uses a random with a fixed seed only to enumerate the elements. The order here has no
        // effect on the assembly.
        for (class_3784 element : pool.method_16633(class_5819.method_43049(0L))) {
            if (!seen.add(element)) {
                continue;
            }
            List<class_2960> ids = templateIdsOf(element);
            // An element with no template ids gets an empty list, so the library treats it as an
            // element without templates.
            elementTemplates.put(element, ids);
            for (class_2960 id : ids) {
                snapshotTemplate(id);
            }
            // Every connector's target pool is queued, with no check for whether it is already
            // loaded or already queued.
            for (class_3499.class_10326 jigsaw : jigsawsOf(element, ids)) {
                pendingPools.add(jigsaw.comp_3281().method_29177());
            }
        }
    }

    /** Connector discovery for finding referenced pools: same sources the library uses. */
    private List<class_3499.class_10326> jigsawsOf(class_3784 element, List<class_2960> ids) {
        if (!ids.isEmpty()) {
            class_3499 template = templates.get(ids.getFirst());
            if (template != null) {
                // Only pool ids are needed here, so the template is read at the zero position with
                // default placement settings. The first template id is the one the library also
                // uses for connectors.
                return template.method_15165(class_2338.field_10980, new class_3492(), class_2246.field_16540, true)
                        .stream().map(class_3499.class_10326::method_64824).toList();
            }
        }
        try {
            // Reached for an element with no templates or whose first template failed to load. It
            // asks the element directly with a fixed rotation and seed, and any failure means no
            // connectors.
            return element.method_16627(manager, class_2338.field_10980, class_2470.field_11467, class_5819.method_43049(0L));
        } catch (Throwable t) {
            return List.of();
        }
    }

    /** Every template id an element references, via its own codec (independent of field names). */
    private List<class_2960> templateIdsOf(class_3784 element) {
        try {
            // Encodes the element with the codec that serializes it, so every template it names
            // shows up as JSON whatever the element type.
            JsonElement json = class_3784.field_24953.encodeStart(regOps, element).result().orElse(null);
            if (json == null) {
                return List.of();
            }
            // Insertion order is kept, so the first template id stays first, and duplicate ids are
            // dropped.
            Set<class_2960> out = new LinkedHashSet<>();
            collectLocations(json, out);
            return List.copyOf(out);
        } catch (Throwable t) {
            return List.of();
        }
    }

    // Element codecs nest elements arbitrarily (list + projection inner, …) without predictable
    // field names, so gather every "location" string in the JSON.
    private static void collectLocations(JsonElement el, Set<class_2960> out) {
        if (el instanceof JsonObject obj) {
            // Strings that do not parse as ids are ignored. The recursion below also visits this
            // location value, but a primitive adds nothing.
            if (obj.get("location") instanceof JsonPrimitive prim && prim.isString()) {
                class_2960 id = class_2960.method_12829(prim.getAsString());
                if (id != null) {
                    out.add(id);
                }
            }
            for (Map.Entry<String, JsonElement> entry : obj.entrySet()) {
                collectLocations(entry.getValue(), out);
            }
        } else if (el instanceof JsonArray arr) {
            for (JsonElement e : arr) {
                collectLocations(e, out);
            }
        }
    }

    private void snapshotTemplate(class_2960 id) {
        // An entry in templateBlocks marks an id as already tried, including a failed try, so each
        // id is loaded at most once.
        if (templates.containsKey(id) || templateBlocks.containsKey(id)) {
            return;
        }
        class_3499 template = null;
        try {
            // Pack copy first, else the structure manager.
            Path onDisk = packFile(id, "structure", ".nbt");
            if (onDisk != null) {
                // The pack file is read as raw bytes and turned into a template by the structure
                // manager. If it fails to load, the manager is not consulted.
                template = manager.method_21891(readNbt(Files.readAllBytes(onDisk)));
            } else {
                template = manager.method_15094(id).orElse(null);
            }
        } catch (Throwable t) {
            NautilusMod.LOGGER.debug("Jigsaw preview: could not load structure {}", id, t);
        }
        if (template == null) {
            NautilusMod.LOGGER.debug("Jigsaw preview: structure template not found: {}", id);
            // A failed template records an empty block list and no template, so the library
            // returns no connectors and no bounds for elements that use only this id.
            templateBlocks.put(id, List.of());
            return;
        }
        templates.put(id, template);
        templateBlocks.put(id, extractBlocks(template));
    }

    /** Flat palette, else the first entry of the palettes list. */
    private List<BlockScene.Placement> extractBlocks(class_3499 template) {
        // The template is written back to NBT to reach its palette and block list directly.
        // Missing lists read as empty.
        class_2487 tag = template.method_15175(new class_2487());
        class_2499 paletteTag = tag.method_68569("palette");
        if (paletteTag.isEmpty()) {
            class_2499 palettes = tag.method_68569("palettes");
            if (!palettes.isEmpty() && palettes.method_10534(0) instanceof class_2499 first) {
                paletteTag = first;
            }
        }
        List<class_2680> palette = new ArrayList<>(paletteTag.size());
        for (int i = 0; i < paletteTag.size(); i++) {
            // Palette index i holds the state that block entries refer to by index i.
            palette.add(class_2512.method_10681(blocks, paletteTag.method_68582(i)));
        }

        List<BlockScene.Placement> out = new ArrayList<>();
        class_2499 blocksTag = tag.method_68569("blocks");
        for (int i = 0; i < blocksTag.size(); i++) {
            class_2487 blockTag = blocksTag.method_68582(i);
            int stateIdx = blockTag.method_68083("state", -1);
            // Entries with no state index read as -1 and are skipped, as are indexes past the
            // palette. With a palette of four states, index 4 is dropped.
            if (stateIdx < 0 || stateIdx >= palette.size()) {
                continue;
            }
            class_2680 state = palette.get(stateIdx);
            class_2499 posTag = blockTag.method_68569("pos");
            if (posTag.size() != 3) {
                continue;
            }
            // Missing coordinates inside a three-element position read as 0.
            class_2338 pos = new class_2338(posTag.method_68576(0, 0), posTag.method_68576(1, 0), posTag.method_68576(2, 0));
            if (state.method_27852(class_2246.field_16540)) {
                // Jigsaw blocks are shown as the final_state stored in their block entity nbt.
                state = parseFinalState(blockTag.method_68568("nbt").method_68564("final_state", ""));
            }
            // Air is dropped, which also removes jigsaw blocks with a missing or unparsable final
            // state, along with structure void blocks.
            if (state.method_26215() || state.method_27852(class_2246.field_10369)) {
                continue;
            }
            out.add(new BlockScene.Placement(pos, state));
        }
        return out;
    }

    private class_2680 parseFinalState(String finalState) {
        if (finalState.isEmpty()) {
            // An empty final state becomes air, so the block is dropped by the caller.
            return class_2246.field_10124.method_9564();
        }
        try {
            // A state string that fails to parse falls back to air, just as an empty one does.
            return class_2259.method_41957(blocks, finalState, true).comp_622();
        } catch (Throwable t) {
            return class_2246.field_10124.method_9564();
        }
    }

    /** Accept both gzipped and raw structure nbt. */
    private static class_2487 readNbt(byte[] bytes) throws Exception {
        try {
            // Compressed NBT is tried first. Any failure leads to a second read of the same bytes
            // as uncompressed NBT, and only that read's failure is thrown.
            return class_2507.method_10629(new ByteArrayInputStream(bytes), class_2505.method_53898());
        } catch (Exception e) {
            try (DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes))) {
                return class_2507.method_10625(in, class_2505.method_53898());
            }
        }
    }

    @Nullable
    private Path packFile(class_2960 loc, String dir, String extension) {
        if (request.packRoot() == null) {
            return null;
        }
        // For an id such as ns:houses/a with dir structure and extension .nbt, this gives
        // structure/houses/a.nbt under the namespace folder in the pack's server data folder.
        Path path = request.packRoot()
                .resolve(SchemaEditor.Side.SERVER_DATA.base())
                .resolve(loc.method_12836())
                .resolve(dir)
                .resolve(loc.method_12832() + extension);
        // Only regular files count, so a missing path or a directory makes the caller fall back to
        // the server.
        return Files.isRegularFile(path) ? path : null;
    }
}
