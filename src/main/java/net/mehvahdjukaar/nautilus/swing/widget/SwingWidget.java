package net.mehvahdjukaar.nautilus.swing.widget;

import com.google.gson.JsonElement;
import com.mojang.serialization.DataResult;

import java.util.Optional;
import java.util.function.UnaryOperator;

import javax.swing.JComponent;

import org.jetbrains.annotations.Nullable;

/**
 * A form control that renders one piece of a {@code Schema}. Each widget owns
 * its {@link JComponent} and can read and write its value as an independent
 * {@link JsonElement}.
 */
public interface SwingWidget {

    /** The Swing component to place in the form. */
    JComponent component();

    /**
     * The current value as a JSON fragment, or a {@link DataResult error} when
     * the value is not valid.
     */
    DataResult<JsonElement> currentJson();

    /**
     * Load a value from a JSON fragment ({@code null} = unset).
     *
     * <p>Best-effort: a fragment the widget can't represent falls back to its
     * default rather than throwing.
     */
    void setJson(@Nullable JsonElement value);

    /**
     * A human-readable validation error, or {@code null} (the default) when
     * there is none.
     */
    @Nullable
    default String validationError() {
        // Widgets that never fail validation can keep this default.
        return null;
    }

    /**
     * Re-prefix a {@link DataResult} error's message, or pass it through when
     * there is none.
     */
    static DataResult<JsonElement> prefixed(final DataResult<JsonElement> result,
                                            final UnaryOperator<String> prefix) {
        // Only the error message changes; any partial result carried by the original error is not
        // kept.
        final Optional<DataResult.Error<JsonElement>> error = result.error();
        if (error.isEmpty()) return result;
        // The prefixed message is built once here, so the prefix function does not run again each
        // time the message is read.
        final String msg = prefix.apply(error.get().message());
        return DataResult.error(() -> msg);
    }
}
