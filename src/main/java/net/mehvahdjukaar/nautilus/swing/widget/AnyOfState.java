package net.mehvahdjukaar.nautilus.swing.widget;

import com.google.gson.JsonElement;
import com.mojang.serialization.DataResult;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import net.mehvahdjukaar.codecui.Schema;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiLang;

import org.jetbrains.annotations.Nullable;

/**
 * The selection state behind an {@code anyOf} union: the alternatives' prebuilt editors and the
 * currently-selected one, with best-fit loading and JSON retrieval. Headless.
 */
public final class AnyOfState<T extends SwingWidget> {

    private final List<T> options = new ArrayList<>();
    /**
     * Starts at 0, and select ignores out-of-range indices, so it stays a valid index whenever
     * options is non-empty.
     */
    private int selected;

    public AnyOfState(Schema.AnyOf<?> schema, Function<Schema<?>, T> editorFor) {
        for (var option : schema.options()) options.add(editorFor.apply(option.schema()));
    }

    public List<T> options() {
        return options;
    }

    /** The selected alternative's editor, or {@code null} when there are no options. */
    @Nullable
    public T selectedEditor() {
        return options.isEmpty() ? null : options.get(selected);
    }

    public void select(int index) {
        if (index >= 0 && index < options.size()) selected = index;
    }

    /**
     * Pushes a canonical JSON value into the best-fitting alternative ({@link AnyOfFit}) and
     * returns the chosen index; {@code -1} when there are no options.
     */
    public int load(@Nullable JsonElement value) {
        if (options.isEmpty()) return -1;
        if (value == null) {
            // A null value resets every alternative, not just the selected one, and falls back to
            // the first.
            for (T option : options) option.setJson(null);
            selected = 0;
        } else {
            selected = AnyOfFit.bestIndex(options, value);
        }
        return selected;
    }

    public DataResult<JsonElement> currentJson() {
        if (options.isEmpty()) return DataResult.error(() -> UiLang.get("fold.no_alternatives"));
        // Only the selected alternative is encoded; whatever the others hold is ignored.
        return options.get(selected).currentJson();
    }
}
