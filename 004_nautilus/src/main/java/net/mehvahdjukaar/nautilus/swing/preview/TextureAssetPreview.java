/*
 * Shows the PNG texture named by one string field of a JSON object. onValueChanged parses the
 * field with class_2960.method_12829 and calls loadTexture only when the result differs from
 * currentAsset. The reload button calls loadTexture again for the same asset. loadTexture builds
 * the texture id under textureDir and asks GameHost.readClientTexture for the bytes. Back on the
 * event thread, and only if the request is still current, apply decodes the bytes and shows the
 * image with its size, or a missing message.
 */
package net.mehvahdjukaar.nautilus.swing.preview;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.GridBagLayout;
import java.awt.image.BufferedImage;
import java.util.Objects;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import net.mehvahdjukaar.nautilus.GameHost;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiICons;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiLang;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiStyle;
import net.minecraft.class_2960;

import org.jetbrains.annotations.Nullable;

/**
 * Previews a JSON file by rendering the texture it references through a {@code namespace:path}
 * field. The host reads the PNG bytes; the preview re-fetches only when the referenced asset
 * changes or on an explicit reload.
 */
public final class TextureAssetPreview extends PreviewPanel {

    /** The json field holding the asset id. */
    private final String field;
    /** Asset sub-directory the texture file path is resolved under. */
    private final String textureDir;

    private final ImagePane view = new ImagePane(ImagePane.Fit.PIXEL);
    private final JButton reloadButton;
    @Nullable private class_2960 currentAsset;

    public TextureAssetPreview(TabPreview.Context ctx, String field, String textureDir) {
        this.field = field;
        this.textureDir = textureDir;
        reloadButton = UiStyle.primaryButton(UiLang.get("preview.texture_reload"), UiICons.refresh());
        reloadButton.setToolTipText(UiLang.get("preview.texture_reload_tooltip"));
        reloadButton.addActionListener(e -> loadTexture());
        reloadButton.setEnabled(false);

        JPanel board = new JPanel(new GridBagLayout());
        board.setOpaque(false);
        board.add(view);

        install(board, row(reloadButton));
        statusText(UiLang.get("preview.texture_none"));
    }

    @Override
    public void onValueChanged(@Nullable JsonElement json, @Nullable Object value) {
        class_2960 asset = assetFrom(json);
        // Objects.equals treats two nulls as equal. JSON without the field therefore keeps the
        // constructor's none message and triggers no load.
        if (Objects.equals(asset, currentAsset)) return;
        currentAsset = asset;
        loadTexture();
    }

    @Nullable
    private class_2960 assetFrom(@Nullable JsonElement json) {
        if (json == null || !json.isJsonObject()) return null;
        JsonObject obj = json.getAsJsonObject();
        // A missing or non-primitive field gives no asset. A number or boolean still passes, read
        // as its text by getAsString.
        if (!obj.has(field) || !obj.get(field).isJsonPrimitive()) return null;
        return class_2960.method_12829(obj.get(field).getAsString());
    }

    private void loadTexture() {
        // Copied to a local so the callback applies the asset this request was made for, even if
        // currentAsset changes before the reply arrives.
        class_2960 asset = currentAsset;
        // Taken before the null check, so clearing the asset also takes a new number from
        // beginRequest.
        int seq = beginRequest();
        if (asset == null) {
            reloadButton.setEnabled(false);
            view.setImage(null);
            statusText(UiLang.get("preview.texture_none"));
            return;
        }
        reloadButton.setEnabled(true);
        // The path is textureDir, a slash, method_12832 of the asset and .png, kept under the
        // asset's method_12836. For example, textureDir textures with block/stone gives
        // textures/block/stone.png.
        class_2960 textureId = class_2960.method_60655(asset.method_12836(),
                textureDir + "/" + asset.method_12832() + ".png");

        GameHost.readClientTexture(textureId, bytes -> SwingUtilities.invokeLater(() -> {
            if (!isCurrent(seq)) return;
            apply(asset, bytes);
        }));
    }

    private void apply(class_2960 asset, byte @Nullable [] bytes) {
        // Bytes are decoded exactly as received, possibly null. A null image is reported as
        // missing, together with the asset id.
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
