package net.mehvahdjukaar.nautilus.vanilla.jigsaw;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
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
import net.mehvahdjukaar.nautilus.SchemaEditor.Side;
import net.mehvahdjukaar.nautilus.render.BlockScene;
import net.mehvahdjukaar.nautilus.workbench.JsonFiles;
import net.mehvahdjukaar.nautilus.workbench.PackPaths;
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
 * The server-side jigsaw bridge. Parses a template pool <em>from data</em> and recursively expands
 * every pool it references, loading and pre-rendering each reachable structure template once, and
 * returns a self-contained {@link JigsawLibrary} that {@link JigsawAssembler} traverses.
 *
 * <p>Pools are read from the live root JSON or the on-disk pack first and only fall back to the
 * server registry; structure templates are read from the pack file or the server's template manager.
 *
 * <p>No live save / level handle is touched. The element/jigsaw scan runs under a fixed seed.
 */
public final class JigsawResolver {

    /** Hard cap on pools resolved in one preview, to bound a runaway/recursive pool graph. */
    private static final int MAX_POOLS = 64;

    /**
     * The preview request: the {@code start_pool} id; the live, in-editor {@code rootPoolJson} (so
     * unsaved edits preview without going through the disk); and the {@code packRoot} used to resolve
     * referenced pools + structures from the on-disk pack.
     */
    public record Request(class_2960 rootPool, @Nullable JsonObject rootPoolJson,
                          @Nullable Path packRoot) {
    }

    /** Either a resolved library, or a human-readable {@link #error()} at the root pool. */
    public record Result(@Nullable JigsawLibrary library, @Nullable String error) {

        public static Result error(String error) {
            return new Result(null, error);
        }
    }

    /** Resolve a template pool and everything it references. */
    public static Result resolve(MinecraftServer server, Request request) {
        // Any Throwable, including errors from codecs or registries, becomes an error Result so
        // the preview never throws to the caller; the message is the throwable's toString.
        try {
            return new JigsawResolver(server, request).run();
        } catch (Throwable t) {
            NautilusMod.LOGGER.warn("Jigsaw resolve failed", t);
            return Result.error(String.valueOf(t));
        }
    }

    private final MinecraftServer server;
    private final Request request;
    private final class_3485 manager;
    private final class_6903<JsonElement> regOps;
    private final class_7225.class_7226<class_2248> blocks;

    /**
     * Keyed by element identity because elements are de-duplicated by identity in scanPool, and
     * the library looks up the same instances it gets from the pools.
     */
    private final Map<class_3784, List<class_2960>> elementTemplates = new IdentityHashMap<>();
    private final Map<class_2960, class_3499> templates = new HashMap<>();
    private final Map<class_2960, List<BlockScene.Placement>> templateBlocks = new HashMap<>();

    private final Deque<class_2960> pendingPools = new ArrayDeque<>();

    private JigsawResolver(MinecraftServer server, Request request) {
        this.server = server;
        this.request = request;
        this.manager = server.method_27727();
        this.regOps = class_6903.method_46632(JsonOps.INSTANCE, server.method_30611());
        this.blocks = server.method_30611().method_46762(class_7924.field_41254);
    }

