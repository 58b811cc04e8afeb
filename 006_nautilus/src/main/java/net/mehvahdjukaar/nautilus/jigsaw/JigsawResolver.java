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
import net.minecraft.commands.arguments.blocks.BlockStateParser;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.util.datafix.DataFixTypes;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.pools.StructurePoolElement;
import net.minecraft.world.level.levelgen.structure.pools.StructureTemplatePool;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

import org.jetbrains.annotations.Nullable;

/**
 * Builds a {@link JigsawLibrary}. {@link #resolve} is a one-shot: from a root pool it walks
 * breadth-first, loading each {@link StructureTemplatePool} from the supplied root JSON, a pack
 * file or the registry, queueing every fallback pool and every pool its elements' jigsaw blocks
 * point at, and snapshotting the templates each element draws from.
 */
public final class JigsawResolver {

    /** Upper bound on the number of pools one resolve loads. */
    private static final int MAX_POOLS = 64;

    /**
     * What the caller can supply ahead of time.
     *
     * @param rootPoolJson JSON to parse for the root pool instead of looking it up; {@code null}
     *                     to load the root pool like any other
     * @param packRoot     pack directory whose files take precedence over the registry and the
     *                     structure manager; {@code null} for none
     */
    public record Request(
            Identifier rootPool,
            @Nullable JsonObject rootPoolJson,
            @Nullable Path packRoot) {
    }

    /** Non-null library on success; non-null {@link #error} when the resolve failed. */
    public record Result(@Nullable JigsawLibrary library, @Nullable String error) {
        public static Result error(String message) {
            return new Result(null, message);
        }
    }

    public static Result resolve(MinecraftServer server, Request request) {
        try {
            // A fresh instance per call, so no maps or queue are shared between resolves.
            return new JigsawResolver(server, request).run();
        } catch (Throwable t) {
            NautilusMod.LOGGER.warn("Jigsaw resolve failed", t);
            // This catches errors as well as exceptions. The message is the throwable's toString.
            return Result.error(String.valueOf(t));
        }
    }

    // -------------------------------------------------------- internals

    private final MinecraftServer server;
    private final Request request;
    private final StructureTemplateManager manager;
    private final RegistryOps<JsonElement> regOps;
    private final HolderLookup.RegistryLookup<Block> blocks;

    /**
     * Keyed by instance, so lookups need the exact element objects held by the parsed pools.
     */
    private final Map<StructurePoolElement, List<Identifier>> elementTemplates = new IdentityHashMap<>();
    private final Map<Identifier, StructureTemplate> templates = new HashMap<>();
    private final Map<Identifier, List<BlockScene.Placement>> templateBlocks = new HashMap<>();
    private final Deque<Identifier> pendingPools = new ArrayDeque<>();

    private JigsawResolver(MinecraftServer server, Request request) {
        this.server = server;
        this.request = request;
        this.manager = server.getStructureManager();
        this.regOps = RegistryOps.create(JsonOps.INSTANCE, server.registryAccess());
        this.blocks = server.registryAccess().lookupOrThrow(Registries.BLOCK);
    }

    private Result run() {
        Map<Identifier, StructureTemplatePool> pools = new LinkedHashMap<>();
        this.pendingPools.add(this.request.rootPool());

        // MAX_POOLS limits loaded pools, not the queue. Anything still pending past the cap is
        // abandoned without a log.
        while (!this.pendingPools.isEmpty() && pools.size() < MAX_POOLS) {
            Identifier id = this.pendingPools.poll();
            // The same id can be queued many times; duplicates are dropped here rather than at
            // enqueue time.
            if (pools.containsKey(id)) continue;
            StructureTemplatePool pool;
            try {
                pool = loadPool(id);
            } catch (PoolParseException e) {
                if (id.equals(this.request.rootPool())) {
                    return Result.error(e.getMessage());
                }
                // A referenced pool that won't parse is skipped; only the root pool is fatal.
                NautilusMod.LOGGER.debug("Jigsaw preview: skipping pool {}: {}", id, e.getMessage());
                continue;
            }
            if (pool == null) {
                if (id.equals(this.request.rootPool())) {
                    return Result.error("Template pool not found: " + id);
                }
                NautilusMod.LOGGER.debug("Jigsaw preview: referenced pool not found: {}", id);
                continue;
            }
            pools.put(id, pool);
            scanPool(pool);
        }

        // These maps are handed over without copying. This resolver is discarded once run returns,
        // so nothing mutates them afterwards.
        return new Result(
                new JigsawLibrary(
                        Map.copyOf(pools), this.elementTemplates, this.templates,
                        this.templateBlocks, this.manager),
                null);
    }

