package net.mehvahdjukaar.nautilus.swing.preview;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.util.Objects;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.SwingUtilities;

import net.mehvahdjukaar.nautilus.GameHost;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiICons;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiLang;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiStyle;
import net.minecraft.class_2960;

import org.jetbrains.annotations.Nullable;

/**
 * Shows the texture a field of the value names, read from the client through {@link GameHost#readClientTexture} and drawn in an {@link ImagePane}, with a button to reload it.
 */
public final class TextureAssetPreview extends PreviewPanel {
	private final String field, textureDir;
	private final ImagePane view = new ImagePane();
	private final JButton reloadButton;

	/** The asset id the preview was loaded from, to compare the value against on edit. */
	@Nullable
	private class_2960 currentAsset;

	public TextureAssetPreview(TabPreview.Context ctx, String field, String textureDir) {
		this.field = field;
		this.textureDir = textureDir;

		reloadButton = UiStyle.primaryButton(UiLang.get("preview.texture_reload"), UiICons.refresh());
		reloadButton.setToolTipText(UiLang.get("preview.texture_reload_tooltip"));
		reloadButton.addActionListener(e -> loadTexture());
		// Disabled until the value names an asset; loadTexture toggles it from then on.
		reloadButton.setEnabled(false);

		install(view, true, row(reloadButton));
		statusText(UiLang.get("preview.texture_none"));
	}

	@Override
	public void onValueChanged(@Nullable JsonElement json, @Nullable Object value) {
		class_2960 asset = assetFrom(json);
		// The same asset, including null twice, does not reload; the reload button forces it.
		if (Objects.equals(asset, currentAsset)) return;
		currentAsset = asset;
		loadTexture();
	}

	@Nullable
	private class_2960 assetFrom(@Nullable JsonElement json) {
		if (json instanceof JsonObject obj) {
			if (obj.has(field) && obj.get(field).isJsonPrimitive()) {
				// Parsed leniently, so a malformed id yields null instead of an exception.
				return class_2960.method_12829(obj.get(field).getAsString());
			}
		}
		return null;
	}

	/**
	 * Requests the current asset's texture from the client through {@link GameHost#readClientTexture}. The answer arrives off the Event Dispatch Thread, so it is applied back on it, and dropped if a newer request has started since.
	 */
	private void loadTexture() {
		// Captured so the callback reports the asset of this request even if currentAsset changes
		// meanwhile.
		class_2960 asset = currentAsset;
		// Taken before the null check, so clearing the asset also voids any answer still pending
		// for the previous one.
		int seq = beginRequest();

		if (asset == null) {
			reloadButton.setEnabled(false);
			view.setImage(null);
			statusText(UiLang.get("preview.texture_none"));
			return;
		}
		reloadButton.setEnabled(true);

		class_2960 textureId = class_2960.method_60655(asset.method_12836(), textureDir + "/" + asset.method_12832() + ".png");
		GameHost.readClientTexture(textureId, bytes -> SwingUtilities.invokeLater(() -> {
			// Without this check, a slow answer for an older asset could overwrite the image of a
			// newer one.
			if (!isCurrent(seq)) return;
			apply(asset, bytes);
		}));
	}

	private void apply(class_2960 asset, byte @Nullable [] bytes) {
		// A null image, for any reason, clears the view and reports the texture missing.
		BufferedImage image = ImagePane.decode(bytes);
		if (image == null) {
			view.setImage(null);
			statusText(UiLang.get("preview.texture_missing", asset.toString()));
			return;
		}

		view.setImage(image);
		statusText(UiLang.get("preview.texture_size", asset.toString(), image.getWidth(), image.getHeight()));
	}
}
