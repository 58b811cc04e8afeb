package net.mehvahdjukaar.nautilus.swing.widget;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonPrimitive;
import com.mojang.serialization.DataResult;

import java.math.BigDecimal;

import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import net.mehvahdjukaar.nautilus.swing.toolkit.UiScale;

import org.jetbrains.annotations.Nullable;

/**
 * A number spinner over a range ({@code Schema.IntRange}, {@code LongRange}, {@code FloatRange},
 * {@code DoubleRange}). Loaded values are clamped into the range; a non-number leaves the widget
 * unset (JSON {@code null}) until the spinner is changed.
 */
public final class NumberWidget implements SwingWidget {

    /** The Java number type a spinner holds and writes. */
    public enum Kind {
        INT, LONG, FLOAT, DOUBLE;

        Number of(Number n) {
            return switch (this) {
                case INT -> Integer.valueOf(n.intValue());
                case LONG -> Long.valueOf(n.longValue());
                case FLOAT -> Float.valueOf(n.floatValue());
                case DOUBLE -> Double.valueOf(n.doubleValue());
            };
        }
    }

    private final Kind kind;
    private final SpinnerNumberModel model;
    private final JSpinner spinner;
    /**
     * Starts true so a fresh widget writes its initial value.
     */
    private boolean present = true;
    private boolean loading;

    public NumberWidget(Kind kind, Number min, Number max, Number step, Number initial) {
        this.kind = kind;
        this.model = new SpinnerNumberModel(kind.of(initial), (Comparable<?>) kind.of(min),
                (Comparable<?>) kind.of(max), kind.of(step));
        this.spinner = new JSpinner(model);
        UiScale.pinRowHeight(spinner);
        model.addChangeListener(e -> {
            // Only a change not made by setJson marks the value present, so an unset widget
            // becomes set once the spinner is changed.
            if (!loading) present = true;
        });
    }

    @Override
    public JComponent component() {
        return spinner;
    }

    @Override
    public DataResult<JsonElement> currentJson() {
        if (!present) return DataResult.success(JsonNull.INSTANCE);
        Number n = model.getNumber();
        // A float goes out as its shortest decimal spelling, not its widened double.
        if (kind == Kind.FLOAT) n = Double.parseDouble(Float.toString(n.floatValue()));
        return DataResult.success(new JsonPrimitive(n));
    }

    @Override
    public void setJson(@Nullable JsonElement value) {
        Number parsed = null;
        // Booleans are excluded. A JSON string such as "12" is still parsed and loads as 12.
        if (value != null && value.isJsonPrimitive() && !value.getAsJsonPrimitive().isBoolean()) {
            try {
                parsed = new BigDecimal(value.getAsString());
            } catch (NumberFormatException ignored) {
                // not a number: leave unset
            }
        }
        present = parsed != null;
        if (parsed == null) return;
        loading = true;
        try {
            // Narrowing happens before clamping: for INT, 3.7 loads as 3, and a value beyond int
            // range keeps only its low 32 bits, e.g. 4294967297 becomes 1.
            model.setValue(clamp(kind.of(parsed)));
        } finally {
            loading = false;
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private Number clamp(Number n) {
        Comparable min = model.getMinimum(), max = model.getMaximum();
        // min, max and n share the Kind's type, so compareTo applies. E.g. 150 in [0, 100] gives
        // 100.
        if (min != null && min.compareTo(n) > 0) return (Number) min;
        if (max != null && max.compareTo(n) < 0) return (Number) max;
        return n;
    }
}