    /** A pool's JSON that's present but won't parse — distinct from a merely absent pool. */
    private static final class PoolParseException extends Exception {
        PoolParseException(String message) {
            super(message);
        }
    }

    /**
     * The root pool uses the JSON the caller supplied, when there is one. Every other pool
     * comes from a pack file when one exists, else from the registry.
     */
    @Nullable
    private StructureTemplatePool loadPool(Identifier id) throws PoolParseException {
        JsonElement json = null;
        // The supplied JSON applies only to the root id and wins over a pack file for the same
        // pool.
        if (this.request.rootPoolJson() != null && id.equals(this.request.rootPool())) {
            json = this.request.rootPoolJson();
        } else {
            Path onDisk = packFile(id, "worldgen/template_pool", ".json");
            if (onDisk != null) {
                try {
                    json = JsonParser.parseString(Files.readString(onDisk));
                } catch (Throwable t) {
                    // A file that exists but can't be read fails the pool here instead of falling
                    // back to the registry.
                    throw new PoolParseException("Unreadable pool file " + onDisk + ": " + t.getMessage());
                }
            }
        }
        if (json != null) {
            DataResult<StructureTemplatePool> parsed = StructureTemplatePool.DIRECT_CODEC.parse(this.regOps, json);
            // Any error fails the pool, even when a partial result is available.
            if (parsed.error().isPresent()) {
                throw new PoolParseException(parsed.error().get().message());
            }
            return parsed.result().orElse(null);
        }
        Registry<StructureTemplatePool> registry = this.server.registryAccess().lookupOrThrow(Registries.TEMPLATE_POOL);
        // Absent from the registry gives null, which run() reports as "not found".
        return registry.getValue(id);
    }

    /**
     * Queue everything one pool references (its fallback and the pools of its elements' jigsaw
     * blocks), and snapshot every element's templates.
     */
    private void scanPool(StructureTemplatePool pool) {
        // Only keyed fallbacks are queued. An inline fallback has no key, and the assembler can't
        // look it up either.
        pool.getFallback().unwrapKey().map(ResourceKey::identifier).ifPresent(this.pendingPools::add);

        // Once per distinct element.
        Set<StructurePoolElement> seen = Collections.newSetFromMap(new IdentityHashMap<>());
        // The order is only used for queueing, and a fixed seed keeps it repeatable. That decides
        // which pools fit under MAX_POOLS.
        for (StructurePoolElement element : pool.getShuffledTemplates(RandomSource.create(0L))) {
            if (!seen.add(element)) continue;
            List<Identifier> ids = templateIdsOf(element);
            this.elementTemplates.put(element, ids);
            // Templates must be snapshotted before jigsawsOf below, which reads this.templates.
            for (Identifier id : ids) snapshotTemplate(id);

            // Read unrotated at ZERO, because only each jigsaw's target pool matters here.
            for (StructureTemplate.JigsawBlockInfo jigsaw : jigsawsOf(element, ids)) {
                this.pendingPools.add(jigsaw.pool().identifier());
            }
        }
    }

