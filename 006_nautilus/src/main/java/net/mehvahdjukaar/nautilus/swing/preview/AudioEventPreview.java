/*
 * A Swing preview for sound-event documents that shows the event id, an optional description and a
 * few numeric stats, with buttons to play the event or stop all sounds. Each call to
 * onValueChanged resolves soundId from the raw JSON, enables Play only when an id was found,
 * rebuilds the info column and updates the status line. soundId is the state shared between that
 * refresh and the Play handler, so Play always uses the id from the most recent change. Stats and
 * description come from the parsed value when it is a JukeboxSong or Instrument, otherwise from
 * matching JSON keys.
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
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Instrument;
import net.minecraft.world.item.JukeboxSong;

import org.jetbrains.annotations.Nullable;

/**
 * Preview for {@code minecraft:jukebox_song} and {@code minecraft:instrument} files. Play resolves
 * the event id from the edited document and triggers it through {@link GameHost#playSound} at full
 * volume. The description and stats are read from the parsed value when available, falling back to
 * the raw JSON otherwise.
 */
public final class AudioEventPreview extends PreviewPanel {
    /**
     * Vertical column of label rows; it is emptied and refilled on every change by rebuild.
     */
    private final JPanel info = new JPanel();
    private final JButton play;
    /**
     * Event resolved from the latest document, or null when none could be parsed; read by play().
     */
    @Nullable
    private Identifier soundId;

    /**
     * Play starts disabled and stays so until a change yields an id, while Stop is always enabled.
     */
    public AudioEventPreview(TabPreview.Context ctx) {
        info.setOpaque(false);
        info.setLayout(new BoxLayout(info, BoxLayout.Y_AXIS));

        this.play = UiStyle.primaryButton(UiLang.get("preview.audio_play"), UiICons.playSuccess());
        play.setToolTipText(UiLang.get("preview.audio_play_tooltip"));
        play.addActionListener(e -> play());
        play.setEnabled(false);

        JButton stop = UiStyle.primaryButton(UiLang.get("preview.sound_stop"), UiICons.powerError());
        stop.setToolTipText(UiLang.get("preview.sound_stop_tooltip"));
        stop.addActionListener(e -> GameHost.stopSounds());

        JPanel board = new JPanel();
        board.setOpaque(false);
        board.setLayout(new BoxLayout(board, BoxLayout.Y_AXIS));
        board.add(info);

        install(board, row(play, stop));
        statusText(UiLang.get("preview.audio_none"));
    }

    @Override
    public void onValueChanged(@Nullable JsonElement json, @Nullable Object value) {
        // The id is resolved before rebuild runs, because rebuild reads the field to decide
        // whether to show the event row.
        this.soundId = soundIdFrom(json);
        play.setEnabled(soundId != null);
        rebuild(json, value);
        if (soundId == null) {
            statusText(UiLang.get("preview.audio_none"));
        } else {
            statusText(UiLang.get("preview.audio_hint"));
        }
    }

    private void rebuild(@Nullable JsonElement json, @Nullable Object value) {
        // Old rows are removed first so repeated edits do not stack entries; revalidate and
        // repaint are needed because children changed after layout.
        info.removeAll();
        if (soundId != null) {
            info.add(line(UiLang.get("preview.audio_event"), soundId.toString(), true));
        }
        String description = descriptionOf(value);
        if (description != null && !description.isBlank()) {
            info.add(strut());
            info.add(line(UiLang.get("preview.audio_description"), description, false));
        }
        for (String stat : stats(json, value)) {
            info.add(line(null, stat, false));
        }
        info.revalidate();
        info.repaint();
    }

    // --- Document reading (live value first, raw JSON fallback) -------------------------

