package net.mehvahdjukaar.nautilus;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.systems.CommandEncoder;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.JsonOps;

import java.io.InputStream;
import java.nio.ByteBuffer;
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
import net.minecraft.class_1011;
import net.minecraft.class_10294;
import net.minecraft.class_10295;
import net.minecraft.class_10300;
import net.minecraft.class_10301;
import net.minecraft.class_10302;
import net.minecraft.class_10314;
import net.minecraft.class_10315;
import net.minecraft.class_10352;
import net.minecraft.class_10363;
import net.minecraft.class_1059;
import net.minecraft.class_1109;
import net.minecraft.class_11555;
import net.minecraft.class_155;
import net.minecraft.class_156;
import net.minecraft.class_176;
import net.minecraft.class_1799;
import net.minecraft.class_181;
import net.minecraft.class_1860;
import net.minecraft.class_2378;
import net.minecraft.class_243;
import net.minecraft.class_2477;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3264;
import net.minecraft.class_3272;
import net.minecraft.class_3283;
import net.minecraft.class_3298;
import net.minecraft.class_3300;
import net.minecraft.class_3414;
import net.minecraft.class_52;
import net.minecraft.class_5218;
import net.minecraft.class_5321;
import net.minecraft.class_6903;
import net.minecraft.class_7225;
import net.minecraft.class_7887;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.minecraft.class_8567;
import net.minecraft.server.MinecraftServer;

import org.jetbrains.annotations.Nullable;

/**
 * Bridge between Nautilus and live Minecraft state: pack metadata and reloading, loot and recipe
 * previews, texture readback, sounds, registries and pack files. Every call guards against a
 * missing client or integrated server.
 */
public class GameHost {
    /**
     * Pretty-printed, since the output is written to pack.mcmeta files people read.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /** Built-in registries for when no world is loaded. */
    private static volatile class_7225.@Nullable class_7874 builtin;

    /** The pack type matching the edited side. */
    private static class_3264 packType(SchemaEditor.Side side) {
        // Every side other than SERVER_DATA maps to client resources.
        return side == SchemaEditor.Side.SERVER_DATA ? class_3264.field_14190 : class_3264.field_14188;
    }

    public static int currentPackFormat(SchemaEditor.Side side) {
        class_11555 format = currentPackFormatOrNull(side);
        if (format != null) return format.comp_4416(); // PackVersion.major()
        // The game's version info couldn't be read: fall back to fixed major pack formats.
        return side == SchemaEditor.Side.SERVER_DATA ? 94 : 75;
    }

    /** The loaded game's pack format, or null if it couldn't be determined. */
    @Nullable
    private static class_11555 currentPackFormatOrNull(SchemaEditor.Side side) {
        try {
            // Any failure reading the version info yields null, and callers fall back.
            return class_155.method_16673().method_70592(packType(side));
        } catch (Throwable ignored) {
            return null;
        }
    }

