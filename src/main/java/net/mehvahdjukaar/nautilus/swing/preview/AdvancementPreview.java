/*
 * Rebuilds the whole preview from scratch on every value change: onValueChanged clears the board,
 * build lays out rows top to bottom through add, and the status line reports the criterion and
 * requirement-group counts. The static helpers read the JSON loosely, so a missing or mistyped
 * field falls back to a default instead of failing. text is package-visible and is reused by the
 * armor trim preview to read its description component.
 */
package net.mehvahdjukaar.nautilus.swing.preview;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.mehvahdjukaar.nautilus.GameHost;
import net.mehvahdjukaar.nautilus.render.ItemStackSubject;
import net.mehvahdjukaar.nautilus.swing.toolkit.SnapshotIcon;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiLang;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiScale;
import net.mehvahdjukaar.nautilus.workbench.JsonFiles;
import net.minecraft.class_2960;

import org.jetbrains.annotations.Nullable;

/**
 * Advancement preview: how the edited advancement shows in game, read from its JSON. The
 * {@code display} gives the icon, title, description and frame, and the chat line the game
 * announces; below it the parent, the criteria with the requirement groups that complete the
 * advancement, and the rewards.
 */
public final class AdvancementPreview extends PreviewPanel {
    /** Title colours of the frames, as the game's chat announcement uses them. */
    private static final Color GOAL_COLOR = new Color(0x55FF55);
    private static final Color CHALLENGE_COLOR = new Color(0xAA00AA);

    /**
     * Vertical panel holding one row per fact; it is emptied and refilled each time onValueChanged
     * runs.
     */
    private final JPanel board = new JPanel();

    public AdvancementPreview(TabPreview.Context ctx) {
        board.setOpaque(false);
        board.setLayout(new BoxLayout(board, BoxLayout.Y_AXIS));
        install(board);
        // Shows the invalid message until the first value arrives.
        statusText(UiLang.get("preview.advancement.invalid"));
    }

    @Override
    public void onValueChanged(@Nullable JsonElement json, @Nullable Object value) {
        // Old rows must go first, since build only appends.
        board.removeAll();
        if (!(json instanceof JsonObject obj)) {
            statusText(UiLang.get("preview.advancement.invalid"));
        } else {
            build(obj);
            // For example, three criteria with requirements [["a","b"],["c"]] give a count of 3
            // criteria and 2 groups.
            statusText(UiLang.get("preview.advancement.summary", criteriaNames(obj).size(), requirements(obj).size()));
        }
        // Children changed after layout, so the board needs revalidate and repaint to show the new
        // rows.
        board.revalidate();
        board.repaint();
    }

    private void build(JsonObject obj) {
        if (obj.get("display") instanceof JsonObject display) {
            String frame = string(display, "frame", "task");
            String title = text(display.get("title"));
            JLabel titleLabel = CanvasLabels.title(title);
            // Any frame other than "task" or "challenge" takes the goal colour.
            if (!"task".equals(frame)) titleLabel.setForeground("challenge".equals(frame) ? CHALLENGE_COLOR : GOAL_COLOR);
            JLabel icon = new JLabel();
            ItemStackSubject subject = iconSubject(display);
            if (subject != null) icon.setIcon(new SnapshotIcon(subject, UiScale.px(32), board::repaint));
            add(CanvasLabels.row(icon, Box.createHorizontalStrut(UiScale.med()), titleLabel,
                    Box.createHorizontalStrut(UiScale.med()),
                    CanvasPill.chip(null, UiLang.get("preview.advancement.frame_" + frame))));
            add(CanvasLabels.body(text(display.get("description"))));
            // announce_to_chat defaults to true, matching how bool treats a missing key.
            if (bool(display, "announce_to_chat", true)) {
                add(CanvasLabels.muted(UiLang.get("preview.advancement.chat_" + frame, GameHost.playerName(), title)));
            }
            List<JComponent> flags = new ArrayList<>();
            if (bool(display, "show_toast", true)) flags.add(CanvasPill.chip(null, UiLang.get("preview.advancement.toast")));
            if (bool(display, "hidden", false)) flags.add(CanvasPill.chip(null, UiLang.get("preview.advancement.hidden")));
            if (display.has("background")) {
                flags.add(CanvasPill.chip(null, UiLang.get("preview.advancement.background", string(display, "background", ""))));
            }
            // The flag row is added only when at least one flag is present, so an empty row leaves
            // no gap.
            if (!flags.isEmpty()) add(CanvasLabels.row(flags.toArray(Component[]::new)));
        } else {
            add(CanvasLabels.body(UiLang.get("preview.advancement.no_display")));
        }
        add(Box.createVerticalStrut(UiScale.med()));
        add(CanvasLabels.body(obj.has("parent")
                ? UiLang.get("preview.advancement.parent", string(obj, "parent", ""))
                : UiLang.get("preview.advancement.root"), true));

        // A missing or non-object criteria section acts as empty, listing no criteria.
        JsonObject criteria = obj.get("criteria") instanceof JsonObject c ? c : new JsonObject();
        add(CanvasLabels.body(UiLang.get("preview.advancement.criteria"), true));
        for (Map.Entry<String, JsonElement> e : criteria.entrySet()) {
            // A criterion that is not an object, or has no trigger, shows "?".
            String trigger = e.getValue() instanceof JsonObject c ? string(c, "trigger", "?") : "?";
            add(CanvasLabels.small("  " + e.getKey() + "  —  " + trigger));
        }
        add(CanvasLabels.body(UiLang.get("preview.advancement.requirements"), true));
        add(CanvasLabels.small("  " + describe(requirements(obj))));

        List<String> rewards = rewards(obj.get("rewards"));
        if (!rewards.isEmpty()) {
            add(CanvasLabels.body(UiLang.get("preview.advancement.rewards"), true));
            for (String r : rewards) add(CanvasLabels.small("  " + r));
        }
    }

