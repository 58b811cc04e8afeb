package net.mehvahdjukaar.nautilus.swing.preview;

import com.google.gson.JsonElement;

import java.nio.file.Path;
import java.util.function.Consumer;

import javax.swing.JComponent;

import net.mehvahdjukaar.nautilus.SchemaEditor;
import net.minecraft.resources.Identifier;

import org.jetbrains.annotations.Nullable;

/**
 * A tab's preview panel. Receives the tab's document state whenever its value changes.
 */
public interface TabPreview {

    /**
     * The panel the tab embeds. It is called for display, separately from value updates.
     */
    JComponent component();

    /**
     * Called with the tab's current document state whenever its value changes.
     *
     * @param json  parsed content, or null
     * @param value extracted edited value, or null
     */
    default void onValueChanged(@Nullable JsonElement json, @Nullable Object value) {}

    /** Called when the preview is no longer needed. */
    default void dispose() {}

    /**
     * Context handed to preview factories: which side the tab edits, its backing file, the
     * content id, and an optional writer back into the form.
     */
    record Context(SchemaEditor.Side side, @Nullable Path file, @Nullable Identifier contentId,
                   @Nullable Consumer<JsonElement> formWriter) {
        /**
         * For tabs that have no way to write back into the form.
         */
        public Context(SchemaEditor.Side side, @Nullable Path file, @Nullable Identifier contentId) {
            this(side, file, contentId, null);
        }
    }

    /** Creates a preview for a tab. */
    interface Factory {
        /**
         * Called once per tab. The returned preview is disposed when it is no longer needed.
         */
        TabPreview create(Context ctx);
    }
}
