/*
 * Shows the PNG texture named by one id field of the edited JSON. Each value change reads the
 * field, and only a changed id leads to a fetch through GameHost, whose bytes are decoded on the
 * Swing thread. A request sequence number taken on every load lets only the latest reply update
 * the image and status. The Reload button fetches the current id again.
 */
package net.mehvahdjukaar.nautilus.swing.preview;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Objects;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import net.mehvahdjukaar.nautilus.GameHost;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiICons;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiLang;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiStyle;
import net.minecraft.resources.Identifier;

import org.jetbrains.annotations.Nullable;

/**
 * Loads the resource-pack texture referenced by an id field on the edited JSON.
 */
public final class TextureAssetPreview extends PreviewPanel {

    private final String field;
    private final String textureDir;
    private final ImagePane view = new ImagePane();
    private final JButton reloadButton;
    /**
     * The id last requested; Reload and loadTexture both read it.
     */
    private @Nullable Identifier currentAsset;

    public TextureAssetPreview(TabPreview.Context ctx, String field, String textureDir) {
        this.field = field;
        this.textureDir = textureDir;
        reloadButton = UiStyle.primaryButton(UiLang.get("preview.texture_reload"), UiICons.refresh());
        reloadButton.setToolTipText(UiLang.get("preview.texture_reload_tooltip"));
        reloadButton.addActionListener(e -> loadTexture());
        reloadButton.setEnabled(false);
        install(view, true, row(reloadButton));
        statusText(UiLang.get("preview.texture_none"));
    }

    @Override public void onValueChanged(@Nullable JsonElement json, @Nullable Object value) {
        Identifier asset = assetFrom(json);
        // Skip reloading an unchanged id; the Reload button covers a changed texture behind the same id.
        if (Objects.equals(asset, currentAsset)) return;
        currentAsset = asset;
        loadTexture();
    }

    private @Nullable Identifier assetFrom(@Nullable JsonElement json) {
        if (json == null || !json.isJsonObject()) return null;
        JsonObject obj = json.getAsJsonObject();
        // A missing, non-primitive or unparsable field gives null, which clears the view.
        if (!obj.has(field) || !obj.get(field).isJsonPrimitive()) return null;
        return Identifier.tryParse(obj.get(field).getAsString());
    }

    private void loadTexture() {
        Identifier asset = currentAsset;
        // The sequence is taken before the null check, so clearing the id also starts a new
        // request that a late reply from an older one cannot match.
        int seq = beginRequest();
        if (asset == null) {
            reloadButton.setEnabled(false);
            view.setImage(null);
            statusText(UiLang.get("preview.texture_none"));
            return;
        }
        reloadButton.setEnabled(true);
        // The id is placed under the texture directory with a .png suffix, e.g. minecraft:stone
        // with "textures/block" becomes minecraft:textures/block/stone.png.
        Identifier textureId = Identifier.fromNamespaceAndPath(asset.getNamespace(), textureDir + "/" + asset.getPath() + ".png");
        GameHost.readClientTexture(textureId, bytes -> SwingUtilities.invokeLater(() -> {
            // Replies to superseded requests are dropped, so a slow earlier load cannot overwrite
            // a newer texture.
            if (!isCurrent(seq)) return;
            apply(asset, bytes);
        }));
    }

    private void apply(Identifier asset, byte @Nullable [] bytes) {
        var image = ImagePane.decode(bytes);
        // Bytes that are missing or cannot be decoded both give the "missing" status naming the
        // asset.
        if (image == null) {
            view.setImage(null);
            statusText(UiLang.get("preview.texture_missing", asset.toString()));
            return;
        }
        view.setImage(image);
        statusText(UiLang.get("preview.texture_size", asset.toString(), image.getWidth(), image.getHeight()));
    }
}
