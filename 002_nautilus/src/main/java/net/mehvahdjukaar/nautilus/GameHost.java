package net.mehvahdjukaar.nautilus;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import net.mehvahdjukaar.nautilus.jigsaw.JigsawResolver;
import net.mehvahdjukaar.nautilus.render.SnapshotService;
import net.mehvahdjukaar.nautilus.workbench.PackStatus;
import net.minecraft.class_1011;
import net.minecraft.class_1059;
import net.minecraft.class_1109;
import net.minecraft.class_155;
import net.minecraft.class_156;
import net.minecraft.class_169;
import net.minecraft.class_1799;
import net.minecraft.class_181;
import net.minecraft.class_1856;
import net.minecraft.class_1860;
import net.minecraft.class_1869;
import net.minecraft.class_1874;
import net.minecraft.class_2371;
import net.minecraft.class_243;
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
import net.minecraft.class_3956;
import net.minecraft.class_52;
import net.minecraft.class_5218;
import net.minecraft.class_6903;
import net.minecraft.class_7225;
import net.minecraft.class_7887;
import net.minecraft.class_7923;
import net.minecraft.class_8060;
import net.minecraft.class_8062;
import net.minecraft.class_8567;
import net.minecraft.server.MinecraftServer;

import org.jetbrains.annotations.Nullable;
import org.lwjgl.opengl.GL11;

/**
 * Game-side services behind the editor: pack-format detection, pack loading and reload, loot
 * and recipe previews, and read access to the live resource managers. Every method guards its
 * game calls with {@link Throwable} and degrades to a fallback or error result instead of throwing.
 */
public class GameHost {

    /** Pretty-printing Gson for generated JSON documents. */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /** Lazily built fallback registries, used when no game registries are available. */
    private static volatile class_7225.@Nullable class_7874 builtin;

    private static class_3264 packType(SchemaEditor.Side side) {
        // Every side other than SERVER_DATA maps to the second pack type, so any new side value
        // falls into that branch.
        return side == SchemaEditor.Side.SERVER_DATA ? class_3264.field_14190 : class_3264.field_14188;
    }

    /** Current-version pack format for the given side, with a fixed fallback if the game can't tell. */
    public static int currentPackFormat(SchemaEditor.Side side) {
        try {
            return class_155.method_16673().method_48017(packType(side));
        } catch (Throwable t) {
            // Fixed fallback formats, used only when the version lookup throws; a separate value
            // is kept for each side.
            return side == SchemaEditor.Side.SERVER_DATA ? 48 : 34;
        }
    }

    /** The local player's name, or {@code null} when no player/game is available. */
    public static @Nullable String playerName() {
        try {
            String name = class_310.method_1551().method_1548().method_1676();
            // Blank names are folded into null, so callers only handle one "no name" case.
            return name == null || name.isBlank() ? null : name;
        } catch (Throwable t) {
            return null;
        }
    }