    private Result run() {
        Map<class_2960, class_3785> pools = new LinkedHashMap<>();
        pendingPools.add(request.rootPool());

        // The cap counts only pools that loaded; once 64 are in, any ids still queued are dropped
        // without a message, so a larger graph previews partially.
        while (!pendingPools.isEmpty() && pools.size() < MAX_POOLS) {
            class_2960 id = pendingPools.poll();
            // An id can be queued many times (fallback plus every jigsaw that targets it), so
            // repeats are skipped here. Pools that failed or were missing are not recorded and are
            // retried if queued again.
            if (pools.containsKey(id)) continue;

            class_3785 pool;
            try {
                pool = loadPool(id);
            } catch (PoolParseException e) {
                // A root pool that fails to parse is an error; a referenced pool just contributes nothing.
                if (id.equals(request.rootPool())) return Result.error(e.getMessage());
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

            pools.put(id, pool);
            scanPool(pool);
        }

        // Map.copyOf does not keep the LinkedHashMap's discovery order.
        return new Result(new JigsawLibrary(Map.copyOf(pools), elementTemplates, templates,
                templateBlocks, manager), null);
    }

    /** A pool data file that is present but unreadable/unparsable. */
    private static final class PoolParseException extends Exception {
        PoolParseException(String message) {
            super(message);
        }
    }

    /**
     * Load a template pool, preferring the live in-editor JSON for the root, then the on-disk pack, then
     * the server registry. A pool file that exists but fails to parse throws {@link PoolParseException};
     * a pool that simply isn't found returns {@code null}.
     */
    @Nullable
    private class_3785 loadPool(class_2960 id) throws PoolParseException {
        JsonElement json = null;
        // The in-editor JSON replaces only the root pool; without it, the root is read from disk
        // like any other pool.
        if (request.rootPoolJson() != null && id.equals(request.rootPool())) {
            json = request.rootPoolJson();
        } else {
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
            // Registry-aware ops let ids inside the pool JSON resolve against the server's
            // registries.
            var parsed = class_3785.field_25853.parse(regOps, json);
            if (parsed.error().isPresent()) {
                throw new PoolParseException(parsed.error().get().message());
            }
            // A parse with no error but no result is reported by the caller as "not found".
            return parsed.result().orElse(null);
        }
        // Fallback: a pool already present in the server registry.
        class_2378<class_3785> registry = server.method_30611()
                .method_30530(class_7924.field_41249);
        // Used only when the pack has no file for this id; a null here is reported as not found.
        return registry.method_10223(id);
    }

    /**
     * Enqueue the pool's fallback pool and the pools targeted by its elements' jigsaws, and record its
     * elements, loading each element's templates.
     */
    private void scanPool(class_3785 pool) {
        // Referenced pool: the fallback key.
        pool.method_46736().method_40230().map(class_5321::method_29177).ifPresent(pendingPools::add);

        // Elements, de-duplicated by identity (a pool may reference one element many times).
        Set<class_3784> seen = Collections.newSetFromMap(new IdentityHashMap<>());
        // Seed 0 makes the element list the same on every preview, so the scan is repeatable.
        for (class_3784 element : pool.method_16633(class_5819.method_43049(0L))) {
            if (!seen.add(element)) continue;

            List<class_2960> ids = templateIdsOf(element);
            elementTemplates.put(element, ids);
            // Templates must be loaded before jigsawsOf, which reads them from the templates map.
            for (class_2960 id : ids) snapshotTemplate(id);
            // Enqueue the target pool of every jigsaw on this element so multi-pool structures expand fully.
            for (class_3499.class_3501 jigsaw : jigsawsOf(element, ids)) {
                // Targets that fail to parse as ids are skipped. Duplicate targets are filtered
                // when dequeued, not here.
                class_2960 next = class_2960.method_12829(
                        jigsaw.comp_1343().method_10558("pool"));
                if (next != null) pendingPools.add(next);
            }
        }
    }

    /**
     * The jigsaw blocks of an element placed at the origin with no rotation, under a fixed seed.
     */
    private List<class_3499.class_3501> jigsawsOf(class_3784 element,
                                                  List<class_2960> ids) {
        // Placed at the origin with no rotation and seed 0, so only the jigsaw's stored data
        // matters, not where it lands.
        return JigsawLibrary.jigsawBlocks(templates, manager, element, ids, class_2338.field_10980,
                class_2470.field_11467, class_5819.method_43049(0L));
    }

    /**
     * Read the structure template id(s) an element references, via the pool-element codec.
     */
    private List<class_2960> templateIdsOf(class_3784 element) {
        try {
            JsonElement json = class_3784.field_24953.encodeStart(regOps, element)
                    .result().orElse(null);
            // An element the codec cannot encode contributes no templates.
            if (json == null) return List.of();
            // Keeps first-seen order and drops repeated locations; one element may yield several
            // template ids.
            Set<class_2960> out = new LinkedHashSet<>();
            for (String raw : JsonFiles.collectStrings(json, "location")) {
                class_2960 id = class_2960.method_12829(raw);
                if (id != null) out.add(id);
            }
            return List.copyOf(out);
        } catch (Throwable t) {
            return List.of();
        }
    }

    /**
     * Load a structure template from the pack file or the template manager and pre-render its blocks.
     */
    private void snapshotTemplate(class_2960 id) {
        // Both maps are checked because a missing template records only an empty block list; this
        // keeps it from being retried.
        if (templates.containsKey(id) || templateBlocks.containsKey(id)) return;
        class_3499 template = null;
        try {
            // A pack file takes precedence over the template manager. If the pack file exists but
            // is unreadable, the manager is not tried.
            Path onDisk = packFile(id, "structure", ".nbt");
            if (onDisk != null) {
                template = manager.method_21891(readNbt(Files.readAllBytes(onDisk)));
            } else {
                template = manager.method_15094(id).orElse(null);
            }
        } catch (Throwable t) {
            NautilusMod.LOGGER.debug("Jigsaw preview: could not load structure {}", id, t);
        }
        if (template == null) {
            NautilusMod.LOGGER.debug("Jigsaw preview: structure template not found: {}", id);
            // The empty list marks the id as resolved-but-missing.
            templateBlocks.put(id, List.of());
            return;
        }
        templates.put(id, template);
        templateBlocks.put(id, extractBlocks(template));
    }

    /**
     * Decode the block cells out of a loaded template's NBT format (which {@code method_15175} writes),
     * honouring multi-palette bundles and vanilla's jigsaw {@code final_state} convention.
     */
    private List<BlockScene.Placement> extractBlocks(class_3499 template) {
        // Reads the template's saved NBT form instead of its internal fields.
        class_2487 tag = template.method_15175(new class_2487());
        // 10 = compound tag, 9 = list tag, 3 = int tag
        class_2499 paletteTag = tag.method_10554("palette", 10);
        // When there is no single palette, only the first palette of a multi-palette template is
        // drawn.
        if (paletteTag.isEmpty() && tag.method_10573("palettes", 9)) {
            class_2499 palettes = tag.method_10554("palettes", 9);
            if (!palettes.isEmpty() && palettes.method_10534(0) instanceof class_2499 first) {
                paletteTag = first;
            }
        }
        List<class_2680> palette = new ArrayList<>(paletteTag.size());
        for (int i = 0; i < paletteTag.size(); i++) {
            palette.add(class_2512.method_10681(blocks, paletteTag.method_10602(i)));
        }

        List<BlockScene.Placement> placements = new ArrayList<>();
        class_2499 blocksTag = tag.method_10554("blocks", 10);
        for (int i = 0; i < blocksTag.size(); i++) {
            class_2487 blockTag = blocksTag.method_10602(i);
            int stateIdx = blockTag.method_10550("state");
            // Cells with a palette index out of range or a position without exactly three ints are
            // skipped, not treated as errors.
            if (stateIdx < 0 || stateIdx >= palette.size()) continue;
            class_2680 state = palette.get(stateIdx);
            class_2499 posTag = blockTag.method_10554("pos", 3);
            if (posTag.size() != 3) continue;
            class_2338 pos = new class_2338(posTag.method_10600(0), posTag.method_10600(1), posTag.method_10600(2));

            // For a saved jigsaw, show the block it becomes.
            if (state.method_27852(class_2246.field_16540)) {
                // An empty or unparsable final_state becomes air, which the next check drops.
                state = parseFinalState(blockTag.method_10562("nbt").method_10558("final_state"));
            }
            // Air and field_10369 cells are not drawn.
            if (state.method_26215() || state.method_27852(class_2246.field_10369)) continue;
            placements.add(new BlockScene.Placement(pos, state));
        }
        return placements;
    }

    /**
     * Parse a saved jigsaw's {@code final_state} string ("fence[waterlogged=false]") to a state.
     */
    private class_2680 parseFinalState(String finalState) {
        if (finalState.isEmpty()) return class_2246.field_10124.method_9564();
        try {
            return class_2259.method_41957(blocks, finalState, true).comp_622();
        } catch (Throwable t) {
            return class_2246.field_10124.method_9564();
        }
    }

    /**
     * Structure templates may be gzip-compressed or uncompressed NBT — accept both.
     */
    private static class_2487 readNbt(byte[] bytes) throws Exception {
        try {
            // Tries compressed NBT first. On any failure the same bytes are read as uncompressed;
            // if that also fails, the exception reaches snapshotTemplate, which logs it.
            return class_2507.method_10629(new ByteArrayInputStream(bytes), class_2505.method_53898());
        } catch (Exception e) {
            try (DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes))) {
                return class_2507.method_10625(in, class_2505.method_53898());
            }
        }
    }

    /**
     * A {@code namespace:subpath.ext} file under {@code dir} in the pack, or null if the pack isn't set
     * or the file doesn't exist.
     */
    @Nullable
    private Path packFile(class_2960 loc, String dir, String extension) {
        // Without a pack root this is always null, so pools come only from the registry and
        // templates only from the template manager.
        if (request.packRoot() == null) return null;
        Path path = PackPaths.fileFor(request.packRoot(), Side.SERVER_DATA, loc, dir, extension);
        // A directory or a missing path both give null.
        return Files.isRegularFile(path) ? path : null;
    }
}
