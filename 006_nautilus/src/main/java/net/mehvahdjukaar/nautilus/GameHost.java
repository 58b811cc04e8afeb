package net.mehvahdjukaar.nautilus;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.systems.CommandEncoder;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import net.mehvahdjukaar.nautilus.jigsaw.JigsawResolver;
import net.mehvahdjukaar.nautilus.render.SnapshotService;
import net.mehvahdjukaar.nautilus.workbench.PackStatus;
import net.minecraft.SharedConstants;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.registries.VanillaRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.metadata.pack.PackFormat;
import net.minecraft.server.packs.metadata.pack.PackMetadataSection;
import net.minecraft.server.packs.repository.PackRepository;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.Util;
import net.minecraft.util.context.ContextKeySet;
import net.minecraft.util.context.ContextMap;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.display.FurnaceRecipeDisplay;
import net.minecraft.world.item.crafting.display.RecipeDisplay;
import net.minecraft.world.item.crafting.display.ShapedCraftingRecipeDisplay;
import net.minecraft.world.item.crafting.display.ShapelessCraftingRecipeDisplay;
import net.minecraft.world.item.crafting.display.SlotDisplay;
import net.minecraft.world.item.crafting.display.SlotDisplayContext;
import net.minecraft.world.item.crafting.display.SmithingRecipeDisplay;
import net.minecraft.world.item.crafting.display.StonecutterRecipeDisplay;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Everything Nautilus needs from the running game, gathered in one place so the rest of the mod stays free of
 * vanilla APIs. Every method catches failures and falls back instead of throwing.
 *
 * <p>Groups:
 * <ul>
 *   <li><b>Live registries + pack-format + player/world info</b>.</li>
 *   <li><b>Pack reloading</b> - re-read packs in-game. Server-data reloads need a singleplayer world.</li>
 *   <li><b>Previews</b> - loot rolls, recipe displays, textures and sounds from the running game.</li>
 * </ul>
 */
public class GameHost {

    /** Pretty-printing Gson for generated pack files. */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /** The vanilla registries, built lazily and used when no world is loaded. */
    private static volatile HolderLookup.@Nullable Provider builtin;

    /**
     * The pack type whose resources an editor's side maps onto in-game: a {@link SchemaEditor.Side#SERVER_DATA}
     * editor writes into {@code data/}, everything else into {@code assets/}.
     */
    private static PackType packType(SchemaEditor.Side side) {
        return side == SchemaEditor.Side.SERVER_DATA ? PackType.SERVER_DATA : PackType.CLIENT_RESOURCES;
    }

    /** The current game version's {@code pack_format} for the side's pack type - what a fresh pack should declare. */
    public static int currentPackFormat(SchemaEditor.Side side) {
        PackFormat fmt = currentPackFormatOrNull(side);
        // Only the major number is returned; the minor part of the format is dropped here.
        if (fmt != null) return fmt.major();
        // Fallbacks: data packs -> 94, resource packs -> 75.
        return side == SchemaEditor.Side.SERVER_DATA ? 94 : 75;
    }

    /** The current game version's {@link PackFormat} for the side's pack type, or null if it can't be read. */
    private static @Nullable PackFormat currentPackFormatOrNull(SchemaEditor.Side side) {
        try {
            return SharedConstants.getCurrentVersion().packVersion(packType(side));
        } catch (Throwable t) {
            return null;
        }
    }

    /** The signed-in player's name, or {@code null} if blank or not known. */
    public static @Nullable String playerName() {
        try {
            String name = Minecraft.getInstance().getUser().getName();
            return name.isBlank() ? null : name;
        } catch (Throwable t) {
            return null;
        }
    }

