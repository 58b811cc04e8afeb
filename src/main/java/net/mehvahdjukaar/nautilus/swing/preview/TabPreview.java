package net.mehvahdjukaar.nautilus.swing.preview;

import com.google.gson.JsonElement;

import java.nio.file.Path;
import java.util.function.Consumer;

import javax.swing.JComponent;

import net.mehvahdjukaar.nautilus.SchemaEditor;
import net.minecraft.class_2960;

import org.jetbrains.annotations.Nullable;

/**
 * The preview of a schema-driven tab. That slot is not always a model: a sounds tab plays events, a structure tab shows the structure, and the tab owns which of those it is.
 */
public interface TabPreview {

	/**
	 * The component the tab mounts for this preview.
	 */
	JComponent component();

	/**
	 * Either argument may be null. The default ignores both, for previews that do not follow the
	 * value.
	 */
	default void onValueChanged(@Nullable JsonElement json, @Nullable Object value) {}

	/**
	 * Hook for when the tab drops the preview; by default there is nothing to release.
	 */
	default void dispose() {}

	interface Factory {
		TabPreview create(Context context);
	}

	/**
	 * What to preview and where.
	 *
	 * @param file       the file being edited, or null when the tab has no single file behind it
	 * @param contentId  the content id of the file, when there is one
	 * @param formWriter writes a whole value back into the form, or null when the preview has no way of editing the value
	 */
	record Context(SchemaEditor.Side side, @Nullable Path file, @Nullable class_2960 contentId,
				   @Nullable Consumer<JsonElement> formWriter) {

		/**
		 * For previews that never write back; formWriter is null.
		 */
		public Context(SchemaEditor.Side side, @Nullable Path file, @Nullable class_2960 contentId) {
			this(side, file, contentId, null);
		}

		@Nullable
		public Path file() {
			return file;
		}

		@Nullable
		public class_2960 contentId() {
			return contentId;
		}

		@Nullable
		public Consumer<JsonElement> formWriter() {
			return formWriter;
		}
	}
}