    /** Parsed connectors of one element: its first template, else the raw element. */
    private List<StructureTemplate.JigsawBlockInfo> jigsawsOf(
            StructurePoolElement element, List<Identifier> ids) {
        if (!ids.isEmpty()) {
            StructureTemplate first = this.templates.get(ids.getFirst());
            if (first != null) {
                return first
                        .filterBlocks(BlockPos.ZERO, new StructurePlaceSettings(), Blocks.JIGSAW, true)
                        .stream()
                        .map(StructureTemplate.JigsawBlockInfo::of)
                        .toList();
            }
        }
        try {
            // Reached when the element has no template ids or its first template failed to load.
            return element.getShuffledJigsawBlocks(
                    this.manager, BlockPos.ZERO, Rotation.NONE, RandomSource.create(0L));
        } catch (Throwable t) {
            return List.of();
        }
    }

    /**
     * Every template an element can draw, in first-seen order: the element is encoded with its
     * codec and every string under a {@code location} key in the resulting JSON is collected.
     * Elements that fail to encode yield an empty list.
     */
    private List<Identifier> templateIdsOf(StructurePoolElement element) {
        try {
            // For example, an element encoding as {"location":"ns:a", ...} yields [ns:a]. Elements
            // that nest others contribute every nested location.
            JsonElement json = StructurePoolElement.CODEC.encodeStart(this.regOps, element)
                    .result().orElse(null);
            if (json == null) return List.of();
            Set<Identifier> out = new LinkedHashSet<>();
            collectLocations(json, out);
            return List.copyOf(out);
        } catch (Throwable t) {
            return List.of();
        }
    }

    private static void collectLocations(JsonElement el, Set<Identifier> out) {
        if (el instanceof JsonObject obj) {
            // Strings that aren't valid identifiers are skipped.
            if (obj.get("location") instanceof JsonPrimitive p && p.isString()) {
                Identifier id = Identifier.tryParse(p.getAsString());
                if (id != null) out.add(id);
            }
            // Recursion continues after a match, so nested elements under this object are
            // collected too.
            for (Map.Entry<String, JsonElement> entry : obj.entrySet()) {
                collectLocations(entry.getValue(), out);
            }
        } else if (el instanceof JsonArray arr) {
            for (JsonElement e : arr) collectLocations(e, out);
        }
    }

    /**
     * Load one structure template (pack file first, else the structure manager) and extract its
     * palette-expanded placements.
     */
    private void snapshotTemplate(Identifier id) {
        // Missing templates land only in templateBlocks, as an empty list, so both maps are
        // checked to stop a retry.
        if (this.templates.containsKey(id) || this.templateBlocks.containsKey(id)) return;
        StructureTemplate template = null;
        try {
            Path onDisk = packFile(id, "structure", ".nbt");
            if (onDisk != null) {
                // A pack file that fails to read or load is logged and treated as missing. The
                // structure manager is not tried.
                template = loadStructure(readNbt(Files.readAllBytes(onDisk)));
            } else {
                template = this.manager.get(id).orElse(null);
            }
        } catch (Throwable t) {
            NautilusMod.LOGGER.debug("Jigsaw preview: could not load structure {}", id, t);
        }
        if (template == null) {
            NautilusMod.LOGGER.debug("Jigsaw preview: structure template not found: {}", id);
            this.templateBlocks.put(id, List.of()); // don't retry a confirmed-missing template
            return;
        }
        this.templates.put(id, template);
        this.templateBlocks.put(id, extractBlocks(template));
    }

