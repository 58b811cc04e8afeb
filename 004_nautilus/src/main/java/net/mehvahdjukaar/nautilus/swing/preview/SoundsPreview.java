/*
 * Shows a sounds JSON object as a vertical list of rows, one per top-level key, each with a play
 * button, the key and the size of its "sounds" array, plus a separate stop button that stops all
 * sounds. onValueChanged derives the key names and counts and rebuilds the rows only when either
 * list differs from the previous update. Play buttons build an identifier from the parent
 * directory name and the key, ask GameHost to play it, and then report in the status text whether
 * that sound is loaded.
 */
package net.mehvahdjukaar.nautilus.swing.preview;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Component;
import java.awt.Font;
import java.nio.file.Path;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.mehvahdjukaar.nautilus.GameHost;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiICons;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiLang;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiScale;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiStyle;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiTheme;
import net.minecraft.class_2960;

import org.jetbrains.annotations.Nullable;

/**
 * Previews a sounds json: one row per event with a play button. Buttons are enabled only when a
 * namespace could be derived from the file's location.
 */
public final class SoundsPreview extends PreviewPanel {

    private final JPanel list = new JPanel();
    /**
     * Computed once in the constructor; it is null when the file or its parent is null, and then
     * every play button is disabled.
     */
    @Nullable private final String namespace;
    /**
     * Both stay null until the first update, so the first onValueChanged call always rebuilds,
     * because comparing a list with null gives false.
     */
    @Nullable private List<String> lastEvents;
    @Nullable private List<Integer> lastCounts;

    public SoundsPreview(TabPreview.Context ctx) {
        this.namespace = namespaceOf(ctx.file());
        list.setOpaque(false);
        list.setLayout(new BoxLayout(list, BoxLayout.Y_AXIS));

        JButton stop = UiStyle.primaryButton(UiLang.get("preview.sound_stop"), UiICons.powerError());
        stop.setToolTipText(UiLang.get("preview.sound_stop_tooltip"));
        stop.addActionListener(e -> GameHost.stopSounds());

        install(list, row(stop));
        statusText(UiLang.get("preview.sound_hint"));
    }

    @Override
    public void onValueChanged(@Nullable JsonElement json, @Nullable Object value) {
        // rebuild only when the event names or their sound counts really changed
        List<String> events = eventNames(json);
        JsonObject map = json instanceof JsonObject o ? o : null;
        // A non-object value gives no events and a null map, so this list is empty too.
        List<Integer> counts = events.stream().map(event -> soundCount(map, event)).toList();
        // For example, adding a third sound to an event that had two changes its count from 2 to 3
        // and forces a rebuild. Changing only a field inside one sound entry leaves both lists
        // equal, so the existing rows are kept.
        if (events.equals(lastEvents) && counts.equals(lastCounts)) return;
        lastEvents = events;
        lastCounts = counts;
        rebuild(events, map);
    }

    private static List<String> eventNames(@Nullable JsonElement json) {
        // The copy freezes the key order at this moment, so later edits to the same JsonObject
        // cannot change the list stored in lastEvents.
        if (json instanceof JsonObject obj) return List.copyOf(obj.keySet());
        return List.of();
    }

    private void rebuild(List<String> events, @Nullable JsonObject map) {
        // Old rows must be removed before new ones are added, or they would pile up. The
        // revalidate and repaint calls lay out and redraw the changed children.
        list.removeAll();
        if (events.isEmpty()) {
            statusText(UiLang.get("preview.sound_empty"));
        } else {
            statusText(UiLang.get("preview.sound_hint"));
            for (String event : events) list.add(eventRow(event, soundCount(map, event)));
        }
        list.revalidate();
        list.repaint();
    }

    private static int soundCount(@Nullable JsonObject map, String event) {
        // Returns 0 when the map is null, the entry is missing or not an object, or "sounds" is
        // absent or not an array. For example, {"step":{"sounds":["a","b"]}} gives 2 for "step".
        if (map != null && map.get(event) instanceof JsonObject o
                && o.has("sounds") && o.get("sounds").isJsonArray()) {
            return o.getAsJsonArray("sounds").size();
        }
        return 0;
    }

    private JComponent eventRow(String event, int count) {
        Box box = Box.createHorizontalBox();
        box.setOpaque(false);
        box.setAlignmentX(Component.LEFT_ALIGNMENT);
        box.setBorder(BorderFactory.createEmptyBorder(UiScale.small(), 0, UiScale.small(), 0));

        JButton play = UiStyle.buttonAsToolbar(new JButton(UiICons.playSuccess()));
        play.setToolTipText(UiLang.get("preview.sound_play_tooltip"));
        play.setEnabled(namespace != null);
        play.addActionListener(e -> play(event));
        box.add(play);
        box.add(Box.createHorizontalStrut(UiScale.med()));

        JLabel name = new JLabel(event);
        name.setForeground(PreviewSurface.canvasTextColor());
        name.setFont(UiScale.labelFont(Font.PLAIN, 0.0f));
        box.add(name);
        box.add(Box.createHorizontalStrut(UiScale.med()));
        box.add(Box.createHorizontalGlue());

        JLabel meta = new JLabel(UiLang.get("preview.sound_count", count));
        meta.setForeground(UiTheme.mutedColor());
        meta.setFont(UiScale.labelFont(Font.PLAIN, -1.0f));
        box.add(meta);

        UiScale.pinRowHeight(box);
        return box;
    }

    private void play(String event) {
        if (namespace == null) return;
        // A null result is treated as an invalid name and reported instead of being played.
        class_2960 id = class_2960.method_43902(namespace, event);
        if (id == null) {
            statusText(UiLang.get("preview.sound_bad_name", event));
            return;
        }
        GameHost.playSound(id, 1f, 1f);
        // report whether the sound is actually loaded, so a silent play is explained
        statusText(GameHost.isSoundLoaded(id)
                ? UiLang.get("preview.sound_playing", event)
                : UiLang.get("preview.sound_not_loaded", event));
    }

    /** The name of the directory the file sits in is taken as the namespace. */
    @Nullable
    private static String namespaceOf(@Nullable Path file) {
        if (file == null) return null;
        // For example, a file at assets/foo/sounds.json has the parent directory foo, so the
        // namespace is "foo".
        Path parent = file.getParent();
        return parent == null ? null : parent.getFileName().toString();
    }
}
