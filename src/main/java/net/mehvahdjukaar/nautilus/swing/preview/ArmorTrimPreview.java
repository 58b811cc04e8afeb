/*
 * Previews one half of an armor trim by pairing it with the other half that the user chooses from
 * the server data packs. Every input change (the edited value, the other-half combo, the armor
 * set, the yaw slider) funnels into refresh. refresh clears the info column, lists the asset names
 * and sprite ids, and puts a trimmed armor set on a rotating armor stand. The texture is loaded
 * asynchronously in three chained reads (pattern, key palette, material palette) and recoloured by
 * permute. Each refresh takes a sequence number from beginRequest, and read applies a loaded image
 * only while isCurrent(seq) holds for that number.
 */
package net.mehvahdjukaar.nautilus.swing.preview;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Consumer;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import net.mehvahdjukaar.nautilus.GameHost;
import net.mehvahdjukaar.nautilus.SchemaEditor;
import net.mehvahdjukaar.nautilus.render.ArmorStandSubject;
import net.mehvahdjukaar.nautilus.swing.toolkit.SnapshotIcon;
import net.mehvahdjukaar.nautilus.swing.toolkit.StyledLabels;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiLang;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiScale;
import net.mehvahdjukaar.nautilus.workbench.JsonFiles;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_6903;
import net.minecraft.class_7923;

import org.jetbrains.annotations.Nullable;

/**
 * Armor trim preview: an armor stand wearing armor trimmed with the edited definition and a trim
 * picked from the game's other half (a pattern for a material, a material for a pattern), plus
 * the trim texture as the game's atlas makes it: the pattern's grey texture recoloured from the
 * key palette to the material's palette.
 */
public final class ArmorTrimPreview extends PreviewPanel {

    /** Which half of a trim the edited file defines. */
    public enum Mode { MATERIAL, PATTERN }

    /**
     * Suffixes appended to the chosen armor prefix; their order is the order of the stand's four
     * slots.
     */
    private static final String[] PIECES = {"helmet", "chestplate", "leggings", "boots"};

    private final Mode mode;
    private final JComboBox<String> other = new JComboBox<>();
    private final JComboBox<String> armor = new JComboBox<>();
    private final LabeledSlider yaw;
    private final JLabel stand = new JLabel();
    private final JLabel texture = new JLabel();
    private final JPanel info = new JPanel();
    /**
     * The edited definition, or null when the value is not a JSON object; refresh reads it.
     */
    @Nullable
    private JsonObject current;

    public ArmorTrimPreview(TabPreview.Context ctx, Mode mode) {
        this.mode = mode;
        // Editable so an id that is not in the pack listing can be typed in.
        other.setEditable(true);
        for (class_2960 id : GameHost.listPackFiles(SchemaEditor.Side.SERVER_DATA, otherDir())) other.addItem(id.toString());
        other.addActionListener(e -> refresh());
        for (class_1792 item : class_7923.field_41178) {
            class_2960 id = class_7923.field_41178.method_10221(item);
            // Each chestplate defines a material prefix: "minecraft:iron_chestplate" lists as
            // "minecraft:iron", which later expands to "minecraft:iron_helmet" and so on.
            if (id.method_12832().endsWith("_chestplate")) armor.addItem(id.toString().replace("_chestplate", ""));
        }
        armor.addActionListener(e -> refresh());
        yaw = new LabeledSlider(UiLang.get("preview.trim.yaw"), -180, 180, 5, 30, v -> refresh());

        texture.setForeground(PreviewSurface.canvasTextColor());
        info.setOpaque(false);
        info.setLayout(new BoxLayout(info, BoxLayout.Y_AXIS));
        JPanel board = new JPanel(new BorderLayout(UiScale.med(), 0));
        board.setOpaque(false);
        stand.setVerticalAlignment(JLabel.TOP);
        board.add(stand, BorderLayout.WEST);
        board.add(info, BorderLayout.CENTER);
        install(board,
                row(caption(mode == Mode.MATERIAL ? "preview.trim.pattern" : "preview.trim.material"), other,
                        caption("preview.trim.armor"), armor),
                row(yaw));
        statusText(UiLang.get("preview.trim.invalid"));
    }

    private static JLabel caption(String key) {
        return StyledLabels.mutedSmall(UiLang.get(key));
    }

    /**
     * The folder holding the opposite half: patterns when a material is edited, materials when a
     * pattern is edited.
     */
    private String otherDir() {
        return mode == Mode.MATERIAL ? "trim_pattern" : "trim_material";
    }

    @Override
    public void onValueChanged(@Nullable JsonElement json, @Nullable Object value) {
        current = json instanceof JsonObject o ? o : null;
        refresh();
    }