    private void add(Component comp) {
        // In a vertical BoxLayout, children with differing X alignments are offset from one
        // another, so every JComponent is pinned to the left edge.
        if (comp instanceof JComponent j) j.setAlignmentX(Component.LEFT_ALIGNMENT);
        board.add(comp);
        board.add(Box.createVerticalStrut(UiScale.small()));
    }

    @Nullable
    private static ItemStackSubject iconSubject(JsonObject display) {
        JsonElement icon = display.get("icon");
        // The icon may be an object with an id or a bare string; anything else yields an empty id.
        String id = icon instanceof JsonObject o ? string(o, "id", "") : icon != null && icon.isJsonPrimitive() ? icon.getAsString() : "";
        class_2960 itemId = class_2960.method_12829(id);
        // When the id gives no identifier, the title row shows an empty icon slot.
        return itemId == null ? null : ItemStackSubject.forId(itemId);
    }

    /** The criterion names in file order. */
    static List<String> criteriaNames(JsonObject advancement) {
        return advancement.get("criteria") instanceof JsonObject c ? new ArrayList<>(c.keySet()) : List.of();
    }

    /**
     * The requirement groups: every group needs one of its criteria, and all groups complete the
     * advancement. Without {@code requirements} each criterion is its own group (all are needed).
     */
    static List<List<String>> requirements(JsonObject advancement) {
        List<List<String>> out = new ArrayList<>();
        if (advancement.get("requirements") instanceof JsonArray groups) {
            for (JsonElement g : groups) {
                List<String> group = new ArrayList<>();
                // A group entry that is not an array becomes an empty group rather than being
                // skipped, so the group count still matches the file.
                if (g instanceof JsonArray names) names.forEach(n -> group.add(n.getAsString()));
                out.add(group);
            }
        } else {
            // Each criterion becomes a one-name group, so all criteria are required.
            for (String name : criteriaNames(advancement)) out.add(List.of(name));
        }
        return out;
    }

    /** {@code (a or b) and c}. */
    static String describe(List<List<String>> groups) {
        List<String> parts = new ArrayList<>();
        for (List<String> g : groups) {
            String any = String.join(" " + UiLang.get("preview.advancement.or") + " ", g);
            // Parentheses only when a multi-name group is joined with others: [["a","b"],["c"]]
            // gives "(a or b) and c", while [["a","b"]] alone gives "a or b".
            parts.add(g.size() > 1 && groups.size() > 1 ? "(" + any + ")" : any);
        }
        return String.join(" " + UiLang.get("preview.advancement.and") + " ", parts);
    }

    private static List<String> rewards(@Nullable JsonElement rewards) {
        List<String> out = new ArrayList<>();
        if (!(rewards instanceof JsonObject r)) return out;
        // Rewards are listed in a fixed order: experience, then recipes, then loot, then the
        // function.
        if (r.has("experience")) out.add(UiLang.get("preview.advancement.reward_xp", string(r, "experience", "0")));
        for (String key : List.of("recipes", "loot")) {
            if (r.get(key) instanceof JsonArray ids) ids.forEach(id -> out.add(UiLang.get("preview.advancement.reward_" + key, id.getAsString())));
        }
        if (r.has("function")) out.add(UiLang.get("preview.advancement.reward_function", string(r, "function", "")));
        return out;
    }

    /**
     * The plain text of a JSON text component: a string, a list of parts, or an object with
     * {@code text} or {@code translate} (through the game's language, else its {@code fallback})
     * followed by its {@code extra} parts.
     */
    static String text(@Nullable JsonElement component) {
        if (component == null || component.isJsonNull()) return "";
        if (component.isJsonPrimitive()) return component.getAsString();
        StringBuilder sb = new StringBuilder();
        if (component instanceof JsonArray parts) {
            for (JsonElement part : parts) sb.append(text(part));
        } else if (component instanceof JsonObject obj) {
            if (obj.has("text")) sb.append(string(obj, "text", ""));
            else if (obj.has("translate")) {
                String key = string(obj, "translate", "");
                String translated = GameHost.translate(key);
                // When translating returns the key unchanged, the component's fallback is used if
                // it has one, otherwise the key itself.
                sb.append(translated.equals(key) && obj.has("fallback") ? string(obj, "fallback", key) : translated);
            }
            // extra parts are appended after the component's own text, recursing through text as
            // an array.
            if (obj.get("extra") instanceof JsonArray extra) sb.append(text(extra));
        }
        return sb.toString();
    }

    private static String string(JsonObject obj, String key, String fallback) {
        return Objects.requireNonNullElse(JsonFiles.string(obj, key), fallback);
    }

    private static boolean bool(JsonObject obj, String key, boolean fallback) {
        JsonElement e = obj.get(key);
        // A string primitive parses through Gson, so "true" is true and any other string is false;
        // objects, arrays and absent keys use the fallback.
        return e != null && e.isJsonPrimitive() ? e.getAsBoolean() : fallback;
    }
}