    /**
     * The played event, read from the document — {@code sound_event} is either a bare id string
     * (jukebox song) or an inline sound object carrying {@code sound_id} (instrument).
     */
    @Nullable
    private static Identifier soundIdFrom(@Nullable JsonElement json) {
        // Anything but an object with a sound_event key yields null, which disables Play.
        if (!(json instanceof JsonObject obj) || !obj.has("sound_event")) {
            return null;
        }
        JsonElement ev = obj.get("sound_event");
        // Example: {"sound_event":"minecraft:x"} takes this branch;
        // {"sound_event":{"sound_id":"minecraft:x"}} takes the next. Either returns null when
        // tryParse rejects the text.
        if (ev.isJsonPrimitive()) {
            return Identifier.tryParse(ev.getAsString());
        }
        if (ev instanceof JsonObject o && o.has("sound_id") && o.get("sound_id").isJsonPrimitive()) {
            return Identifier.tryParse(o.get("sound_id").getAsString());
        }
        return null;
    }

    @Nullable
    private static String descriptionOf(@Nullable Object value) {
        return value instanceof JukeboxSong song ? song.description().getString() : null;
    }

    private static List<String> stats(@Nullable JsonElement json, @Nullable Object value) {
        List<String> out = new ArrayList<>();
        // A parsed value wins over the JSON; the JSON fallback checks all four keys in a fixed
        // order, so a half-valid document still shows whatever numbers it has.
        if (value instanceof JukeboxSong song) {
            out.add(UiLang.get("preview.audio_length", trim(song.lengthInSeconds())));
            out.add(UiLang.get("preview.audio_comparator", song.comparatorOutput()));
        } else if (value instanceof Instrument instrument) {
            out.add(UiLang.get("preview.audio_use_duration", instrument.useDuration()));
            out.add(UiLang.get("preview.audio_range", trim(instrument.range())));
        } else if (json instanceof JsonObject obj) {
            if (obj.has("length_in_seconds")) {
                out.add(UiLang.get("preview.audio_length", numberText(obj, "length_in_seconds")));
            }
            if (obj.has("comparator_output")) {
                out.add(UiLang.get("preview.audio_comparator", numberText(obj, "comparator_output")));
            }
            if (obj.has("use_duration")) {
                out.add(UiLang.get("preview.audio_use_duration", numberText(obj, "use_duration")));
            }
            if (obj.has("range")) {
                out.add(UiLang.get("preview.audio_range", numberText(obj, "range")));
            }
        }
        return out;
    }

    private void play() {
        if (soundId == null) {
            return;
        }
        // Both float arguments are 1.0; the status then tells whether GameHost reports the sound
        // as loaded.
        GameHost.playSound(soundId, 1.0F, 1.0F);
        statusText(GameHost.isSoundLoaded(soundId)
                ? UiLang.get("preview.audio_playing", soundId.toString())
                : UiLang.get("preview.audio_not_loaded", soundId.toString()));
    }

    // --- Layout helpers ------------------------------------------------------------------

    private static JComponent line(@Nullable String key, String value, boolean bold) {
        // Key label (muted, one size smaller), a small gap, then the value label; trailing glue
        // keeps the row left-aligned and the row height is pinned so BoxLayout does not stretch
        // it.
        Box box = Box.createHorizontalBox();
        box.setOpaque(false);
        box.setAlignmentX(LEFT_ALIGNMENT);
        if (key != null) {
            JLabel k = new JLabel(key);
            k.setForeground(UiTheme.mutedColor());
            k.setFont(UiScale.labelFont(Font.PLAIN, -1));
            box.add(k);
            box.add(Box.createHorizontalStrut(UiScale.small()));
        }
        JLabel v = new JLabel(value);
        v.setForeground(PreviewSurface.canvasTextColor());
        v.setFont(UiScale.labelFont(bold ? Font.BOLD : Font.PLAIN, 0));
        box.add(v);
        box.add(Box.createHorizontalGlue());
        UiScale.pinRowHeight(box);
        return box;
    }

    private static Component strut() {
        return Box.createVerticalStrut(UiScale.small());
    }

    private static String numberText(JsonObject obj, String field) {
        JsonElement e = obj.get(field);
        // A missing or non-primitive field gives an empty string instead of throwing.
        return e != null && e.isJsonPrimitive() ? e.getAsString() : "";
    }

    private static String trim(float f) {
        // Whole floats drop the fraction: 3.0 gives "3", 2.5 gives "2.5".
        return f == Math.floor(f) ? Integer.toString((int) f) : Float.toString(f);
    }
}