    /** The integrated world's {@code datapacks/} folder, or {@code null} when no integrated server runs. */
    public static @Nullable Path worldDatapackDir() {
        try {
            MinecraftServer server = Minecraft.getInstance().getSingleplayerServer();
            return server == null ? null : server.getWorldPath(LevelResource.DATAPACK_DIR);
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * A {@code pack.mcmeta} for a fresh pack. Encoded through the game's own pack-metadata codec, falling back to
     * a plain {@code pack_format}/{@code description} object if that fails.
     */
    public static String packMcmetaJson(SchemaEditor.Side side, int packFormat, String description) {
        PackType type = packType(side);
        PackFormat current = currentPackFormatOrNull(side);
        // Reuse the exact current PackFormat when the major matches so encoding writes the true minor too.
        PackFormat format = current != null && current.major() == packFormat ? current : PackFormat.of(packFormat);
        JsonObject root = new JsonObject();
        JsonElement pack = null;
        try {
            PackMetadataSection section = new PackMetadataSection(Component.literal(description), format.minorRange());
            // encodeStart yields an empty result on an encoding error. orElse(null) then sends
            // control to the fallback below, and so does any exception.
            pack = PackMetadataSection.forPackType(type).codec().encodeStart(JsonOps.INSTANCE, section).result().orElse(null);
        } catch (Throwable ignored) {}
        // The fallback object carries only pack_format and a plain-string description, with no
        // minor-version fields.
        if (pack == null) {
            JsonObject fallback = new JsonObject();
            fallback.addProperty("pack_format", packFormat);
            fallback.addProperty("description", description);
            pack = fallback;
        }
        root.add("pack", pack);
        return GSON.toJson(root);
    }

    // ---- pack reloading -------------------------------------------------------

    /**
     * Whether Nautilus can ask the game to re-read packs right now. Client-resource reloads always work;
     * server-data reloads need the integrated server, so they need a singleplayer world open.
     */
    public static boolean canReload(SchemaEditor.Side side) {
        try {
            Minecraft mc = Minecraft.getInstance();
            // Client-resource reloads need no world. Server-data reloads need the integrated
            // server.
            return side == SchemaEditor.Side.CLIENT_RESOURCES || mc.getSingleplayerServer() != null;
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * Reload the packs of a side and call {@code onDone} with {@code null} on success or an error string otherwise.
     * Client resources reload on the client thread; server data reloads on the integrated server with the current
     * selection. A failure of the asynchronous reload also lands in {@code onDone}.
     */
    public static void reload(SchemaEditor.Side side, Consumer<@Nullable String> onDone) {
        try {
            Minecraft mc = Minecraft.getInstance();
            if (side == SchemaEditor.Side.CLIENT_RESOURCES) {
                // The reload is started on the client thread. onDone receives null on success, or
                // the failure's text once the future completes.
                mc.execute(() -> reloadClientResources(mc)
                        .whenComplete((v, t) -> onDone.accept(t == null ? null : String.valueOf(t))));
                return;
            }
            MinecraftServer server = mc.getSingleplayerServer();
            if (server != null) {
                // The current selection is reloaded unchanged, so edits on disk to
                // already-selected packs are picked up.
                server.execute(() -> server.reloadResources(server.getPackRepository().getSelectedIds())
                        .whenComplete((v, t) -> onDone.accept(t == null ? null : String.valueOf(t))));
                return;
            }
            // Reached for server data outside singleplayer. Nothing is reloaded.
            onDone.accept("No integrated server running");
        } catch (Throwable t) {
            onDone.accept(String.valueOf(t));
        }
    }

    /**
     * Select the pack in folder {@code root} and reload, then call {@code onDone} with {@code null} or an error.
     * The pack has to be discoverable in the game's resource-pack or world-datapack directory. For client
     * resources the new selection is also saved to the options.
     */
    public static void loadPackAndReload(Path root, SchemaEditor.Side side, Consumer<@Nullable String> onDone) {
        try {
            Minecraft mc = Minecraft.getInstance();
            Path fileName = root.getFileName();
            // getFileName is null for a root path such as "/", which names no pack folder.
            if (fileName == null) {
                onDone.accept("Invalid pack path");
                return;
            }
            String folder = fileName.toString();
            // Repositories may list a folder pack with or without the "file/" prefix; both forms
            // are tried.
            String id = "file/" + folder;
            if (side == SchemaEditor.Side.CLIENT_RESOURCES) {
                mc.execute(() -> {
                    try {
                        PackRepository repo = mc.getResourcePackRepository();
                        String realId = selectableId(repo, id, folder);
                        if (realId == null) {
                            onDone.accept("The game can't see this pack - is it under the resource packs folder?");
                            return;
                        }
                        // The selection has to change before updateResourcePacks writes it to the
                        // options and before the reload reads it.
                        select(repo, realId);
                        mc.options.updateResourcePacks(repo);
                        reloadClientResources(mc)
                                .whenComplete((v, t) -> onDone.accept(t == null ? null : String.valueOf(t)));
                    } catch (Throwable t) {
                        onDone.accept(String.valueOf(t));
                    }
                });
                return;
            }
            MinecraftServer server = mc.getSingleplayerServer();
            if (server != null) {
                server.execute(() -> {
                    try {
                        PackRepository repo = server.getPackRepository();
                        String realId = selectableId(repo, id, folder);
                        if (realId == null) {
                            onDone.accept("The game can't see this pack - is it in the world's datapacks folder?");
                            return;
                        }
                        // The selection is copied and extended, then handed to reloadResources,
                        // instead of being set on the repository first. Packs that were already
                        // selected stay selected.
                        List<String> selected = new ArrayList<>(repo.getSelectedIds());
                        if (!selected.contains(realId)) selected.add(realId);
                        server.reloadResources(selected)
                                .whenComplete((v, t) -> onDone.accept(t == null ? null : String.valueOf(t)));
                    } catch (Throwable t) {
                        onDone.accept(String.valueOf(t));
                    }
                });
                return;
            }
            onDone.accept("No integrated server running");
        } catch (Throwable t) {
            onDone.accept(String.valueOf(t));
        }
    }

    /** Remove this exact pack from the game's current selection and rebuild immediately. */
    public static void unloadPackAndReload(Path root, SchemaEditor.Side side, Consumer<@Nullable String> onDone) {
        try {
            Minecraft mc = Minecraft.getInstance();
            Path fileName = root.getFileName();
            if (fileName == null) {
                onDone.accept("Invalid pack path"); return;
            }
            String folder = fileName.toString();
            String id = "file/" + folder;
            if (side == SchemaEditor.Side.CLIENT_RESOURCES) {
                mc.execute(() -> {
                    try {
                        PackRepository repo =
                                mc.getResourcePackRepository();
                        deselect(repo, id, folder);
                        mc.options.updateResourcePacks(repo);
                        reloadClientResources(mc).whenComplete((v, t) ->
                                onDone.accept(t == null ? null : String.valueOf(t)));
                    } catch (Throwable t) { onDone.accept(String.valueOf(t)); }
                });
                return;
            }
            MinecraftServer server = mc.getSingleplayerServer();
            if (server != null) {
                server.execute(() -> {
                    try {
                        PackRepository repo =
                                server.getPackRepository();
                        List<String> selected = new ArrayList<>(repo.getSelectedIds());
                        // Both id forms are removed, whichever one the pack was selected under.
                        // The reload runs even when the pack was not selected.
                        selected.removeIf(s -> s.equals(id) || s.equals(folder));
                        server.reloadResources(selected).whenComplete((v, t) ->
                                onDone.accept(t == null ? null : String.valueOf(t)));
                    } catch (Throwable t) { onDone.accept(String.valueOf(t)); }
                });
                return;
            }
            onDone.accept("No integrated server running");
        } catch (Throwable t) { onDone.accept(String.valueOf(t)); }
    }

    /** Reload the client resource packs, then drop every cached snapshot. */
    private static CompletableFuture<Void> reloadClientResources(Minecraft mc) {
        // Snapshots are invalidated whether the reload succeeded or failed, because whenComplete
        // runs on both outcomes.
        return mc.reloadResourcePacks().whenComplete((v, t) ->
                SnapshotService.get().invalidateAll());
    }

    /** Drop the pack from the current selection, if it was selected. */
    private static void deselect(PackRepository repo, String id, String folder) {
        List<String> selected = new ArrayList<>(repo.getSelectedIds());
        if (selected.removeIf(s -> s.equals(id) || s.equals(folder))) repo.setSelected(selected);
    }

    /** Rescan the repository and return the id the pack is known by (with or without "file/"), or null. */
    private static @Nullable String selectableId(PackRepository repo, String id, String folder) {
        // Rescanning first lets a pack folder created since the last scan be found without
        // restarting the game.
        repo.reload();
        Collection<String> available = repo.getAvailableIds();
        // The "file/"-prefixed id is preferred when the repository knows both forms.
        if (available.contains(id)) return id;
        if (available.contains(folder)) return folder;
        return null;
    }

    /** Add the pack to the current selection. */
    private static void select(PackRepository repo, String id) {
        List<String> selected = new ArrayList<>(repo.getSelectedIds());
        if (!selected.contains(id)) selected.add(id);
        repo.setSelected(selected);
    }

    /** What a loot-table roll in the game produced: the items, or an {@linkplain #error() error}. */
    public record LootRollResult(@Nullable String error, List<ItemStack> stacks) {
        public @Nullable String error() { return error; }
    }

    /** Parameters a preview roll may fill; all optional. */
    private static final ContextKeySet PREVIEW_LOOT_PARAMS = new ContextKeySet.Builder()
            .optional(LootContextParams.ORIGIN)
            .optional(LootContextParams.THIS_ENTITY)
            .optional(LootContextParams.ATTACKING_ENTITY)
            .optional(LootContextParams.LAST_DAMAGE_PLAYER)
            .optional(LootContextParams.TOOL)
            .build();

    public record LootRollOptions(int rolls, float luck, boolean useEntity) {}

    /**
     * Decode a loot table against the integrated server's live registries and roll it {@code rolls} times
     * (clamped to 1..1000) on the server thread. The origin is the first player's position, or the world spawn
     * when no player is online.
     */
    public static void rollLootTable(String json, LootRollOptions options, Consumer<LootRollResult> onDone) {
        try {
            MinecraftServer server = Minecraft.getInstance().getSingleplayerServer();
            if (server == null) {
                onDone.accept(new LootRollResult("No integrated server running", List.of())); return;
            }
            server.execute(() -> {
                try {
                    RegistryOps<JsonElement> regOps = RegistryOps.create(JsonOps.INSTANCE, server.registryAccess());
                    DataResult<LootTable> parsed = LootTable.DIRECT_CODEC.parse(regOps, JsonParser.parseString(json));
                    // A decode error is reported with its message, and the table is not rolled.
                    if (parsed.error().isPresent()) {
                        onDone.accept(new LootRollResult(parsed.error().get().message(), List.of())); return;
                    }
                    LootTable table = parsed.result().orElseThrow();

                    // The first entry in the player list is used; which player that is follows the
                    // list's own order.
                    ServerPlayer player = server.getPlayerList().getPlayers().stream().findFirst().orElse(null);
                    ServerLevel level = player != null ? player.level() : server.overworld();
                    Vec3 origin = player != null ? player.position()
                            : Vec3.atCenterOf(level.getLevelData().getRespawnData().pos());
                    ContextMap.Builder params = new ContextMap.Builder();
                    params.withParameter(LootContextParams.ORIGIN, origin);
                    // useEntity has no effect when no player is online.
                    if (options.useEntity() && player != null) {
                        // The player stands in for every entity role and their main-hand item for the tool.
                        params.withParameter(LootContextParams.THIS_ENTITY, player);
                        params.withParameter(LootContextParams.ATTACKING_ENTITY, player);
                        params.withParameter(LootContextParams.LAST_DAMAGE_PLAYER, player);
                        params.withParameter(LootContextParams.TOOL, player.getMainHandItem());
                    }
                    LootParams lootParams = new LootParams(level,
                            params.create(PREVIEW_LOOT_PARAMS), Map.of(), options.luck());

                    List<ItemStack> out = new ArrayList<>();
                    // Math.clamp bounds the roll count. For example, 0 becomes 1 and 5000 becomes
                    // 1000.
                    int n = Math.clamp(options.rolls(), 1, 1000);
                    // Drops from every roll are appended as they come, with no merging. Three
                    // rolls of two stacks each give six entries.
                    for (int i = 0; i < n; i++) out.addAll(table.getRandomItems(lootParams));
                    onDone.accept(new LootRollResult(null, out));
                } catch (Throwable t) {
                    onDone.accept(new LootRollResult(String.valueOf(t), List.of()));
                }
            });
        } catch (Throwable t) {
            onDone.accept(new LootRollResult(String.valueOf(t), List.of()));
        }
    }

    /**
     * What is needed to draw a recipe, read back from a real {@link Recipe}. {@link #grid} is true for shapes laid
     * out on a width-by-height grid (ingredients in reading order) and false for fixed-position machines
     * (smithing template/base/addition; furnace/stonecutter single input) - {@link #slotLabels} names them.
     * Every cell is a list of alternative stacks.
     */
    public record RecipePreviewResult(@Nullable String error, boolean grid, int width, int height,
                                      List<List<ItemStack>> cells, @Nullable ItemStack result,
                                      String typeId, float experience, int cookingTime, List<String> slotLabels) {
        static RecipePreviewResult error(String message) {
            return new RecipePreviewResult(message, false, 0, 0, List.of(), null, "", 0f, 0, List.of());
        }

        public @Nullable String error() { return error; }

        public @Nullable ItemStack result() { return result; }
    }

    /**
     * Decode a recipe with vanilla's codec on the integrated server and read its first {@link RecipeDisplay} back
     * into a {@link RecipePreviewResult}.
     */
    public static void previewRecipe(String json, Consumer<RecipePreviewResult> onDone) {
        try {
            MinecraftServer server = Minecraft.getInstance().getSingleplayerServer();
            if (server == null) {
                onDone.accept(RecipePreviewResult.error("No integrated server running")); return;
            }
            server.execute(() -> {
                try {
                    RegistryOps<JsonElement> regOps = RegistryOps.create(JsonOps.INSTANCE, server.registryAccess());
                    DataResult<Recipe<?>> recipe = Recipe.CODEC.parse(regOps, JsonParser.parseString(json));
                    if (recipe.error().isPresent()) { onDone.accept(RecipePreviewResult.error(recipe.error().get().message())); return; }
                    Recipe<?> r = recipe.result().orElseThrow();
                    // String.valueOf turns a missing registry key into the text "null" instead of
                    // throwing.
                    String typeId = String.valueOf(BuiltInRegistries.RECIPE_TYPE.getKey(r.getType()));

                    ContextMap ctx = new ContextMap.Builder()
                            .withParameter(SlotDisplayContext.REGISTRIES, server.registryAccess())
                            .create(SlotDisplayContext.CONTEXT);
                    // Only the first display is previewed.
                    List<RecipeDisplay> displays = r.display();
                    if (displays.isEmpty()) { onDone.accept(RecipePreviewResult.error("Recipe has no preview display")); return; }
                    // A recipe may expose several displays; the rest are ignored.
                    RecipeDisplay shown = displays.getFirst();
                    // Only the first stack the result resolves to is shown.
                    ItemStack result = shown.result().resolveForFirstStack(ctx);

                    List<List<ItemStack>> cells = new ArrayList<>();
                    List<String> slotLabels = new ArrayList<>();
                    boolean grid;
                    int width;
                    int height;
                    float experience = 0f;
                    int cookingTime = 0;

                    switch (shown) {
                        case ShapedCraftingRecipeDisplay s -> {
                            // The recipe's own width-by-height grid; an empty slot becomes an empty list.
                            grid = true; width = s.width(); height = s.height();
                            for (SlotDisplay slot : s.ingredients()) cells.add(cell(slot, ctx));
                        }
                        case ShapelessCraftingRecipeDisplay s -> {
                            // Entries form the grid in order: up to 3 wide, the bottom row partly filled.
                            grid = true;
                            List<SlotDisplay> ings = s.ingredients();
                            // A shapeless grid is at most 3 wide. For example, 5 ingredients give
                            // width 3 and height ceil(5 / 3) = 2, which makes 6 cells, the last
                            // one padded empty. 2 ingredients give a 2x1 grid.
                            width = Math.min(3, Math.max(1, ings.size()));
                            // Math.max(1, ...) keeps a shapeless recipe with no ingredients at a
                            // 1x1 grid instead of dividing by zero.
                            height = (int) Math.ceil(Math.max(1, ings.size()) / (double) width);
                            for (SlotDisplay slot : ings) cells.add(cell(slot, ctx));
                        }
                        case SmithingRecipeDisplay s -> {
                            // Fixed positions: template, base, addition.
                            grid = false; width = 3; height = 1;
                            cells.add(cell(s.template(), ctx));
                            cells.add(cell(s.base(), ctx));
                            cells.add(cell(s.addition(), ctx));
                            slotLabels.addAll(List.of("template", "base", "addition"));
                        }
                        case FurnaceRecipeDisplay f -> {
                            // One input plus experience and cooking time.
                            grid = false; width = 1; height = 1;
                            cells.add(cell(f.ingredient(), ctx));
                            experience = f.experience(); cookingTime = f.duration();
                        }
                        case StonecutterRecipeDisplay st -> {
                            grid = false; width = 1; height = 1;
                            cells.add(cell(st.input(), ctx));
                        }
                        // An unrecognized display still succeeds: it reports no grid, no cells and
                        // a 0x0 size, but keeps the resolved result and type id.
                        default -> { grid = false; width = 0; height = 0; } // Unknown display: empty preview.
                    }

                    if (grid) {
                        // Every grid cell slot exists, holding an empty list when nothing sits in it.
                        while (cells.size() < width * height) cells.add(List.of());
                    }

                    onDone.accept(new RecipePreviewResult(null, grid, width, height, cells, result,
                            typeId, experience, cookingTime, slotLabels));
                } catch (Throwable t) {
                    onDone.accept(RecipePreviewResult.error(String.valueOf(t)));
                }
            });
        } catch (Throwable t) { onDone.accept(RecipePreviewResult.error(String.valueOf(t))); }
    }

    /** Resolve one slot into its non-empty alternative stacks, capped at 24. */
    private static List<ItemStack> cell(SlotDisplay slot, ContextMap ctx) {
        List<ItemStack> alternatives = new ArrayList<>();
        for (ItemStack s : slot.resolveForStacks(ctx)) {
            if (!s.isEmpty()) alternatives.add(s);
            // The cap is checked after adding, so a cell holds at most 24 stacks. Empty stacks
            // never count toward the cap.
            if (alternatives.size() >= 24) break;
        }
        return alternatives;
    }

    /** Resolve a jigsaw library request against the integrated server on its thread; see {@link JigsawResolver}. */
    public static void resolveJigsawLibrary(JigsawResolver.Request request, Consumer<JigsawResolver.Result> onDone) {
        try {
            MinecraftServer server = Minecraft.getInstance().getSingleplayerServer();
            if (server == null) {
                onDone.accept(JigsawResolver.Result.error("No integrated server running")); return;
            }
            // The resolve runs on the server thread, and its result goes straight to onDone.
            server.execute(() -> onDone.accept(JigsawResolver.resolve(server, request)));
        } catch (Throwable t) {
            onDone.accept(JigsawResolver.Result.error(String.valueOf(t)));
        }
    }

    /**
     * Read a texture's bytes through the client resource manager on the game thread, or {@code null} if it can't
     * be found or read.
     */
    public static void readClientTexture(Identifier textureId, Consumer<byte @Nullable []> onDone) {
        try {
            Minecraft mc = Minecraft.getInstance();
            mc.execute(() -> {
                try {
                    Optional<Resource> res =
                            mc.getResourceManager().getResource(textureId);
                    if (res.isEmpty()) { onDone.accept(null); return; }
                    // The bytes are the resource file's raw contents, not decoded pixels.
                    try (InputStream in = res.get().open()) { onDone.accept(in.readAllBytes()); }
                } catch (Throwable t) { onDone.accept(null); }
            });
        } catch (Throwable t) { onDone.accept(null); }
    }

    /** A GPU texture read back as ARGB ({@code argb[y*width + x]}). */
    public record GpuTexture(int width, int height, int[] argb) {}

    /**
     * Read a stitched atlas texture back from the GPU at full resolution: copy the atlas texture into a mappable
     * buffer, then map it and repack the pixels through a {@link NativeImage}. {@code onDone} gets {@code null} on
     * any failure.
     */
    public static void readAtlasTexture(Identifier atlasTextureId, Consumer<@Nullable GpuTexture> onDone) {
        try {
            Minecraft mc = Minecraft.getInstance();
            mc.execute(() -> {
                try {
                    TextureAtlas atlas = findStitchedAtlas(mc, atlasTextureId);
                    if (atlas == null) { onDone.accept(null); return; }
                    com.mojang.blaze3d.textures.GpuTexture texture = atlas.getTexture();
                    // Mip level 0 is the full-resolution image. Smaller mip levels are never read.
                    int w = texture.getWidth(0);
                    int h = texture.getHeight(0);
                    // A zero-sized texture can't be read back, so it reports null without creating
                    // a buffer.
                    if (w <= 0 || h <= 0) { onDone.accept(null); return; }
                    // Repack per pixel using the format's pixel size.
                    int pixelSize = texture.getFormat().pixelSize();
                    GpuBuffer buffer = RenderSystem.getDevice().createBuffer(() -> "Nautilus atlas readback",
                            9, (long) w * h * pixelSize); // 9 = COPY_DST | MAP_READ
                    CommandEncoder encoder = RenderSystem.getDevice().createCommandEncoder();
                    // This callback runs only after the GPU copy has finished, so mapping the
                    // buffer inside it reads completed data. Everything that needs the pixels has
                    // to stay inside the callback.
                    encoder.copyTextureToBuffer(texture, buffer, 0L, () -> {
                        try (GpuBuffer.MappedView view = encoder.mapBuffer(buffer, true, false);
                             NativeImage ni = new NativeImage(w, h, false)) {
                            for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) {
                                // RGBA bytes in little-endian memory read as an ABGR int.
                                ni.setPixelABGR(x, y, view.data().getInt((x + y * w) * pixelSize));
                            }
                            int[] argb = ni.makePixelArray(); // swaps to ARGB
                            onDone.accept(new GpuTexture(w, h, argb));
                        } catch (Throwable ign) {
                            onDone.accept(null);
                        } finally {
                            // The buffer is closed on both the success and the failure path, so
                            // every readback releases the buffer it created.
                            buffer.close(); // unmapped when the MappedView try-block closed
                        }
                    }, 0);
                } catch (Throwable t) { onDone.accept(null); }
            });
        } catch (Throwable t) { onDone.accept(null); }
    }

    /** The live {@link TextureAtlas} whose location is {@code textureId}, or {@code null}. */
    private static @Nullable TextureAtlas findStitchedAtlas(Minecraft mc, Identifier textureId) {
        // A one-element array lets the lambda record the match. The first atlas matching the
        // location is kept.
        TextureAtlas[] found = new TextureAtlas[1];
        mc.getAtlasManager().forEach((id, atlas) -> {
            if (found[0] == null && textureId.equals(atlas.location())) found[0] = atlas;
        });
        return found[0];
    }

    // ---- sounds -------------------------------------------------------------------------------

    /** Play a sound event by id as non-positional UI audio, on the game thread. */
    public static void playSound(Identifier eventId, float volume, float pitch) {
        try {
            Minecraft mc = Minecraft.getInstance();
            mc.execute(() -> {
                try {
                    // The event is built straight from the id; isSoundLoaded tells whether the
                    // sound manager knows it.
                    SoundEvent ev = SoundEvent.createVariableRangeEvent(eventId);
                    mc.getSoundManager().play(
                            SimpleSoundInstance.forUI(ev, pitch, volume));
                } catch (Throwable ignored) {}
            });
        } catch (Throwable ignored) {}
    }

    /** Whether {@code eventId} resolves in the loaded sound manager right now. */
    public static boolean isSoundLoaded(Identifier eventId) {
        try {
            // This reads the sound manager on the calling thread rather than scheduling the work
            // on the game thread.
            return Minecraft.getInstance().getSoundManager().getSoundEvent(eventId) != null;
        } catch (Throwable t) { return false; }
    }

    /** Stops all currently playing sounds. */
    public static void stopSounds() {
        try {
            Minecraft mc = Minecraft.getInstance();
            // stop runs on the game thread. A failure there is not reported.
            mc.execute(() -> mc.getSoundManager().stop());
        } catch (Throwable ignored) {
            // Best-effort.
        }
    }

    /**
     * Resolve a translation key against the running game's loaded language, falling back to the key itself when
     * it isn't known.
     */
    public static String translate(String key) {
        try {
            // Checking exists first makes an unknown key come back as itself.
            return I18n.exists(key) ? I18n.get(key) : key;
        } catch (Throwable t) { return key; }
    }

    /** Open {@code uri} through the platform's handler; {@code false} if that failed. */
    public static boolean openUri(String uri) {
        try {
            // Only an exception counts as failure. The handler's own outcome is not checked.
            Util.getPlatform().openUri(uri);
            return true;
        } catch (Throwable t) { return false; }
    }

    /** The game's resource packs folder, or {@code null} if it can't be read. */
    public static @Nullable Path resourcePackDir() {
        try {
            return Minecraft.getInstance().getResourcePackDirectory();
        } catch (Throwable t) { return null; }
    }

    /** The game's {@code config} directory. */
    public static @Nullable Path configDir() {
        // The path is derived from the game directory and is not checked to exist.
        try { return Minecraft.getInstance().gameDirectory.toPath().resolve("config"); }
        catch (Throwable t) { return null; }
    }

    // ---- live registries -----------------------------------------------------------------------

    /**
     * The live registries: the integrated server's for server data, else the client level's, else the vanilla
     * builtin lookup.
     */
    public static HolderLookup.Provider registries(SchemaEditor.Side side) {
        try {
            Minecraft mc = Minecraft.getInstance();
            MinecraftServer server = mc.getSingleplayerServer();
            // Client-resource editors use the client level's registries even in singleplayer. Only
            // server data uses the integrated server's.
            if (side == SchemaEditor.Side.SERVER_DATA && server != null) return server.registryAccess();
            if (mc.level != null) return mc.level.registryAccess();
        } catch (Throwable ignored) {
            // Falls through to the vanilla lookup below.
        }
        // Reached when no world is loaded or a lookup threw; the vanilla builtin lookup is used
        // instead.
        return builtinRegistries();
    }

    /** The vanilla builtin lookup, created once on first use. */
    private static HolderLookup.Provider builtinRegistries() {
        HolderLookup.Provider p = builtin;
        // Two threads racing on first use may each build a lookup; the one written last is kept.
        // The volatile field makes the written lookup visible to other threads.
        if (p == null) { p = VanillaRegistries.createLookup(); builtin = p; }
        return p;
    }

    // ---- loaded pack file reads ----------------------------------------------------------------

    /**
     * The resource manager the game is currently running with for {@code side} (the integrated server's for server
     * data, the client's otherwise), or {@code null} when there is no integrated server for server data.
     */
    private static @Nullable ResourceManager resourceManager(SchemaEditor.Side side) {
        Minecraft mc = Minecraft.getInstance();
        if (side == SchemaEditor.Side.SERVER_DATA) {
            MinecraftServer server = mc.getSingleplayerServer();
            // This is the only null return. Client resources always have a manager, and exceptions
            // propagate to the callers' catch blocks.
            return server == null ? null : server.getResourceManager();
        }
        return mc.getResourceManager();
    }

    /**
     * The loaded content of {@code namespace:dir/path.json} on {@code side} as UTF-8 text, or {@code null} if no
     * such resource is mounted or no matching context is loaded.
     */
    public static @Nullable String readPackFile(SchemaEditor.Side side, String namespace, String dir, String path) {
        try {
            ResourceManager rm = resourceManager(side);
            if (rm == null) return null;
            // The path is dir + "/" + path + ".json". For example, namespace "demo", dir
            // "loot_table" and path "chests/a" read demo:loot_table/chests/a.json.
            Identifier file = Identifier.fromNamespaceAndPath(namespace, dir + "/" + path + ".json");
            Optional<Resource> res = rm.getResource(file);
            if (res.isEmpty()) return null;
            try (InputStream in = res.get().open()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * The loaded tag file {@code tagId} of {@code registryKey} as parsed JSON, or {@code null} under the same
     * conditions as {@link #readPackFile}.
     */
    public static @Nullable JsonElement readTag(ResourceKey<? extends Registry<?>> registryKey, Identifier tagId) {
        try {
            String text = readPackFile(SchemaEditor.Side.SERVER_DATA, tagId.getNamespace(),
                    Registries.tagsDirPath(registryKey), tagId.getPath());
            // Text that fails to parse as JSON throws and is reported as null.
            return text == null ? null : JsonParser.parseString(text);
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Every loaded {@code .json} resource under {@code dir} on {@code side}, as sorted {@code namespace:path} ids
     * relative to {@code dir} and without the {@code .json} suffix. Empty when no matching context is loaded.
     */
    public static List<Identifier> listPackFiles(SchemaEditor.Side side, String dir) {
        List<Identifier> out = new ArrayList<>();
        try {
            ResourceManager rm = resourceManager(side);
            if (rm == null) return out;
            String prefix = dir + "/";
            Map<Identifier, Resource> found =
                    rm.listResources(dir, p -> p.getPath().endsWith(".json"));
            for (Identifier full : found.keySet()) {
                String path = full.getPath(); // dir/<path>.json
                // Entries outside dir/ or without the .json suffix are skipped, so the substring
                // below always has a prefix and suffix to strip.
                if (!path.startsWith(prefix) || !path.endsWith(".json")) continue;
                // The id is made relative to dir. For example, dir "recipe" and "recipe/a/b.json"
                // give namespace:a/b.
                String logical = path.substring(prefix.length(), path.length() - ".json".length());
                out.add(Identifier.fromNamespaceAndPath(full.getNamespace(), logical));
            }
            // The sort uses the full string form, so ids group by namespace first.
            out.sort(Comparator.comparing(Identifier::toString));
        } catch (Throwable t) {
            // On failure the warning is logged and whatever was gathered so far is returned.
            NautilusMod.LOGGER.warn("Failed to list pack files under {}", dir, t);
        }
        return out;
    }

    // ---- loaded / disabled / unknown -----------------------------------------------------------

    /** Whether the pack in folder {@code root} is loaded, available but disabled, or unknown to the game. */
    public static PackStatus packStatus(Path root) {
        try {
            Minecraft mc = Minecraft.getInstance();
            Path name = root.getFileName();
            if (name == null) {
                return PackStatus.UNKNOWN;
            }
            String id = "file/" + name;
            PackStatus best = inRepo(mc.getResourcePackRepository(), id, name.toString());
            // Once the client side reports LOADED the answer can't improve, so the server
            // repository isn't consulted.
            if (best == PackStatus.LOADED) return best; // can't beat loaded
            MinecraftServer server = mc.getSingleplayerServer();
            if (server == null) return best;
            PackStatus data = inRepo(server.getPackRepository(), id, name.toString());
            // A loaded data pack wins. A disabled data pack replaces only an UNKNOWN client
            // result, so a client DISABLED plus a data UNKNOWN still reports DISABLED.
            return data == PackStatus.LOADED || best == PackStatus.UNKNOWN ? data : best;
        } catch (Throwable t) {
            return PackStatus.UNKNOWN;
        }
    }

    private static PackStatus inRepo(@Nullable PackRepository repo, String id, String name) {
        if (repo == null) return PackStatus.UNKNOWN;
        // Selection is checked before availability, so a selected pack reports LOADED rather than
        // DISABLED.
        if (contains(repo.getSelectedIds(), id, name)) return PackStatus.LOADED;
        if (contains(repo.getAvailableIds(), id, name)) return PackStatus.DISABLED;
        return PackStatus.UNKNOWN;
    }

    /** A pack may be listed with or without the "file/" prefix, so both are checked. */
    private static boolean contains(Collection<String> ids, String id, String name) {
        return ids.contains(id) || ids.contains(name);
    }
}