    private void refresh() {
        int seq = beginRequest();
        // Clearing everything first keeps a failed or partial refresh from leaving the previous
        // trim on screen.
        info.removeAll();
        stand.setIcon(null);
        texture.setIcon(null);
        texture.setText(null);
        if (current == null) {
            statusText(UiLang.get("preview.trim.invalid"));
            info.revalidate();
            return;
        }
        JsonObject picked = pickedOther();
        // One half is always the edited file; the other is the picked file, and it is null when
        // nothing valid is picked.
        JsonObject material = mode == Mode.MATERIAL ? current : picked;
        JsonObject pattern = mode == Mode.PATTERN ? current : picked;

        JLabel description = CanvasLabels.title(AdvancementPreview.text(current.get("description")));
        Color color = descriptionColor(current.get("description"));
        if (color != null) description.setForeground(color);
        add(description);
        if (material != null) {
            add(CanvasPill.chip(null, UiLang.get("preview.trim.asset_name", string(material, "asset_name"))));
            if (material.get("override_armor_assets") instanceof JsonObject overrides) {
                for (Map.Entry<String, JsonElement> e : overrides.entrySet()) {
                    add(CanvasLabels.small(UiLang.get("preview.trim.override", e.getKey(), e.getValue().getAsString())));
                }
            }
        }
        if (pattern != null) add(CanvasPill.chip(null, UiLang.get("preview.trim.asset_id", string(pattern, "asset_id"))));

        class_2960 patternAsset = pattern == null ? null : class_2960.method_12829(string(pattern, "asset_id"));
        // An empty suffix, from a missing material or a missing asset_name, stops the sprite and
        // texture lookup below.
        String suffix = material == null ? "" : string(material, "asset_name");
        // Both a parseable pattern asset id and a material suffix are needed to name a sprite;
        // otherwise only the pick-other hint is shown.
        if (patternAsset == null || suffix.isEmpty()) {
            statusText(UiLang.get("preview.trim.pick_other"));
        } else {
            for (String layer : List.of("humanoid", "humanoid_leggings")) {
                add(CanvasLabels.small(layerSprite(patternAsset, suffix, layer).toString()));
            }
            statusText(UiLang.get("preview.trim.sprite", layerSprite(patternAsset, suffix, "humanoid")));
            // Starts the asynchronous texture load; the texture label added just below is filled
            // in later when the images arrive.
            loadTexture(seq, patternAsset, suffix);
        }
        add(texture);

        String prefix = (String) armor.getSelectedItem();
        if (prefix != null) {
            List<class_1799> stacks = new ArrayList<>();
            // Builds four stacks in PIECES order to match the ArmorStandSubject arguments; a piece
            // whose stack does not decode becomes the empty stack.
            for (String piece : PIECES) stacks.add(trimmedStack(prefix + "_" + piece, material, pattern));
            stand.setIcon(new SnapshotIcon(new ArmorStandSubject(stacks.get(0), stacks.get(1), stacks.get(2), stacks.get(3),
                    (float) yaw.value()), UiScale.px(160), stand::repaint));
        }
        info.revalidate();
        info.repaint();
    }

    private void add(Component comp) {
        if (comp instanceof JLabel l) l.setAlignmentX(Component.LEFT_ALIGNMENT);
        info.add(comp);
        info.add(Box.createVerticalStrut(UiScale.small()));
    }