    /** The current world's datapack directory ({@code <save>/datapacks}), or {@code null}. */
    public static @Nullable Path worldDatapackDir() {
        try {
            MinecraftServer server = class_310.method_1551().method_1576();
            return server == null ? null : server.method_27050(class_5218.field_24186);
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * A complete {@code pack.mcmeta} document for the given pack format and description -
     * encoded through the game's own {@link class_3272} codec, with a hand-written fallback
     * shape if the codec fails.
     */
    public static String packMcmetaJson(int packFormat, String description) {
        JsonObject root = new JsonObject();
        JsonElement pack = null;
        try {
            class_3272 section = new class_3272(class_2561.method_43470(description), packFormat,
                    Optional.empty());
            // An encoding error leaves the result empty, so pack stays null and the fallback below
            // is used.
            pack = class_3272.field_45051.encodeStart(JsonOps.INSTANCE, section).result().orElse(null);
        } catch (Throwable ignored) {
        }
        // Also reached when the codec throws. The fallback writes the description as a plain
        // string.
        if (pack == null) {
            JsonObject fallback = new JsonObject();
            fallback.addProperty("pack_format", packFormat);
            fallback.addProperty("description", description);
            pack = fallback;
        }
        root.add("pack", pack);
        return GSON.toJson(root);
    }

    /** Whether reload is available right now (always for client resources, else needs an integrated server). */
    public static boolean canReload(SchemaEditor.Side side) {
        try {
            class_310 mc = class_310.method_1551();
            // Client resources need no server check. Any throw from the lookup reports false.
            return side == SchemaEditor.Side.CLIENT_RESOURCES || mc.method_1576() != null;
        } catch (Throwable t) {
            return false;
        }
    }

    /** Reloads client resources and invalidates {@link SnapshotService} afterwards. */
    private static CompletableFuture<Void> reloadClientResources(class_310 mc) {
        // whenComplete runs the invalidation on success and on failure alike. The returned future
        // still carries the original outcome.
        return mc.method_1521().whenComplete((v, t) -> SnapshotService.get().invalidateAll());
    }

    /**
     * Reloads the side: client resources on the client thread, or the integrated server's data
     * with its current pack selection. {@code onDone} gets {@code null} on success, else the error.
     */
    public static void reload(SchemaEditor.Side side, Consumer<@Nullable String> onDone) {
        try {
            class_310 mc = class_310.method_1551();
            if (side == SchemaEditor.Side.CLIENT_RESOURCES) {
                mc.execute(() -> reloadClientResources(mc).whenComplete((v, t) -> {
                    // The error is reported as String.valueOf(t), the throwable's string form, not
                    // just its message.
                    onDone.accept(t == null ? null : String.valueOf(t));
                }));
                return;
            }
            MinecraftServer server = mc.method_1576();
            if (server != null) {
                // Re-applies the repository's current selection unchanged, so this only reloads
                // and never adds or removes packs.
                server.execute(() -> server.method_29439(server.method_3836().method_29210()).whenComplete((v, t) -> {
                    onDone.accept(t == null ? null : String.valueOf(t));
                }));
            } else onDone.accept("No integrated server running");
        } catch (Throwable t) {
            onDone.accept(String.valueOf(t));
        }
    }

    /**
     * Ensures the pack is selected in the side's pack repository, then reloads the side. If the
     * repository can't see the pack, nothing is reloaded and the problem is reported via
     * {@code onDone}.
     */
    public static void loadPackAndReload(Path root, SchemaEditor.Side side, Consumer<@Nullable String> onDone) {
        try {
            class_310 mc = class_310.method_1551();
            Path fileName = root.getFileName();
            // getFileName is null for a path with no name elements, such as a filesystem root.
            if (fileName == null) {
                onDone.accept("Invalid pack path");
                return;
            }
            String folder = fileName.toString();
            // A folder "mypack" gives "file/mypack". selectableId also accepts the bare folder
            // name.
            String id = "file/" + folder;
            if (side == SchemaEditor.Side.CLIENT_RESOURCES) {
                mc.execute(() -> {
                    try {
                        class_3283 repo = mc.method_1520();
                        String realId = selectableId(repo, id, folder);
                        if (realId == null) {
                            onDone.accept("The game can't see this pack - is it under the resource packs folder?");
                            return;
                        }
                        select(repo, realId);
                        // Runs after the selection change and before the reload starts.
                        mc.field_1690.method_49598(repo);
                        reloadClientResources(mc).whenComplete((v, t) -> onDone.accept(t == null ? null : String.valueOf(t)));
                    } catch (Throwable t) {
                        onDone.accept(String.valueOf(t));
                    }
                });
                return;
            }
            MinecraftServer server = mc.method_1576();
            if (server != null) server.execute(() -> {
                try {
                    class_3283 repo = server.method_3836();
                    // find the id under which the repository offers the pack
                    String realId = selectableId(repo, id, folder);
                    if (realId == null) {
                        onDone.accept("The game can't see this pack - is it in the world's datapacks folder?");
                        return;
                    }
                    // Copied so the repository's own list isn't edited. Existing order is kept and
                    // the new pack goes last.
                    List<String> selected = new ArrayList<>(repo.method_29210());
                    // Guards against a duplicate entry when the pack is already selected.
                    if (!selected.contains(realId)) selected.add(realId);
                    // reload the server data with the updated selection
                    server.method_29439(selected).whenComplete((v, t) ->
                            onDone.accept(t == null ? null : String.valueOf(t)));
                } catch (Throwable t) {
                    onDone.accept(String.valueOf(t));
                }
            });
            else onDone.accept("No integrated server running");
        } catch (Throwable t) {
            onDone.accept(String.valueOf(t));
        }
    }

    /** Deselects the pack and reloads the side (the inverse of {@link #loadPackAndReload}). */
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
                        reloadClientResources(mc).whenComplete((v, t) -> onDone.accept(t == null ? null : String.valueOf(t)));
                    } catch (Throwable t) {
                        onDone.accept(String.valueOf(t));
                    }
                });
                return;
            }
            MinecraftServer server = mc.method_1576();
            if (server != null) server.execute(() -> {
                try {
                    class_3283 repo = server.method_3836();
                    List<String> selected = new ArrayList<>(repo.method_29210());
                    // Removes both the "file/"-prefixed id and the bare folder name, whichever
                    // form was selected.
                    selected.removeIf(s -> s.equals(id) || s.equals(folder));
                    // reload the server data with the updated selection
                    server.method_29439(selected).whenComplete((v, t) -> onDone.accept(t == null ? null : String.valueOf(t)));
                } catch (Throwable t) {
                    onDone.accept(String.valueOf(t));
                }
            });
            else onDone.accept("No integrated server running");
        } catch (Throwable t) {
            onDone.accept(String.valueOf(t));
        }
    }

    /** Removes the pack from the repository's selected ids (as {@code file/<folder>} or bare). */
    private static void deselect(class_3283 repo, String id, String folder) {
        List<String> selected = new ArrayList<>(repo.method_29210());
        // Writes back only when something was actually removed; otherwise the selection is
        // untouched.
        if (selected.removeIf(s -> s.equals(id) || s.equals(folder))) repo.method_14447(selected);
    }

    /**
     * The id under which the repository offers the pack, or {@code null} when it can't see it
     * at all. Refreshes the repository first so a just-added pack is picked up.
     */
    private static @Nullable String selectableId(class_3283 repo, String id, String folder) {
        repo.method_14445(); // re-discover so a just-added pack is visible
        Collection<String> available = repo.method_29206();
        // The prefixed id is preferred when the repository offers both forms.
        if (available.contains(id)) return id;
        if (available.contains(folder)) return folder;
        return null;
    }

    /** Adds the pack to the repository's selected ids without disturbing other packs. */
    private static void select(class_3283 repo, String id) {
        List<String> selected = new ArrayList<>(repo.method_29210());
        // A pack that is already selected keeps its position; a new one is appended last. The list
        // is written back either way.
        if (!selected.contains(id)) selected.add(id);
        repo.method_14447(selected);
    }

    public record LootRollResult(@Nullable String error, List<class_1799> stacks) {
        public @Nullable String error() { return error; }
    }

    /**
     * rolls is clamped when the table is rolled; useEntity has no effect when no player is online.
     */
    public record LootRollOptions(int rolls, float luck, boolean useEntity) {
    }

    /**
     * Rolls a loot table the requested number of times (clamped to 1..1000) at the first
     * player's position, or the overworld spawn without one, and returns all rolled stacks.
     * Runs on the server thread and returns through {@code onDone}; degrades to an error rather
     * than throwing.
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
                    class_6903<JsonElement> regOps = class_6903.method_46632(JsonOps.INSTANCE, server.method_30611());
                    DataResult<class_52> parsed = class_52.field_50021.parse(regOps, JsonParser.parseString(json));
                    // Any parse error rejects the input, even when a partial result exists. That
                    // makes the orElseThrow below reachable only on a clean parse.
                    if (parsed.error().isPresent()) {
                        onDone.accept(new LootRollResult(parsed.error().get().message(), List.of()));
                        return;
                    }
                    class_52 table = parsed.result().orElseThrow();
                    // Takes whichever player the list returns first. With no players, the level
                    // and origin come from the server fallback below.
                    class_3222 player = server.method_3760().method_14571().stream().findFirst().orElse(null);
                    class_3218 level = player != null ? player.method_51469() : server.method_30002();
                    class_243 origin = player != null ? player.method_19538() : class_243.method_24953(level.method_43126());

                    Map<class_169<?>, Object> params = new HashMap<>();
                    params.put(class_181.field_24424, origin);
                    // The entity parameters are only set when requested and a player exists.
                    // Otherwise the table sees only the origin.
                    if (options.useEntity() && player != null) {
                        params.put(class_181.field_1226, player);
                        params.put(class_181.field_1230, player);
                        params.put(class_181.field_1233, player);
                        params.put(class_181.field_1229, player.method_6047());
                    }
                    // Luck is passed through unclamped, and the second map is always empty.
                    class_8567 lootParams = new class_8567(level, params, Map.of(), options.luck());

                    List<class_1799> out = new ArrayList<>();
                    // Clamped so a bad request still rolls at least once and never more than 1000
                    // times: 0 becomes 1 and 5000 becomes 1000.
                    int n = Math.clamp(options.rolls(), 1, 1000);
                    // Each roll's stacks are appended as they are, with no merging: 10 rolls of a
                    // table that yields 2 stacks give 20 entries.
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

    // ----- recipe preview -----

    public record RecipePreviewResult(@Nullable String error, boolean grid, int width, int height,
                                      List<List<class_1799>> cells, @Nullable class_1799 result,
                                      String typeId, float experience, int cookingTime, List<String> slotLabels) {
        /**
         * Shared shape for every failure: no grid, no cells, an empty type id and zero numbers.
         */
        static RecipePreviewResult error(String message) {
            return new RecipePreviewResult(message, false, 0, 0, List.of(), null, "", 0f, 0, List.of());
        }

        public @Nullable String error() { return error; }
        public @Nullable class_1799 result() { return result; }
    }

    /**
     * Parses a recipe and assembles its preview. One cell per ingredient slot (row-major for
     * grids), each holding the items that fit the slot; an empty ingredient becomes an empty
     * cell. The result comes from {@link class_1860#method_8110}. Runs on the server thread and
     * degrades to an error result.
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
                    class_6903<JsonElement> regOps = class_6903.method_46632(JsonOps.INSTANCE, server.method_30611());
                    DataResult<class_1860<?>> parsed = class_1860.field_47319.parse(regOps, JsonParser.parseString(json));
                    // Any parse error is reported as is; a partial result is never previewed.
                    if (parsed.error().isPresent()) {
                        onDone.accept(RecipePreviewResult.error(parsed.error().get().message()));
                        return;
                    }
                    class_1860<?> recipe = parsed.result().orElseThrow();
                    class_7225.class_7874 reg = server.method_30611();
                    class_1799 result = recipe.method_8110(reg);
                    String typeId = String.valueOf(class_7923.field_41188.method_10221(recipe.method_17716()));
                    float experience = 0f;
                    int cookingTime = 0;
                    // Only class_1874 recipes carry experience and cooking time; all others report
                    // 0 for both.
                    if (recipe instanceof class_1874 cooking) {
                        experience = cooking.method_8171();
                        cookingTime = cooking.method_8167();
                    }

                    List<List<class_1799>> cells = new ArrayList<>();
                    List<String> slotLabels = new ArrayList<>();
                    int width;
                    int height;
                    boolean grid;
                    // Smithing recipes are checked first, so their three fixed inputs take the
                    // place of the generic ingredient list.
                    class_1856[] smithing = smithingInputs(recipe);
                    if (smithing != null) {
                        // template, base, addition
                        for (class_1856 ing : smithing) addIngredientCell(cells, ing);
                        // Slot labels are only filled for smithing; every other recipe gets an
                        // empty label list.
                        slotLabels.addAll(List.of("template", "base", "addition"));
                        width = 3;
                        height = 1;
                        grid = false;
                    } else {
                        class_2371<class_1856> ingredients = recipe.method_8117();
                        if (recipe instanceof class_1869 shaped) {
                            width = shaped.method_8150();
                            height = shaped.method_8158();
                            grid = true;
                        } else if (recipe.method_17716() == class_3956.field_17545) {
                            // This type gets a grid at most 3 wide. For example, 5 ingredients
                            // give width 3 and height ceil(5/3) = 2, and the padding below fills a
                            // sixth empty cell. With no ingredients, n is forced to 1, so there is
                            // one 1x1 cell, added by the padding.
                            int n = Math.max(1, ingredients.size());
                            width = Math.min(3, n);
                            height = (int) Math.ceil(n / (double) width);
                            grid = true;
                        } else {
                            // A non-grid row is as wide as the ingredient count and at least 1
                            // wide, even when no cells are added.
                            width = Math.max(1, ingredients.size());
                            height = 1;
                            grid = false;
                        }
                        for (class_1856 ing : ingredients) addIngredientCell(cells, ing);
                        // Grids are padded with empty cells up to width * height so that row-major
                        // indexing stays in range. Non-grid rows are never padded.
                        if (grid) while (cells.size() < width * height) cells.add(List.of());
                    }
                    onDone.accept(new RecipePreviewResult(null, grid, width, height, cells, result, typeId,
                            experience, cookingTime, slotLabels));
                } catch (Throwable t) {
                    onDone.accept(RecipePreviewResult.error(String.valueOf(t)));
                }
            });
        } catch (Throwable t) {
            onDone.accept(RecipePreviewResult.error(String.valueOf(t)));
        }
    }

    /** {@code [template, base, addition]} inputs for smithing transform/trim recipes, else null. */
    private static class_1856 @Nullable [] smithingInputs(class_1860<?> recipe) {
        if (recipe instanceof class_8060 s) {
            // Order must match the "template", "base", "addition" labels added by the caller.
            return new class_1856[]{s.field_42030, s.field_42031, s.field_42032};
        }
        if (recipe instanceof class_8062 s) {
            return new class_1856[]{s.field_42035, s.field_42036, s.field_42037};
        }
        return null;
    }

    /** Adds one cell with up to 24 non-empty alternatives of the ingredient. */
    private static void addIngredientCell(List<List<class_1799>> cells, @Nullable class_1856 ing) {
        // Null and empty ingredients still add a cell, so cell indices stay aligned with slot
        // indices and with the smithing labels.
        if (ing == null || ing.method_8103()) {
            cells.add(List.of());
            return;
        }
        List<class_1799> alternatives = new ArrayList<>();
        for (class_1799 s : ing.method_8105()) {
            if (!s.method_7960()) alternatives.add(s);
            // The size check comes after the add, so a cell holds at most 24 stacks. Empty stacks
            // are skipped and don't count toward the cap.
            if (alternatives.size() >= 24) break;
        }
        cells.add(alternatives);
    }

    /** Runs the jigsaw resolver on the server thread; degrades to an error result. */
    public static void resolveJigsawLibrary(JigsawResolver.Request request,
                                            Consumer<JigsawResolver.Result> onDone) {
        try {
            MinecraftServer server = class_310.method_1551().method_1576();
            if (server == null) {
                onDone.accept(JigsawResolver.Result.error("No integrated server running"));
                return;
            }
            // run on the server thread like the other probes
            server.execute(() -> onDone.accept(JigsawResolver.resolve(server, request)));
        } catch (Throwable t) {
            onDone.accept(JigsawResolver.Result.error(String.valueOf(t)));
        }
    }

    // ----- live client resources -----

    /**
     * Reads a texture file's bytes through the client resource manager on the client thread and
     * hands them to {@code onDone}; {@code null} when missing or on failure.
     */
    public static void readClientTexture(class_2960 textureId, Consumer<byte @Nullable []> onDone) {
        try {
            class_310 mc = class_310.method_1551();
            mc.execute(() -> {
                try {
                    // A missing resource and a read failure both yield null, so callers can't tell
                    // them apart.
                    Optional<class_3298> res = mc.method_1478().method_14486(textureId);
                    if (res.isEmpty()) {
                        onDone.accept(null);
                        return;
                    }
                    // try-with-resources closes the stream after the bytes are read, including
                    // when the read throws.
                    try (InputStream in = res.get().method_14482()) {
                        onDone.accept(in.readAllBytes());
                    }
                } catch (Throwable t) {
                    onDone.accept(null);
                }
            });
        } catch (Throwable t) {
            onDone.accept(null);
        }
    }

    public record GpuTexture(int width, int height, int[] argb) {}

    /**
     * Captures a live atlas texture straight off the GPU. Runs on the render thread inside
     * {@link RenderSystem#recordRenderCall}; {@code onDone} gets {@code null} when the atlas is
     * missing or the read fails.
     */
    public static void readAtlasTexture(class_2960 atlasTextureId, Consumer<@Nullable GpuTexture> onDone) {
        try {
            class_310 mc = class_310.method_1551();
            // GL calls have to run on the render thread, so the work is queued rather than run
            // inline.
            RenderSystem.recordRenderCall(() -> {
                try {
                    class_1059 atlas = mc.method_1554().method_24153(atlasTextureId);
                    // GL texture name 0 is reserved and never a real texture, so 0 and below count
                    // as missing.
                    int id = atlas == null ? 0 : atlas.method_4624();
                    if (id <= 0) {
                        onDone.accept(null);
                        return;
                    }
                    // The size queries below act on whatever texture is currently bound to
                    // GL_TEXTURE_2D, so this bind must come first.
                    GlStateManager._bindTexture(id);
                    // Level 0 is the full-size mip level, which matches the level read back below.
                    int w = GL11.glGetTexLevelParameteri(GL11.GL_TEXTURE_2D, 0, GL11.GL_TEXTURE_WIDTH);
                    int h = GL11.glGetTexLevelParameteri(GL11.GL_TEXTURE_2D, 0, GL11.GL_TEXTURE_HEIGHT);
                    if (w <= 0 || h <= 0) {
                        onDone.accept(null);
                        return;
                    }
                    // The image is closed by try-with-resources once onDone has returned.
                    try (class_1011 ni = new class_1011(w, h, false)) {
                        ni.method_4327(0, false); // read mip level 0 of the bound texture
                        onDone.accept(new GpuTexture(w, h, ni.method_4322()));
                    }
                } catch (Throwable t) {
                    onDone.accept(null);
                }
            });
        } catch (Throwable t) {
            onDone.accept(null);
        }
    }

    /** Plays a sound event through the live game's sound manager (no-op when unavailable). */
    public static void playSound(class_2960 eventId, float volume, float pitch) {
        try {
            class_310 mc = class_310.method_1551();
            mc.execute(() -> {
                try {
                    // The arguments go in pitch, volume order here, the reverse of this method's
                    // parameters.
                    class_3414 ev = class_3414.method_47908(eventId);
                    mc.method_1483().method_4873(class_1109.method_4757(ev, pitch, volume));
                } catch (Throwable ignored) {
                }
            });
        } catch (Throwable ignored) {
        }
    }

    /** Whether the sound manager knows the sound event. */
    public static boolean isSoundLoaded(class_2960 eventId) {
        try {
            // Any non-null lookup counts as loaded; a throw reports false.
            return class_310.method_1551().method_1483().method_4869(eventId) != null;
        } catch (Throwable t) {
            return false;
        }
    }

    /** Stops all playing sounds. */
    public static boolean openUriPlaceholderNeverUsed = false;
}
