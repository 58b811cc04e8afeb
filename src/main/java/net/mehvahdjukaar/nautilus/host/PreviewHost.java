package net.mehvahdjukaar.nautilus.host;

import com.google.gson.JsonElement;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.mehvahdjukaar.nautilus.jigsaw.JigsawResolver;
import net.minecraft.class_169;
import net.minecraft.class_1799;
import net.minecraft.class_181;
import net.minecraft.class_1856;
import net.minecraft.class_1860;
import net.minecraft.class_1869;
import net.minecraft.class_1874;
import net.minecraft.class_2371;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3956;
import net.minecraft.class_52;
import net.minecraft.class_6903;
import net.minecraft.class_7225;
import net.minecraft.class_7923;
import net.minecraft.class_8060;
import net.minecraft.class_8062;
import net.minecraft.class_8567;

import org.jetbrains.annotations.Nullable;

/**
 * Server-thread implementations of the content preview tools.
 *
 * <p>Each tool parses a definition, evaluates it once on the server thread and hands a single
 * result to its callback; failures are reported through the result's {@code error}.
 */
public final class PreviewHost {

    // ---------------------------------------------------------------------------------------
    // Loot table preview
    // ---------------------------------------------------------------------------------------

    /** Result of a {@link #rollLootTable} call. {@link #error} non-null = parse/evaluation failure. */
    public record LootRollResult(@Nullable String error, List<class_1799> stacks) {}

    /** Roll options: how many times to roll, the context luck, and whether to attach a context entity. */
    public record LootRollOptions(int rolls, float luck, boolean useEntity) {}

    /**
     * Roll a loot table from a raw JSON-object element (the table's own object, {@code {pools:[...], functions:[...]}})
     * {@code options.rolls()} times (clamped to 1..1000), optionally with the first online player as
     * context entity, returning all rolled stacks in one flat list.
     *
     * <p>The element is decoded once with registry-aware JSON ops against the server's registries,
     * then evaluated server-side in one job. The origin is the player's position, or the overworld
     * spawn when no player is online.
     * {@code onDone} runs on the server thread.
     */
    public static void rollLootTable(JsonElement json, LootRollOptions options, Consumer<LootRollResult> onDone) {
        // Errors from GameThread (no server, or a throw inside the job) become a result with the
        // message and no stacks, so the caller still gets a result.
        GameThread.onServerThread(server -> {
            class_6903<JsonElement> regOps = class_6903.method_46632(JsonOps.INSTANCE, server.method_30611());
            // A decode error is reported as-is. Any partial result carried alongside it is
            // discarded.
            DataResult<class_52> parsed = class_52.field_50021.parse(regOps, json);
            if (parsed.error().isPresent()) {
                onDone.accept(new LootRollResult(parsed.error().get().message(), List.of()));
                return;
            }
            class_52 table = parsed.result().orElseThrow();

            // Uses the first online player, if any. With nobody online, the level and origin fall
            // back to the overworld spawn.
            class_3222 player = server.method_3760().method_14571().stream().findFirst().orElse(null);
            class_3218 level = player != null ? player.method_51469() : server.method_30002();
            class_243 origin = player != null ? player.method_19538()
                    : class_243.method_24953(level.method_43126());
            Map<class_169<?>, Object> params = new HashMap<>();
            params.put(class_181.field_24424, origin);
            // Entity-aware drops read the standard entity context params and the held tool.
            if (options.useEntity() && player != null) {
                params.put(class_181.field_1226, player);
                params.put(class_181.field_1230, player);
                params.put(class_181.field_1233, player);
                params.put(class_181.field_1229, player.method_6047());
            }

            // One parameter set is built and reused for every roll.
            class_8567 lootParams = new class_8567(level, params, Map.of(), options.luck());

            List<class_1799> out = new ArrayList<>();
            // Clamped to 1..1000: 0 or a negative count still rolls once, and 5000 rolls 1000
            // times.
            int n = Math.clamp(options.rolls(), 1, 1000);
            for (int i = 0; i < n; i++) {
                // Each roll appends its stacks, so equal items from different rolls stay as
                // separate entries.
                out.addAll(table.method_51878(lootParams));
            }
            onDone.accept(new LootRollResult(null, out));
        }, message -> onDone.accept(new LootRollResult(message, List.of())));
    }

    // ---------------------------------------------------------------------------------------
    // Recipe preview
    // ---------------------------------------------------------------------------------------

    /**
     * A resolved ingredient layout for display. {@code cells} are row-major,
     * {@code width}×{@code height} after padding when {@code grid} is set; each cell is a short list
     * of alternative stacks (ingredients flattened to concrete items, capped for display).
     * {@code #error} non-null = parse failure.
     */
    public record RecipePreviewResult(
            @Nullable String error,
            boolean grid,
            int width,
            int height,
            List<List<class_1799>> cells,
            @Nullable class_1799 result,
            String typeId,
            float experience,
            int cookingTime,
            List<String> slotLabels
    ) {
        /**
         * Placeholder for failures: no grid, zero size, no cells, no result stack and an empty
         * type id.
         */
        static RecipePreviewResult error(String message) {
            return new RecipePreviewResult(message, false, 0, 0, List.of(), null, "", 0, 0, List.of());
        }
    }

