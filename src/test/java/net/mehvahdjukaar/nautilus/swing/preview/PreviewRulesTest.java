/*
 * Tests the preview components without a running game. Each test builds a preview from the shared
 * server-data Context, feeds it hand-made results or JSON, and then inspects the Swing tree it
 * produced. Non-public entry points such as apply and showResult are reached by reflection through
 * invoke. The labels and components helpers walk the component hierarchy recursively, so
 * assertions can find grid panels and label text however deeply they are nested.
 */
package net.mehvahdjukaar.nautilus.swing.preview;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.gson.JsonParser;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.image.BufferedImage;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

import net.mehvahdjukaar.nautilus.GameHost;
import net.mehvahdjukaar.nautilus.SchemaEditor;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

import org.junit.jupiter.api.Test;

/** The previews' own rules that need no game: layout, aggregation and what they compute from the JSON. */
class PreviewRulesTest {

    /** Loading the stand-in's item list registers its items. */
    private static final Object ITEMS = class_1802.field_8162;
    /**
     * Every test builds its own preview from this one Context, with the two trailing arguments
     * left null.
     */
    private static final TabPreview.Context CTX = new TabPreview.Context(SchemaEditor.Side.SERVER_DATA, null, null);

    @Test
    void recipeGridTakesTheShapedRecipesWidthAndHeight() throws Exception {
        class_1799 stick = stack("stick", 1);
        // Six cells match width 3 times height 2, and the grid panel is later found by that same
        // count of six children.
        List<List<class_1799>> cells = List.of(List.of(stick), List.of(), List.of(stick), List.of(stick), List.of(), List.of());
        GameHost.RecipePreviewResult shaped = new GameHost.RecipePreviewResult(null, true, 3, 2, cells,
                stack("diamond", 1), "minecraft:crafting_shaped", 0f, 0, List.of());
        RecipePreview preview = new RecipePreview(CTX);
        invoke(preview, "apply", shaped);

        // Only a JPanel with a GridLayout and exactly six children qualifies; if none exists,
        // orElseThrow fails the test.
        GridLayout grid = components(preview.component(), JPanel.class).stream()
                .filter(p -> p.getLayout() instanceof GridLayout && p.getComponentCount() == 6)
                .map(p -> (GridLayout) p.getLayout()).findFirst().orElseThrow();
        // The grid's rows come from height 2 and its columns from width 3.
        assertEquals(2, grid.getRows());
        assertEquals(3, grid.getColumns());
    }

    @Test
    void lootRollCountSumsEqualStacksIntoOneCell() throws Exception {
        LootTablePreview preview = new LootTablePreview(CTX);
        GameHost.LootRollResult result = new GameHost.LootRollResult(null,
                List.of(stack("diamond", 2), stack("stick", 1), class_1799.field_8037, stack("diamond", 3)));
        invoke(preview, "showResult", result, 3);

        // Only count labels begin with "x", and diamond comes first.
        List<String> counts = labels(preview.component()).stream().filter(t -> t.startsWith("x")).toList();
        assertEquals(List.of("x5", "x1"), counts);
    }

    @Test
    void advancementRequirementsDefaultToEveryCriterion() {
        // With no requirements array, each criterion becomes its own one-element group: [[a],[b]].
        var defaults = JsonParser.parseString("{\"criteria\":{\"a\":{},\"b\":{}}}").getAsJsonObject();
        assertEquals(List.of(List.of("a"), List.of("b")), AdvancementPreview.requirements(defaults));

        var grouped = JsonParser.parseString("{\"criteria\":{\"a\":{},\"b\":{},\"c\":{}},\"requirements\":[[\"a\",\"b\"],[\"c\"]]}")
                .getAsJsonObject();
        // Names inside a group are joined with "or" and groups with "and", giving "(a or b) and
        // c".
        assertEquals("(a or b) and c", AdvancementPreview.describe(AdvancementPreview.requirements(grouped)));
    }

    @Test
    void soundRowsFollowAnEditToAnEventsSoundsArray() {
        SoundsPreview preview = new SoundsPreview(CTX);
        preview.onValueChanged(JsonParser.parseString("{\"ding\":{\"sounds\":[\"a\"]}}"), null);
        preview.onValueChanged(JsonParser.parseString("{\"ding\":{\"sounds\":[\"a\",\"b\"]}}"), null);
        // A single "2 sounds" label shows that the second edit updates the existing row rather
        // than adding another.
        assertEquals(List.of("2 sounds"), labels(preview.component()).stream().filter(t -> t.endsWith(" sounds")).toList());
    }

    @Test
    void trimTextureSwapsTheKeyPaletteForTheMaterials() {
        BufferedImage key = pixels(0xFF111111, 0xFF222222);
        BufferedImage palette = pixels(0xFFAA0000, 0xFF00BB00);
        // Pixel 0 has key colour 0x222222 at alpha 0x80, pixel 1 is fully transparent, and pixel
        // 2's colour is not in the key.
        BufferedImage pattern = pixels(0x80222222, 0x00000000, 0xFF333333);

        BufferedImage out = ArmorTrimPreview.permute(pattern, key, palette);
        // 0x222222 is key index 1, so palette index 1 (0x00BB00) replaces it while the pattern's
        // alpha 0x80 is kept.
        assertEquals(0x8000BB00, out.getRGB(0, 0));
        assertEquals(0x00000000, out.getRGB(1, 0));
        // A colour absent from the key passes through unchanged.
        assertEquals(0xFF333333, out.getRGB(2, 0));
        // The sprite path is trims/entity/<layer>/<pattern path>_<material>, in the pattern's
        // namespace.
        assertEquals(class_2960.method_60655("minecraft", "trims/entity/humanoid_leggings/coast_quartz"),
                ArmorTrimPreview.layerSprite(class_2960.method_60656("coast"), "quartz", "humanoid_leggings"));
    }

    private static class_1799 stack(String item, int count) {
        return new class_1799(class_7923.field_41178.method_63535(class_2960.method_60656(item)), count);
    }

    private static BufferedImage pixels(int... argb) {
        // One row, one pixel per argument.
        BufferedImage img = new BufferedImage(argb.length, 1, BufferedImage.TYPE_INT_ARGB);
        for (int i = 0; i < argb.length; i++) img.setRGB(i, 0, argb[i]);
        return img;
    }

    private static void invoke(Object target, String name, Object... args) throws Exception {
        // Only methods declared on the runtime class are searched, and the first match by name and
        // argument count is called, without checking argument types.
        for (Method m : target.getClass().getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                m.invoke(target, args);
                return;
            }
        }
        throw new NoSuchMethodException(name);
    }

    static List<String> labels(Component root) {
        List<String> out = new ArrayList<>();
        // Null and empty label texts are skipped.
        for (JLabel l : components(root, JLabel.class)) if (l.getText() != null && !l.getText().isEmpty()) out.add(l.getText());
        return out;
    }

    static <T> List<T> components(Component root, Class<T> type) {
        List<T> out = new ArrayList<>();
        // The root counts as a match too, so results come in depth-first pre-order.
        if (type.isInstance(root)) out.add(type.cast(root));
        if (root instanceof Container c) {
            for (Component child : c.getComponents()) out.addAll(components(child, type));
        }
        return out;
    }
}