    /** The definition of the picked other half, read from the loaded data packs. */
    @Nullable
    private JsonObject pickedOther() {
        Object selected = other.getSelectedItem();
        // Surrounding whitespace in typed ids is ignored.
        class_2960 id = selected == null ? null : class_2960.method_12829(selected.toString().trim());
        if (id == null) return null;
        String text = GameHost.readPackFile(SchemaEditor.Side.SERVER_DATA, id.method_12836(), otherDir(), id.method_12832());
        try {
            // A non-object top level makes getAsJsonObject throw, which the catch below turns into
            // null, as it does for a parse error.
            return text == null ? null : JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * The armor piece wearing the trim: the stack decoded by the game with a {@code minecraft:trim}
     * component that holds both halves inline; a plain piece when a half is missing or it does not decode.
     */
    private static class_1799 trimmedStack(String itemId, @Nullable JsonObject material, @Nullable JsonObject pattern) {
        JsonObject stack = new JsonObject();
        stack.addProperty("id", itemId);
        // The trim component is attached only when both halves exist; with one half, the piece is
        // shown untrimmed.
        if (material != null && pattern != null) {
            JsonObject trim = new JsonObject();
            trim.add("material", material);
            trim.add("pattern", pattern);
            JsonObject components = new JsonObject();
            components.add("minecraft:trim", trim);
            stack.add("components", components);
        }
        try {
            // Decoding goes through registry-aware ops, so the trim's inline material and pattern
            // objects are read against the server-data registries.
            class_6903<JsonElement> ops = class_6903.method_46632(JsonOps.INSTANCE,
                    GameHost.registries(SchemaEditor.Side.SERVER_DATA));
            return class_1799.field_24671.parse(ops, stack).result().orElse(class_1799.field_8037);
        } catch (RuntimeException e) {
            return class_1799.field_8037;
        }
    }

    /** The sprite the game draws for a trim layer: {@code <ns>:trims/entity/<layer>/<pattern>_<material>}. */
    static class_2960 layerSprite(class_2960 patternAsset, String materialSuffix, String layer) {
        // For example, pattern asset "minecraft:coast" with suffix "iron" and layer "humanoid"
        // gives "minecraft:trims/entity/humanoid/coast_iron".
        return class_2960.method_60655(patternAsset.method_12836(),
                "trims/entity/" + layer + "/" + patternAsset.method_12832() + "_" + materialSuffix);
    }

    /** Reads the pattern texture, the key palette and the material palette, then shows the recoloured pattern. */
    private void loadTexture(int seq, class_2960 patternAsset, String suffix) {
        class_2960 patternTexture = class_2960.method_60655(patternAsset.method_12836(),
                "textures/trims/entity/humanoid/" + patternAsset.method_12832() + ".png");
        // The key palette is always read from the default namespace, while the pattern texture
        // uses the asset's own namespace.
        class_2960 keyPalette = class_2960.method_60656("textures/trims/color_palettes/trim_palette.png");
        class_2960 materialPalette = class_2960.method_60656("textures/trims/color_palettes/" + suffix + ".png");
        // Each read runs the next only after its image loads, so all three images are present when
        // the icon is built; a missing one stops the chain at read.
        read(seq, patternTexture, grey -> read(seq, keyPalette, key -> read(seq, materialPalette, palette -> {
            texture.setIcon(new ImageIcon(permute(grey, key, palette)
                    .getScaledInstance(grey.getWidth() * 4, grey.getHeight() * 4, Image.SCALE_FAST)));
            info.revalidate();
        })));
    }

    private void read(int seq, class_2960 id, Consumer<BufferedImage> then) {
        PreviewImages.readAsset(id, image -> SwingUtilities.invokeLater(() -> {
            // A result that arrives after a later refresh has started is dropped, so it cannot
            // overwrite the newer preview.
            if (!isCurrent(seq)) return;
            if (image == null) texture.setText(UiLang.get("preview.trim.texture_missing", id));
            else then.accept(image);
        }));
    }

    /**
     * Recolours {@code grey} as the atlas does for a trim: a pixel whose colour is the key palette's
     * n-th colour takes the material palette's n-th colour, keeping its own alpha; others stay.
     */
    static BufferedImage permute(BufferedImage grey, BufferedImage key, BufferedImage palette) {
        // Only palette columns that exist in both images are compared, reading row 0 of each.
        int n = Math.min(key.getWidth(), palette.getWidth());
        BufferedImage out = new BufferedImage(grey.getWidth(), grey.getHeight(), BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < grey.getHeight(); y++) {
            for (int x = 0; x < grey.getWidth(); x++) {
                int argb = grey.getRGB(x, y);
                for (int i = 0; i < n; i++) {
                    // Alpha is masked off on both sides, so a translucent grey pixel still matches
                    // its opaque key colour; the first matching column wins.
                    if ((key.getRGB(i, 0) & 0xFFFFFF) == (argb & 0xFFFFFF)) {
                        // For example, pixel 0x80AABBCC matching key column 3 becomes 0x80
                        // followed by the RGB of palette column 3.
                        argb = (argb & 0xFF000000) | (palette.getRGB(i, 0) & 0xFFFFFF);
                        break;
                    }
                }
                out.setRGB(x, y, argb);
            }
        }
        return out;
    }

    /** The {@code color} of a description component given as {@code #RRGGBB}, else null. */
    @Nullable
    private static Color descriptionColor(@Nullable JsonElement description) {
        if (description instanceof JsonObject o && o.get("color") != null && o.get("color").isJsonPrimitive()) {
            String c = o.get("color").getAsString();
            // Only the seven-character "#RRGGBB" form is read: "#FF5555" gives 0xFF5555, while
            // named colours such as "red" give null.
            if (c.startsWith("#") && c.length() == 7) {
                try {
                    return new Color(Integer.parseInt(c.substring(1), 16));
                } catch (NumberFormatException ignored) {
                    return null;
                }
            }
        }
        return null;
    }

    private static String string(JsonObject obj, String key) {
        // A missing key reads as the empty string, which refresh treats as having no material
        // suffix.
        return Objects.requireNonNullElse(JsonFiles.string(obj, key), "");
    }
}