    /** The local player's name, or null when it is blank or unavailable. */
    @Nullable
    public static String playerName() {
        try {
            String name = class_310.method_1551().method_1548().method_1676();
            // A blank name is treated the same as no name.
            return name.isBlank() ? null : name;
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * The datapack folder of the loaded world - {@code <world>/datapacks/} - or null when no
     * integrated server is running.
     */
    @Nullable
    public static Path worldDatapackDir() {
        try {
            MinecraftServer server = class_310.method_1551().method_1576(); // null on the client's menus
            // Null whenever no integrated server is running, for example on a multiplayer
            // connection.
            return server == null ? null : server.method_27050(class_5218.field_24186);
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * A {@code pack.mcmeta} for a datapack/resource pack of {@code packFormat}. Built by the game's
     * own {@link class_3272} codec rather than string formatting, so the metadata matches what the
     * loaded game version expects. Falls back to the minimal form if encoding fails.
     */
    public static String packMcmetaJson(SchemaEditor.Side side, int packFormat, String description) {
        class_3264 type = packType(side);
        // Reuse the game's current format object when its major() is exactly the format we want.
        class_11555 current = currentPackFormatOrNull(side);
        // Reusing the game's object keeps all of its version data; otherwise a new format is built
        // from packFormat alone.
        class_11555 format = current != null && current.comp_4416() == packFormat
                ? current
                : class_11555.method_72319(packFormat);
        JsonObject root = new JsonObject();
        JsonElement pack = null;
        try {
            class_3272 section = new class_3272(class_2561.method_43470(description), format.method_72318());
            // Any encode error or exception leaves pack null, which selects the fallback below.
            pack = class_3272.method_72356(type).comp_3437().encodeStart(JsonOps.INSTANCE, section).result().orElse(null);
        } catch (Throwable ignored) {
        }
        if (pack == null) { // codec failed: keep the pack loadable regardless
            JsonObject fallback = new JsonObject();
            fallback.addProperty("pack_format", packFormat);
            fallback.addProperty("description", description);
            pack = fallback;
        }
        root.add("pack", pack);
        return GSON.toJson(root);
    }

    /** True when there's something running to reload. Resources can always be reloaded on the client. */
    public static boolean canReload(SchemaEditor.Side side) {
        try {
            class_310 mc = class_310.method_1551();
            // Server data needs a running integrated server; client resources do not.
            return side == SchemaEditor.Side.CLIENT_RESOURCES || mc.method_1576() != null;
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Reloads the client resource manager and invalidates all preview snapshots once it finishes,
     * whether or not it succeeded. Problems are reported only through the returned future.
     */
    private static CompletableFuture<Void> reloadClientResources(class_310 mc) {
        return mc.method_1521().whenComplete((ignored, ignoredError) -> SnapshotService.get().invalidateAll());
    }

    /** Reloads server data or client resources for the selected managed side. */
    public static void reload(SchemaEditor.Side side, Consumer<@Nullable String> onDone) {
        try {
            class_310 mc = class_310.method_1551();
            if (side == SchemaEditor.Side.CLIENT_RESOURCES) {
                // The reload is started on the client thread; onDone gets null on success or the
                // error's text.
                mc.execute(() -> reloadClientResources(mc).whenComplete(
                        (ignored, error) -> onDone.accept(error == null ? null : String.valueOf(error))));
                return;
            }
            MinecraftServer server = mc.method_1576();
            if (server != null) {
                // Reloads with the current selection unchanged, so the edited files are re-read
                // without enabling or disabling packs.
                server.execute(() -> server.method_29439(server.method_3836().method_29210())
                        .whenComplete((ignored, error) -> onDone.accept(error == null
                                ? null : String.valueOf(error))));
                return;
            }
            // Every path reports through onDone exactly once, including this one and the catch
            // below.
            onDone.accept("No integrated server running");
        } catch (Throwable t) {
            onDone.accept(String.valueOf(t));
        }
    }

    /**
     * Makes the pack at {@code root} selected in the game and reloads it in one round trip.
     * Reports an error to show, or null on success.
     */
    public static void loadPackAndReload(Path root, SchemaEditor.Side side, Consumer<@Nullable String> onDone) {
        try {
            class_310 mc = class_310.method_1551();
            // getFileName() is null for a filesystem root, which can't name a pack.
            Path fileName = root.getFileName();
            if (fileName == null) {
                onDone.accept("Invalid pack path");
                return;
            }
            String folder = fileName.toString();
            // Folder packs are usually listed as file/<folder>; selectableId also accepts the bare
            // folder name.
            String id = "file/" + folder;
            if (side == SchemaEditor.Side.CLIENT_RESOURCES) {
                mc.execute(() -> {
                    try {
                        class_3283 repo = mc.method_1520();
                        // selectableId rescans the repository first, so a pack folder written just
                        // before this call is found.
                        String realId = selectableId(repo, id, folder);
                        if (realId == null) {
                            onDone.accept("The game can't see this pack - is it under the resource packs folder?");
                            return;
                        }
                        select(repo, realId);
                        // The new selection is handed to the game options before the reload
                        // starts.
                        mc.field_1690.method_49598(repo);
                        reloadClientResources(mc).whenComplete((ignored, error) -> onDone.accept(error == null ? null : String.valueOf(error)));
                    } catch (Throwable t) {
                        onDone.accept(String.valueOf(t));
                    }
                });
                return;
            }
            MinecraftServer server = mc.method_1576();
            if (server != null) {
                server.execute(() -> {
                    try {
                        class_3283 repo = server.method_3836();
                        String realId = selectableId(repo, id, folder);
                        if (realId == null) {
                            onDone.accept("The game can't see this pack - is it in the world's datapacks folder?");
                            return;
                        }
                        // Existing selections are kept; the pack is only appended when missing.
                        List<String> selected = new ArrayList<>(repo.method_29210()); // keep whatever is on
                        if (!selected.contains(realId)) selected.add(realId);
                        server.method_29439(selected)
                                .whenComplete((ignored, error) -> onDone.accept(error == null
                                        ? null : String.valueOf(error)));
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

    /**
     * Reverses {@link #loadPackAndReload}: disables the pack and reloads, leaving the files on disk.
     */
    public static void unloadPackAndReload(Path root, SchemaEditor.Side side, Consumer<@Nullable String> onDone) {
        try {
            class_310 mc = class_310.method_1551();
            Path fileName = root.getFileName();
            if (fileName == null) {
                onDone.accept("Invalid pack path");
                return;
            }
            String folder = fileName.toString();
            String id = "file/" + folder;
            if (side == SchemaEditor.Side.CLIENT_RESOURCES) {
                mc.execute(() -> {
                    try {
                        class_3283 repo = mc.method_1520();
                        deselect(repo, id, folder);
                        mc.field_1690.method_49598(repo);
                        reloadClientResources(mc).whenComplete((ignored, error) -> onDone.accept(error == null ? null : String.valueOf(error)));
                    } catch (Throwable t) {
                        onDone.accept(String.valueOf(t));
                    }
                });
                return;
            }
            MinecraftServer server = mc.method_1576();
            if (server != null) {
                server.execute(() -> {
                    try {
                        class_3283 repo = server.method_3836();
                        List<String> selected = new ArrayList<>(repo.method_29210());
                        // Both spellings are removed; unlike deselect, the server reload runs even
                        // when nothing was removed.
                        selected.removeIf(s -> s.equals(id) || s.equals(folder));
                        server.method_29439(selected)
                                .whenComplete((ignored, error) -> onDone.accept(error == null
                                        ? null : String.valueOf(error)));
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

    /** Drops both spellings of the id; the selection is only written back if something was removed. */
    private static void deselect(class_3283 repo, String id, String folder) {
        List<String> selected = new ArrayList<>(repo.method_29210());
        // removeIf is true only when something matched, so an unchanged selection is never written
        // back.
        if (selected.removeIf(s -> s.equals(id) || s.equals(folder))) {
            repo.method_14447(selected);
        }
    }

    /**
     * The id the repository actually registered for a folder after {@link
     * class_3283#method_14445()}, or null if it wasn't found.
     */
    @Nullable
    private static String selectableId(class_3283 repo, String id, String folder) {
        // This rescan changes the repository's available list as a side effect.
        repo.method_14445(); // pick up the folder we just wrote
        Collection<String> available = repo.method_29206();
        // The file/ spelling is preferred when both exist.
        if (available.contains(id)) return id;       // file/<folder> (what we tried)
        if (available.contains(folder)) return folder;
        return null;
    }

    /** Adds {@code id} to the selection if it isn't already there. */
    private static void select(class_3283 repo, String id) {
        List<String> selected = new ArrayList<>(repo.method_29210());
        // Unlike deselect, the selection is always written back, even when the id was already in
        // it.
        if (!selected.contains(id)) selected.add(id);
        repo.method_14447(selected);
    }

    // --- Loot roll preview ------------------------------------------------

    public record LootRollResult(@Nullable String error, List<class_1799> stacks) {
        @Nullable public String error() { return error; }
    }

    public record LootRollOptions(int rolls, float luck, boolean useEntity) {
    }

    /** Loot params for previews: {@code origin} is required, the player-related ones are optional. */
    private static final class_176 PREVIEW_LOOT_PARAMS = new class_176.class_177()
            .method_780(class_181.field_24424)
            .method_780(class_181.field_1226)
            .method_780(class_181.field_1230)
            .method_780(class_181.field_1233)
            .method_780(class_181.field_1229)
            .method_782();

    /**
     * Rolls a loot table on the integrated server and reports one structured result: either a
     * user-readable error or the stacks generated by the requested repeated rolls.
     */
    public static void rollLootTable(String json, LootRollOptions options, Consumer<LootRollResult> onDone) {
        try {
            MinecraftServer server = class_310.method_1551().method_1576();
            if (server == null) {
                onDone.accept(new LootRollResult("No integrated server running", List.of()));
                return;
            }
            server.execute(() -> {
                try {
                    class_6903<JsonElement> regOps =
                            class_6903.method_46632(JsonOps.INSTANCE, server.method_30611());
                    // Registry-aware ops, so references inside the table resolve against the
                    // server's live registries.
                    var parsed = class_52.field_50021.parse(regOps, JsonParser.parseString(json));
                    if (parsed.error().isPresent()) {
                        onDone.accept(new LootRollResult(parsed.error().get().message(), List.of()));
                        return;
                    }
                    // With no error reported, a result is present.
                    class_52 table = parsed.result().orElseThrow();

                    // Use a real player when one is logged in; otherwise the overworld and a
                    // position taken from its level data.
                    class_3222 player = server.method_3760().method_14571().stream().findFirst().orElse(null);
                    // Uses the first player in the server's list, if any.
                    class_3218 level = player != null
                            ? player.method_51469() : server.method_30002();
                    class_243 origin = player != null
                            ? player.method_73189()
                            : class_243.method_24953(level.method_8401().method_74893().method_74897());
                    class_10352.class_10353 params = new class_10352.class_10353();
                    params.method_64970(class_181.field_24424, origin);
                    // Entity parameters are only set when requested and a player exists; otherwise
                    // the context has only origin.
                    if (options.useEntity() && player != null) {
                        params.method_64970(class_181.field_1226, player);
                        params.method_64970(class_181.field_1230, player);
                        params.method_64970(class_181.field_1233, player);
                        params.method_64970(class_181.field_1229, player.method_6047());
                    }
                    // No dynamic drops are supplied; luck comes straight from the options.
                    class_8567 lootParams = new class_8567(
                            level, params.method_64971(PREVIEW_LOOT_PARAMS),
                            Map.of(), options.luck());

                    List<class_1799> out = new ArrayList<>();
                    // Rolls are clamped to 1..1000: 0 becomes 1 and 5000 becomes 1000.
                    int n = Math.clamp(options.rolls(), 1, 1000);
                    // Each roll's stacks are appended, so the list holds every roll's output in
                    // roll order.
                    for (int i = 0; i < n; i++) out.addAll(table.method_51878(lootParams));
                    onDone.accept(new LootRollResult(null, out));
                } catch (Throwable t) {
                    onDone.accept(new LootRollResult(String.valueOf(t), List.of()));
                }
            });
        } catch (Throwable t) {
            onDone.accept(new LootRollResult(String.valueOf(t), List.of()));
        }
    }

    // --- Recipe preview ---------------------------------------------------

    /**
     * A recipe's real display: its type id, a result, and per-slot alternative inputs rendered by
     * the game for this world. {@code grid} drives whether the cells are laid out as a crafting
     * grid (shaped/shapeless) or as the type's own named slots (smithing, smelting, ...).
     */
    public record RecipePreviewResult(@Nullable String error, boolean grid, int width, int height,
                                      List<List<class_1799>> cells, @Nullable class_1799 result,
                                      String typeId, float experience, int cookingTime,
                                      List<String> slotLabels) {
        static RecipePreviewResult error(String message) {
            return new RecipePreviewResult(message, false, 0, 0, List.of(), null, "", 0f, 0, List.of());
        }

        @Nullable
        public String error() {
            return error;
        }

        @Nullable
        public class_1799 result() {
            return result;
        }
    }

    /**
     * Parses a recipe with the integrated server's live registries and resolves its first
     * {@link class_10295} into a {@link RecipePreviewResult}: the result stack and every alternative
     * of every slot as actual item stacks, or an error message (no integrated server running, parse
     * failure, no display).
     */
    public static void previewRecipe(String json, Consumer<RecipePreviewResult> onDone) {
        try {
            MinecraftServer server = class_310.method_1551().method_1576();
            if (server == null) {
                onDone.accept(RecipePreviewResult.error("No integrated server running"));
                return;
            }
            server.execute(() -> {
                try {
                    class_6903<JsonElement> regOps = class_6903.method_46632(JsonOps.INSTANCE,
                            server.method_30611());
                    // Parsed with the server's registry ops, so item and tag references resolve
                    // for this world.
                    var parsed = class_1860.field_47319.parse(regOps, JsonParser.parseString(json));
                    if (parsed.error().isPresent()) {
                        onDone.accept(RecipePreviewResult.error(parsed.error().get().message()));
                        return;
                    }
                    class_1860<?> recipe = parsed.result().orElseThrow();
                    String typeId = String.valueOf(class_7923.field_41188
                            .method_10221(recipe.method_17716()));

                    // The display context carries the server's registries, which resolving slot
                    // contents needs.
                    class_10352 ctx = new class_10352.class_10353()
                            .method_64970(class_10363.field_54906, server.method_30611())
                            .method_64971(class_10363.field_54907);

                    List<class_10295> displays = recipe.method_64664();
                    // A recipe without displays is reported as an error, not as an empty preview.
                    if (displays.isEmpty()) {
                        onDone.accept(RecipePreviewResult.error("Recipe has no preview display"));
                        return;
                    }
                    class_10295 display = displays.getFirst(); // only the first display is previewed
                    class_1799 result = display.comp_3258().method_64742(ctx);

                    List<List<class_1799>> cells = new ArrayList<>();
                    List<String> slotLabels = new ArrayList<>();
                    boolean grid;
                    int width;
                    int height;
                    float experience = 0;
                    int cookingTime = 0;
                    switch (display) {
                        case class_10300 shaped -> {
                            grid = true;
                            // Shaped displays give their own width and height.
                            width = shaped.comp_3268();
                            height = shaped.comp_3269();
                            for (class_10302 slot : shaped.comp_3270()) cells.add(cell(slot, ctx));
                        }
                        case class_10301 shapeless -> {
                            grid = true;
                            List<class_10302> ings = shapeless.comp_3271();
                            // At most 3 columns: 5 ingredients give 3x2 with one padded cell; zero
                            // ingredients give one empty 1x1 cell.
                            int n = Math.max(1, ings.size());
                            width = Math.min(3, n);
                            height = (int) Math.ceil((double) n / width);
                            for (class_10302 slot : ings) cells.add(cell(slot, ctx));
                        }
                        case class_10314 smithing -> {
                            grid = false;
                            // Three named slots; slotLabels follows the same order as cells.
                            width = 3;
                            height = 1;
                            cells.add(cell(smithing.comp_3302(), ctx));
                            cells.add(cell(smithing.comp_3303(), ctx));
                            cells.add(cell(smithing.comp_3304(), ctx));
                            slotLabels.addAll(List.of("template", "base", "addition"));
                        }
                        case class_10294 cooking -> {
                            grid = false;
                            width = 1;
                            height = 1;
                            cells.add(cell(cooking.comp_3256(), ctx));
                            experience = cooking.comp_3296();
                            cookingTime = cooking.comp_3295();
                        }
                        case class_10315 stonecutting -> {
                            grid = false;
                            width = 1;
                            height = 1;
                            cells.add(cell(stonecutting.comp_3305(), ctx));
                        }
                        // Other display types report the result and type id with no cells.
                        default -> {
                            grid = false;
                            width = 0;
                            height = 0;
                        }
                    }
                    // Only grids are padded, so a grid always has at least width × height cells.
                    if (grid) {
                        while (cells.size() < width * height) cells.add(List.of());
                    }
                    onDone.accept(new RecipePreviewResult(null, grid, width, height, cells, result,
                            typeId, experience, cookingTime, slotLabels));
                } catch (Throwable t) {
                    onDone.accept(RecipePreviewResult.error(String.valueOf(t)));
                }
            });
        } catch (Throwable t) {
            onDone.accept(RecipePreviewResult.error(String.valueOf(t)));
        }
    }

    /** The non-empty stacks a slot would accept, capped at 24. */
    private static List<class_1799> cell(class_10302 slot, class_10352 ctx) {
        List<class_1799> alternatives = new ArrayList<>();
        for (class_1799 stack : slot.method_64738(ctx)) {
            if (!stack.method_7960()) alternatives.add(stack);
            // The check follows the add, so at most 24 stacks are kept.
            if (alternatives.size() >= 24) break; // a tag can have many members
        }
        return alternatives;
    }

    /**
     * Runs {@link JigsawResolver#resolve} on the integrated server thread and reports its result.
     */
    public static void resolveJigsawLibrary(JigsawResolver.Request request, Consumer<JigsawResolver.Result> onDone) {
        try {
            MinecraftServer server = class_310.method_1551().method_1576();
            if (server == null) {
                onDone.accept(JigsawResolver.Result.error("No integrated server running"));
                return;
            }
            // JigsawResolver.resolve runs on the server thread, where live server state is read.
            server.execute(() -> onDone.accept(JigsawResolver.resolve(server, request)));
        } catch (Throwable t) {
            onDone.accept(JigsawResolver.Result.error(String.valueOf(t)));
        }
    }

    // --- Texture readbacks ------------------------------------------------

    /** Reads the raw file bytes of a client resource texture, or null if it can't be read. */
    public static void readClientTexture(class_2960 textureId, Consumer<byte @Nullable []> onDone) {
        try {
            class_310 mc = class_310.method_1551();
            mc.execute(() -> {
                try {
                    // Read on the client thread through the client resource manager; a missing
                    // resource reports null.
                    Optional<class_3298> res = mc.method_1478().method_14486(textureId);
                    if (res.isEmpty()) {
                        onDone.accept(null);
                        return;
                    }
                    // The stream is closed even when onDone throws; the outer catch then reports
                    // null a second time.
                    try (InputStream in = res.get().method_14482()) {
                        onDone.accept(in.readAllBytes());
                    }
                } catch (Throwable ignored) {
                    onDone.accept(null);
                }
            });
        } catch (Throwable ignored) {
            onDone.accept(null);
        }
    }

    /** A rendered GPU texture's pixels. */
    public record GpuTexture(int width, int height, int[] argb) {
    }

    /**
     * Reads the already-stitched pixels of the client atlas whose texture id is
     * {@code atlasTextureId}. Copies the live GPU texture into a mapped buffer on the render thread
     * via {@code copyTextureToBuffer}, closing the buffer when done. Reports null on any failure.
     */
    public static void readAtlasTexture(class_2960 atlasTextureId, Consumer<@Nullable GpuTexture> onDone) {
        try {
            class_310 mc = class_310.method_1551();
            mc.execute(() -> {
                try {
                    class_1059 atlas = findStitchedAtlas(mc, atlasTextureId);
                    if (atlas == null) { onDone.accept(null); return; }
                    // Fully qualified because this class's own GpuTexture record shadows the name.
                    com.mojang.blaze3d.textures.GpuTexture texture = atlas.method_68004();
                    // Mip level 0 is the full-size image.
                    int w = texture.getWidth(0);
                    int h = texture.getHeight(0);
                    if (w <= 0 || h <= 0) { onDone.accept(null); return; }

                    // Bytes per pixel of the texture's format, used for both the buffer size and
                    // the read offsets.
                    int pixelSize = texture.getFormat().pixelSize();
                    com.mojang.blaze3d.buffers.GpuBuffer buffer = RenderSystem.getDevice().createBuffer(
                            () -> "Nautilus atlas readback",
                            9, // COPY_DST | MAP_READ (target for copyTextureToBuffer, readable after map)
                            (long) w * h * pixelSize);
                    CommandEncoder encoder = RenderSystem.getDevice().createCommandEncoder();
                    // The callback runs once the copy has finished; the finally block closes the
                    // buffer whether reading succeeds or fails.
                    encoder.copyTextureToBuffer(texture, buffer, 0, () -> {
                        try (com.mojang.blaze3d.buffers.GpuBuffer.MappedView view =
                                     encoder.mapBuffer(buffer, /*read=*/true, /*write=*/false);
                             class_1011 image = new class_1011(w, h, /*useStencil=*/false)) {
                            ByteBuffer data = view.data();
                            for (int y = 0; y < h; y++) {
                                for (int x = 0; x < w; x++) {
                                    // One int is read per pixel at byte offset (x +
                                    // y·w)·pixelSize; with w 1024 and 4 bytes, pixel (3, 2) sits
                                    // at byte 8204.
                                    image.method_4305(x, y, data.getInt((x + y * w) * pixelSize));
                                }
                            }
                            onDone.accept(new GpuTexture(w, h, image.method_4322()));
                        } catch (Throwable t) {
                            onDone.accept(null);
                        } finally {
                            buffer.close();
                        }
                    }, 0);
                } catch (Throwable t) {
                    onDone.accept(null);
                }
            });
        } catch (Throwable t) {
            onDone.accept(null);
        }
    }

    /** The client's stitched atlas whose texture id is {@code textureId}, or null. */
    @Nullable
    private static class_1059 findStitchedAtlas(class_310 mc, class_2960 textureId) {
        // A one-element array, because the lambda can't assign a local; the first matching atlas
        // is kept.
        class_1059[] found = new class_1059[1];
        mc.method_72703().method_73156(
                (id, atlas) -> {
                    if (found[0] == null && textureId.equals(atlas.method_24106())) found[0] = atlas;
                });
        return found[0];
    }

    // --- Sounds -----------------------------------------------------------

    /**
     * Plays a sound event client-locally as a UI sound for live auditioning. Failures are ignored.
     */
    public static void playSound(class_2960 eventId, float volume, float pitch) {
        try {
            class_310 mc = class_310.method_1551();
            mc.execute(() -> {
                try {
                    class_3414 event = class_3414.method_47908(eventId);
                    // The factory takes pitch before volume, hence this argument order.
                    mc.method_1483().method_4873(net.minecraft.class_1109.method_4757(event, pitch, volume));
                } catch (Throwable ignored) {
                    // unregistered sound event / bad resource: stay silent
                }
            });
        } catch (Throwable ignored) {
        }
    }

    /** Whether the client's sound manager knows a sound for {@code eventId}. */
    public static boolean isSoundLoaded(class_2960 eventId) {
        try {
            // Any failure, such as no sound manager yet, reads as not loaded.
            return class_310.method_1551().method_1483().method_4869(eventId) != null;
        } catch (Throwable ignored) {
            return false;
        }
    }

    /** Stops everything the sound engine is currently playing. */
    public static void stopSounds() {
        try {
            class_310 mc = class_310.method_1551();
            // Runs on the client thread, like the other sound calls.
            mc.execute(() -> mc.method_1483().method_4881());
        } catch (Throwable ignored) {
        }
    }

    /** {@code key} in the game's loaded language, or {@code key} itself when it is not known there. */
    public static String translate(String key) {
        try {
            // The key doubles as the fallback text.
            return class_2477.method_10517().method_4679(key, key);
        } catch (Throwable ignored) {
            return key;
        }
    }

    // --- External ---------------------------------------------------------

    /** Opens {@code uri} in the OS default handler (a web browser for URLs). Returns false on failure. */
    public static boolean openUri(String uri) {
        try {
            class_156.method_668().method_670(uri);
            return true;
        } catch (Throwable ignored) {
            return false;
        }
    }

    /** The client's resource packs folder, or null if unavailable. */
    @Nullable
    public static Path resourcePackDir() {
        try {
            return class_310.method_1551().method_1479();
        } catch (Throwable ignored) {
            return null;
        }
    }

    /** The {@code config} folder under the game directory, or null if unavailable. */
    @Nullable
    public static Path configDir() {
        try {
            // Resolved under the game directory whether or not the folder exists.
            return class_310.method_1551().field_1697.toPath().resolve("config");
        } catch (Throwable ignored) {
            return null;
        }
    }

    // --- Live registries --------------------------------------------------

    /**
     * The live registry state for {@code side}: the integrated server's for server data while a
     * world is running, otherwise the client world's when one is loaded - falls back to the
     * built-in registries at the title screen.
     */
    public static class_7225.class_7874 registries(SchemaEditor.Side side) {
        try {
            class_310 mc = class_310.method_1551();
            MinecraftServer server = mc.method_1576();
            // Only server data prefers the integrated server's registries; client resources use
            // the client world's.
            if (side == SchemaEditor.Side.SERVER_DATA && server != null) {
                return server.method_30611();
            }
            if (mc.field_1687 != null) {
                return mc.field_1687.method_30349();
            }
        } catch (Throwable ignored) {
        }
        // Also reached after any exception above.
        return builtinRegistries();
    }

    // --- Pack files -------------------------------------------------------

    /**
     * The text of a pack file under {@code <dir>/<path>.json}, read through the resource
     * manager of {@code side} (the integrated server for {@code SERVER_DATA}, the client one for
     * {@code CLIENT_RESOURCES}), or {@code null} if the file doesn't exist or can't be read.
     */
    @Nullable
    public static String readPackFile(SchemaEditor.Side side, String namespace, String dir, String path) {
        try {
            class_3300 manager = resourceManager(side);
            if (manager == null) return null;
            // ns, recipe and a/b give the file id ns:recipe/a/b.json.
            class_2960 file = class_2960.method_60655(namespace, dir + "/" + path + ".json");
            Optional<class_3298> res = manager.method_14486(file);
            if (res.isEmpty()) return null;
            try (InputStream in = res.get().method_14482()) {
                // Pack files are decoded as UTF-8.
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Reads the tag file for {@code tagId} in the tag directory of {@code registryKey} from the
     * server side, or null if it is missing or can't be parsed.
     */
    @Nullable
    public static JsonElement readTag(class_5321<? extends class_2378<?>> registryKey, class_2960 tagId) {
        try {
            String text = readPackFile(SchemaEditor.Side.SERVER_DATA, tagId.method_12836(),
                    class_7924.method_60916(registryKey), tagId.method_12832());
            return text == null ? null : JsonParser.parseString(text);
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Every id with a {@code .json} file under the prefix {@code dir} in the resource manager of
     * {@code side}, with the prefix and extension stripped, sorted by id.
     */
    public static List<class_2960> listPackFiles(SchemaEditor.Side side, String dir) {
        List<class_2960> out = new ArrayList<>();
        try {
            class_3300 manager = resourceManager(side);
            if (manager == null) return out;
            String prefix = dir + "/";
            Map<class_2960, class_3298> found =
                    manager.method_14488(dir, p -> p.method_12832().endsWith(".json"));
            for (class_2960 full : found.keySet()) {
                String path = full.method_12832();
                if (path.startsWith(prefix) && path.endsWith(".json")) {
                    // Under dir recipe, recipe/a/b.json becomes the logical path a/b.
                    String logical = path.substring(prefix.length(), path.length() - ".json".length());
                    out.add(class_2960.method_60655(full.method_12836(), logical));
                }
            }
            // Sorting by the string form orders by namespace first, then by path.
            out.sort(Comparator.comparing(class_2960::toString));
        } catch (Throwable t) {
            NautilusMod.LOGGER.warn("Failed to list pack files under {}", dir, t);
        }
        return out;
    }

    @Nullable
    private static class_3300 resourceManager(SchemaEditor.Side side) {
        class_310 mc = class_310.method_1551();
        if (side == SchemaEditor.Side.SERVER_DATA) {
            MinecraftServer server = mc.method_1576();
            // No integrated server means no server manager; callers then return null or an empty
            // list.
            return server == null ? null : server.method_34864();
        }
        return mc.method_1478();
    }

    private static class_7225.class_7874 builtinRegistries() {
        // A single read of the volatile field, so the null check and the return see the same
        // value.
        class_7225.class_7874 registries = builtin;
        if (registries == null) {
            registries = class_7887.method_46817();
            builtin = registries;
        }
        return registries;
    }

    // --- Pack status ------------------------------------------------------

    /**
     * Whether the pack at {@code root} is currently loaded by the game. A pack that is selected
     * answers {@link PackStatus#LOADED}, one that is only available answers
     * {@link PackStatus#DISABLED}, and one neither repository knows answers {@link PackStatus#UNKNOWN}.
     */
    public static PackStatus packStatus(Path root) {
        try {
            class_310 mc = class_310.method_1551();
            Path name = root.getFileName();
            if (name == null) return PackStatus.UNKNOWN;
            String id = "file/" + name;
            // A selected pack wins: the effective state is what is loaded.
            PackStatus best = inRepo(mc.method_1520(), id, name.toString());
            if (best == PackStatus.LOADED) return best;

            MinecraftServer server = mc.method_1576();
            if (server == null) return best;
            PackStatus data = inRepo(server.method_3836(), id, name.toString());
            // The server's answer wins when it is LOADED or the client doesn't know the pack.
            if (data == PackStatus.LOADED || best == PackStatus.UNKNOWN) return data;
            // Known to the client but not loaded on the server: keep the client's answer.
            return best;
        } catch (Throwable t) {
            return PackStatus.UNKNOWN;
        }
    }

    private static PackStatus inRepo(@Nullable class_3283 repo, String id, String name) {
        // A missing repository counts as not knowing the pack.
        if (repo == null) return PackStatus.UNKNOWN;
        if (contains(repo.method_29210(), id, name)) return PackStatus.LOADED;
        if (contains(repo.method_29206(), id, name)) return PackStatus.DISABLED;
        return PackStatus.UNKNOWN;
    }

    // A pack may be registered as file/<folder> or by the bare folder name; both spellings are checked.
    private static boolean contains(Collection<String> ids, String id, String name) {
        return ids.contains(id) || ids.contains(name);
    }

}