    /**
     * Expand one structure's paletted blocks into world-less placements. Each
     * {@code minecraft:jigsaw} block is replaced by its {@code final_state}; air and structure
     * voids are dropped.
     */
    private List<BlockScene.Placement> extractBlocks(StructureTemplate template) {
        // Saving to NBT gives one generic palette/blocks layout to read, whatever the template
        // holds.
        CompoundTag tag = template.save(new CompoundTag());

        // Palette, with the multi-"palettes" shape mapped to the first.
        ListTag paletteTag = tag.getListOrEmpty("palette");
        // Templates with several palettes store them under "palettes". Only the first is used.
        if (paletteTag.isEmpty()) {
            ListTag palettes = tag.getListOrEmpty("palettes");
            if (!palettes.isEmpty() && palettes.get(0) instanceof ListTag first) {
                paletteTag = first;
            }
        }
        List<BlockState> palette = new ArrayList<>(paletteTag.size());
        for (int i = 0; i < paletteTag.size(); i++) {
            palette.add(NbtUtils.readBlockState(this.blocks, paletteTag.getCompoundOrEmpty(i)));
        }

        List<BlockScene.Placement> placements = new ArrayList<>();
        ListTag blocksTag = tag.getListOrEmpty("blocks");
        for (int i = 0; i < blocksTag.size(); i++) {
            CompoundTag blockTag = blocksTag.getCompoundOrEmpty(i);
            // Entries with no state, or an index outside the palette, are skipped.
            int stateIdx = blockTag.getIntOr("state", -1);
            if (stateIdx < 0 || stateIdx >= palette.size()) continue;

            BlockState state = palette.get(stateIdx);
            ListTag posTag = blockTag.getListOrEmpty("pos");
            // Entries without exactly three coordinates are skipped.
            if (posTag.size() != 3) continue;
            BlockPos pos = new BlockPos(posTag.getIntOr(0, 0), posTag.getIntOr(1, 0), posTag.getIntOr(2, 0));

            if (state.is(Blocks.JIGSAW)) {
                // Replaced before the air check, so a jigsaw with an empty or bad final_state is
                // dropped.
                state = parseFinalState(blockTag.getCompoundOrEmpty("nbt").getStringOr("final_state", ""));
            }
            if (state.isAir() || state.is(Blocks.STRUCTURE_VOID)) continue;
            placements.add(new BlockScene.Placement(pos, state));
        }
        return placements;
    }

    /** Blockstate string ("minecraft:oak_log[axis=y]") → state; empty/unparseable → air. */
    private BlockState parseFinalState(String finalState) {
        if (finalState.isEmpty()) return Blocks.AIR.defaultBlockState();
        try {
            return BlockStateParser.parseForBlock(this.blocks, finalState, true).blockState();
        } catch (Throwable t) {
            return Blocks.AIR.defaultBlockState();
        }
    }

    private StructureTemplate loadStructure(CompoundTag tag) {
        StructureTemplate template = new StructureTemplate();
        // Tags without a data version are treated as version 500 and upgraded from there.
        int version = NbtUtils.getDataVersion(tag, 500);
        template.load(this.blocks,
                DataFixTypes.STRUCTURE.updateToCurrentVersion(this.server.getFixerUpper(), tag, version));
        return template;
    }

    /** Reads gzipped NBT, falling back to uncompressed NBT. */
    private static CompoundTag readNbt(byte[] bytes) throws Exception {
        try {
            // The whole file is held in memory so that a failed gzip read can retry as plain NBT
            // from the same bytes. No size limit is applied.
            return NbtIo.readCompressed(new ByteArrayInputStream(bytes), NbtAccounter.unlimitedHeap());
        } catch (Exception e) {
            try (DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes))) {
                return NbtIo.read(in, NbtAccounter.unlimitedHeap());
            }
        }
    }

    @Nullable
    private Path packFile(Identifier loc, String dir, String extension) {
        if (this.request.packRoot() == null) return null;
        // For example, id ns:a/b with dir "structure" resolves to packRoot/<server data
        // base>/ns/structure/a/b.nbt.
        Path path = this.request.packRoot()
                .resolve(SchemaEditor.Side.SERVER_DATA.base())
                .resolve(loc.getNamespace())
                .resolve(dir)
                .resolve(loc.getPath() + extension);
        // Missing paths and directories give null, so callers fall back to the registry or the
        // manager.
        return Files.isRegularFile(path) ? path : null;
    }

}
