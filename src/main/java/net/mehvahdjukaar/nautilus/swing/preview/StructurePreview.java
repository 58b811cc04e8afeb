package net.mehvahdjukaar.nautilus.swing.preview;

import com.google.gson.JsonElement;

import net.mehvahdjukaar.nautilus.render.BlockScene;
import net.mehvahdjukaar.nautilus.swing.preview.scene.ScenePanel;

import org.jetbrains.annotations.Nullable;

/**
 * Structure viewer. It currently shows a fixed test scene and does not follow the file's value.
 */
public final class StructurePreview extends ScenePanel {

	/**
	 * The context is unused; every file gets the same scene.
	 */
	public StructurePreview(TabPreview.Context ctx) {
		setScene(BlockScene.test(), true);
	}

	/**
	 * Empty, so edits never change the scene.
	 */
	@Override
	public void onValueChanged(@Nullable JsonElement json, @Nullable Object value) {
	}
}
