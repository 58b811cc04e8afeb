package net.mehvahdjukaar.nautilus.swing.preview;

import com.google.gson.JsonElement;

import java.nio.file.Path;

import javax.swing.JComponent;

import net.mehvahdjukaar.nautilus.SchemaEditor;
import net.minecraft.class_2960;

import org.jetbrains.annotations.Nullable;

/**
 * A live preview attached to a resource tab. It exposes a component to display and is notified
 * of every value change through {@link #onValueChanged}.
 */
public interface TabPreview {

    /** The component to mount in the tab's preview card. */
    JComponent component();

    /**
     * Called whenever the tab's value changes. {@code json} is the tab's current JSON state when
     * known, otherwise {@code null}; {@code value} is the tab's raw value.
     */
    default void onValueChanged(@Nullable JsonElement json, @Nullable Object value) {
    }

    /** Release anything held; called when the owning tab is disposed. */
    default void dispose() {
    }

    /** Builds a preview for a tab. */
    interface Factory {
        /**
         * The returned preview receives onValueChanged for each change of that tab's value and a
         * final dispose when the tab goes away.
         */
        TabPreview create(Context context);
    }

    /**
     * Context for a single tab: its side, its file if any, and the content id derived for it if any.
     */
    record Context(SchemaEditor.Side side, @Nullable Path file, @Nullable class_2960 contentId) {
    }
}
