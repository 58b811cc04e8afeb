/*
 * Shows what a value's sound_event field points at and lets the user play or stop that sound in
 * the game. onValueChanged parses the sound id from the raw JSON into the soundId field, enables
 * the play button only when an id was read, and rebuilds the info rows from that id, a description
 * and numeric stats. The stats come from the decoded value or, failing that, from the raw JSON.
 * The play handler reads the same soundId field, so it always plays the id from the latest value
 * change, while stop calls GameHost.stopSounds without using soundId.
 */
package net.mehvahdjukaar.nautilus.swing.preview;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Component;
import java.awt.Font;
import java.util.ArrayList;
import java.util.List;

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
import net.minecraft.class_7444;
import net.minecraft.class_9793;

import org.jetbrains.annotations.Nullable;

/**
 * Preview for values that reference a {@code sound_event}: shows the sound id, the description and the numeric
 * fields of jukebox songs and instruments, and lets the sound be played or stopped in the game. Whether the sound is
 * loaded is reported after playing. Description fields are text components resolved with {@code .getString()}.
 */
public final class AudioEventPreview extends PreviewPanel {

    /**
     * Holds the label/value rows; rebuild empties and refills it on every value change.
     */
    private final JPanel info = new JPanel();
    /**
     * Kept as a field so onValueChanged can switch it on or off to match whether a sound id was
     * found.
     */
    private final JButton play;
    /**
     * Id read from the last JSON given to onValueChanged, or null when none could be read; play()
     * and rebuild both depend on it.
     */
    @Nullable
    private class_2960 soundId;

    public AudioEventPreview(TabPreview.Context ctx) {
        info.setOpaque(false);
        info.setLayout(new BoxLayout(info, BoxLayout.Y_AXIS));

        // Starts disabled, so there is nothing to play before the first value with a readable
        // sound id arrives.
        play = UiStyle.primaryButton(UiLang.get("preview.audio_play"), UiICons.playSuccess());
        play.setToolTipText(UiLang.get("preview.audio_play_tooltip"));
        play.addActionListener(e -> play());
        play.setEnabled(false);

        JButton stop = UiStyle.primaryButton(UiLang.get("preview.sound_stop"), UiICons.powerError());
        stop.setToolTipText(UiLang.get("preview.sound_stop_tooltip"));
        stop.addActionListener(e -> GameHost.stopSounds());

        JPanel board = new JPanel();
        board.setOpaque(false);
        board.setLayout(new BoxLayout(board, BoxLayout.Y_AXIS));
        // info sits inside board above the buttons row, so rebuild replaces only the info rows and
        // leaves the buttons in place.
        board.add(info);
        install(board, row(play, stop));
        statusText(UiLang.get("preview.audio_none"));
    }

    @Override
    public void onValueChanged(@Nullable JsonElement json, @Nullable Object value) {
        // Must be assigned before rebuild, which reads soundId for its first row.
        soundId = soundIdFrom(json);
        play.setEnabled(soundId != null);
        rebuild(json, value);
        if (soundId == null) statusText(UiLang.get("preview.audio_none"));
        else statusText(UiLang.get("preview.audio_hint"));
    }

    private void rebuild(@Nullable JsonElement json, @Nullable Object value) {
        // Clearing first stops rows from earlier values from piling up under the new ones.
        info.removeAll();
        if (soundId != null) {
            info.add(line(UiLang.get("preview.audio_event"), soundId.toString(), true));
        }
        String description = descriptionOf(value);
        // A null or whitespace-only description adds neither the spacer nor the row.
        if (description != null && !description.isBlank()) {
            info.add(strut());
            info.add(line(UiLang.get("preview.audio_description"), description, false));
        }
        for (String stat : stats(json, value)) {
            info.add(line(null, stat, false));
        }
        // The children changed after layout, so the panel has to be laid out and painted again to
        // show them.
        info.revalidate();
        info.repaint();
    }