    /**
     * Decode a raw recipe JSON-object element (the recipe's own object, with its {@code "type"})
     * into a recipe and lay its decoded ingredients out in slot form with bounded alternatives
     * per slot; the result stack is computed against the server's registries.
     *
     * <p>{@code onDone} runs on the server thread.
     */
    public static void previewRecipe(JsonElement json, Consumer<RecipePreviewResult> onDone) {
        GameThread.onServerThread(server -> {
            class_6903<JsonElement> regOps = class_6903.method_46632(JsonOps.INSTANCE, server.method_30611());
            DataResult<class_1860<?>> parsed = class_1860.field_47319.parse(regOps, json);
            if (parsed.error().isPresent()) {
                onDone.accept(RecipePreviewResult.error(parsed.error().get().message()));
                return;
            }
            // The result stack is computed against the same server's registries the recipe was
            // decoded with.
            onDone.accept(layoutRecipe(parsed.result().orElseThrow(), server.method_30611()));
        }, message -> onDone.accept(RecipePreviewResult.error(message)));
    }

    /**
     * Experience and cooking time stay 0 unless the recipe is a class_1874. The grid flag is true
     * only for the crafting branches; smithing and other recipes are single unpadded rows.
     */
    private static RecipePreviewResult layoutRecipe(class_1860<?> recipe, class_7225.class_7874 registries) {
        class_1799 result = recipe.method_8110(registries);
        String typeId = String.valueOf(class_7923.field_41188.method_10221(recipe.method_17716()));
        float experience = 0;
        int cookingTime = 0;
        if (recipe instanceof class_1874 cooking) {
            experience = cooking.method_8171();
            cookingTime = cooking.method_8167();
        }

        List<List<class_1799>> cells = new ArrayList<>();
        List<String> slotLabels = new ArrayList<>();
        boolean crafting;
        int columns;
        int rows;

        // Smithing is checked first so its three fixed slots are used instead of the generic
        // ingredient list.
        class_1856[] smithing = smithingInputs(recipe);
        if (smithing != null) {
            // Smithing has fixed [template | base | addition] slots rather than a grid.
            crafting = false;
            columns = 3;
            rows = 1;
            for (class_1856 ing : smithing) addIngredientCell(cells, ing);
            // Only smithing gets slot labels; for every other recipe slotLabels stays empty.
            slotLabels.addAll(List.of("template", "base", "addition"));
        } else {
            // Shaped recipes keep their own size; other crafting recipes are packed into at most
            // three columns; everything else is a single row.
            class_2371<class_1856> ingredients = recipe.method_8117();
            if (recipe instanceof class_1869 shaped) {
                columns = shaped.method_8150();
                rows = shaped.method_8158();
                crafting = true;
            } else if (recipe.method_17716() == class_3956.field_17545) {
                // Five ingredients give columns = 3, rows = ceil(5 / 3) = 2, padded to 6 cells. No
                // ingredients still gives a 1x1 grid.
                int size = Math.max(1, ingredients.size());
                columns = Math.min(3, size);
                rows = (int) Math.ceil(size / (double) columns);
                crafting = true;
            } else {
                // At least one column even with no ingredients, so the width is never 0.
                columns = Math.max(1, ingredients.size());
                rows = 1;
                crafting = false;
            }
            for (class_1856 ing : ingredients) addIngredientCell(cells, ing);
            // Only crafting grids are padded with empty cells up to width × height, keeping the
            // row-major cells aligned with the grid.
            if (crafting) {
                while (cells.size() < columns * rows) cells.add(List.of());
            }
        }
        return new RecipePreviewResult(null, crafting, columns, rows, cells, result, typeId,
                experience, cookingTime, slotLabels);
    }

    /** Slot ingredients for the two fixed-layout smithing recipes, null for everything else. */
    private static class_1856 @Nullable [] smithingInputs(class_1860<?> recipe) {
        // The field order must match the template, base, addition labels used in layoutRecipe.
        if (recipe instanceof class_8060 transform) {
            return new class_1856[]{transform.field_42030, transform.field_42031, transform.field_42032};
        }
        if (recipe instanceof class_8062 trim) {
            return new class_1856[]{trim.field_42035, trim.field_42036, trim.field_42037};
        }
        return null;
    }

    /**
     * A null ingredient, or one for which method_8103 holds, still adds an empty cell so later
     * slots keep their positions.
     */
    private static void addIngredientCell(List<List<class_1799>> cells, @Nullable class_1856 ing) {
        if (ing == null || ing.method_8103()) {
            cells.add(List.of());
            return;
        }
        List<class_1799> alternatives = new ArrayList<>();
        // Stacks for which method_7960 holds are skipped.
        for (class_1799 stack : ing.method_8105()) {
            if (!stack.method_7960()) alternatives.add(stack);
            // The cap is checked after each add, so a cell holds at most 24 alternatives.
            if (alternatives.size() >= 24) break;
        }
        cells.add(alternatives);
    }

    // ---------------------------------------------------------------------------------------
    // Jigsaw library resolver
    // ---------------------------------------------------------------------------------------

    /**
     * Resolves a jigsaw library on the server thread through {@link JigsawResolver}; {@code onDone}
     * receives either the resolved result or an error result.
     */
    public static void resolveJigsawLibrary(JigsawResolver.Request request, Consumer<JigsawResolver.Result> onDone) {
        // Resolved results and thread errors both go to the same callback.
        GameThread.onServerThread(server ->
                onDone.accept(JigsawResolver.resolve(server, request)),
                message -> onDone.accept(JigsawResolver.Result.error(message)));
    }
}