    @Nullable
    private static class_2960 soundIdFrom(@Nullable JsonElement json) {
        // Two shapes are accepted: a primitive such as "sound_event": "ns:path", or an object with
        // a primitive sound_id such as {"sound_id": "ns:path"}. A missing field, an array or an
        // object without sound_id gives null.
        if (!(json instanceof JsonObject obj) || !obj.has("sound_event")) return null;
        JsonElement ev = obj.get("sound_event");
        if (ev.isJsonPrimitive()) return class_2960.method_12829(ev.getAsString());
        if (ev instanceof JsonObject o && o.has("sound_id") && o.get("sound_id").isJsonPrimitive()) {
            return class_2960.method_12829(o.get("sound_id").getAsString());
        }
        return null;
    }

    @Nullable
    private static String descriptionOf(@Nullable Object value) {
        // Only class_9793 values yield a description here; every other value gives null, so no
        // description row is added.
        if (value instanceof class_9793 song) return song.comp_2836().getString();
        return null;
    }

    /** Numeric fields worth showing back to the user, from the decoded value or else from the raw JSON. */
    private static List<String> stats(@Nullable JsonElement json, @Nullable Object value) {
        List<String> out = new ArrayList<>();
        // The decoded value wins, and the raw JSON is read only when the value is neither
        // class_9793 nor class_7444.
        if (value instanceof class_9793 song) {
            out.add(UiLang.get("preview.audio_length", trim(song.comp_2837())));
            out.add(UiLang.get("preview.audio_comparator", song.comp_2838()));
        } else if (value instanceof class_7444 instrument) {
            out.add(UiLang.get("preview.audio_use_duration", instrument.comp_773()));
            out.add(UiLang.get("preview.audio_range", trim(instrument.comp_774())));
        } else if (json instanceof JsonObject obj) {
            // Values that are not a song or instrument still get their raw numeric JSON fields shown.
            if (obj.has("length_in_seconds")) out.add(UiLang.get("preview.audio_length", numberText(obj, "length_in_seconds")));
            // A field that is present but not primitive still adds a row, with an empty string for
            // its number.
            if (obj.has("comparator_output")) out.add(UiLang.get("preview.audio_comparator", numberText(obj, "comparator_output")));
            if (obj.has("use_duration")) out.add(UiLang.get("preview.audio_use_duration", numberText(obj, "use_duration")));
            if (obj.has("range")) out.add(UiLang.get("preview.audio_range", numberText(obj, "range")));
        }
        return out;
    }

    private void play() {
        // Kept as a guard even though the button is disabled while soundId is null.
        if (soundId == null) return;
        GameHost.playSound(soundId, 1f, 1f);
        // The status is picked after the play call: GameHost.isSoundLoaded decides between the
        // playing and the not-loaded message, and both include the id.
        statusText(GameHost.isSoundLoaded(soundId)
                ? UiLang.get("preview.audio_playing", soundId.toString())
                : UiLang.get("preview.audio_not_loaded", soundId.toString()));
    }

    private static JComponent line(@Nullable String key, String value, boolean bold) {
        Box box = Box.createHorizontalBox();
        box.setOpaque(false);
        // Zero alignment keeps every row flush left inside the vertical BoxLayout.
        box.setAlignmentX(0f);
        if (key != null) {
            JLabel k = new JLabel(key);
            k.setForeground(UiTheme.mutedColor());
            k.setFont(UiScale.labelFont(Font.PLAIN, -1f));
            box.add(k);
            box.add(Box.createHorizontalStrut(UiScale.small()));
        }
        JLabel v = new JLabel(value);
        v.setForeground(PreviewSurface.canvasTextColor());
        v.setFont(UiScale.labelFont(bold ? Font.BOLD : Font.PLAIN, 0f));
        box.add(v);
        // The glue takes up the spare width, so the labels stay at the left edge.
        box.add(Box.createHorizontalGlue());
        UiScale.pinRowHeight(box);
        return box;
    }

    private static Component strut() {
        return Box.createVerticalStrut(UiScale.small());
    }

    private static String numberText(JsonObject obj, String field) {
        JsonElement e = obj.get(field);
        return e != null && e.isJsonPrimitive() ? e.getAsString() : "";
    }

    private static String trim(float f) {
        // Whole numbers drop the fraction: 120.0f gives "120" and 2.5f gives "2.5". NaN never
        // equals its floor, so it prints through Float.toString.
        return f == Math.floor(f) ? Integer.toString((int) f) : Float.toString(f);
    }
}
