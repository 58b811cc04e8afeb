package net.mehvahdjukaar.nautilus.swing.preview;

import java.awt.image.BufferedImage;

import javax.swing.Box;
import javax.swing.JButton;

import net.mehvahdjukaar.nautilus.swing.toolkit.UiICons;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiLang;

import org.jetbrains.annotations.Nullable;

/**
 * Base for previews that show a source texture: the reload button and the loaded/missing
 * wording are written once. Subclasses provide {@link #reload()} (resolving the texture and
 * delegating to {@link #showTexture}).
 */
abstract class TexturePreview extends PreviewPanel {

    /** The source texture viewer. */
    protected final ImagePane view = new ImagePane();
    protected final JButton reloadButton;

    /** Builds the texture view with the reload button labelled from {@code reloadKey}. */
    protected TexturePreview(String reloadKey) {
        // reload runs only on a click, by which time the subclass has finished constructing.
        reloadButton = PreviewLayout.actionButton(reloadKey, UiICons.refresh(), this::reload);
        install(view, true, new Box[]{PreviewLayout.row(reloadButton)});
    }

    /** Re-resolves the texture and shows it again. */
    protected abstract void reload();

    /** Shows a freshly loaded (or {@code null}) texture and reports it on the status strip. */
    protected final void showTexture(@Nullable BufferedImage image, String name, String missingKey) {
        // A null image clears the viewer, and the status then uses the missing wording.
        view.setImage(image);
        if (image == null) {
            // The missing text is formatted with the texture name as its single argument.
            statusText(UiLang.get(missingKey, name));
        } else {
            // The arguments are the name, width and height, in that order.
            statusText(UiLang.get("preview.texture_size", name, image.getWidth(), image.getHeight()));
        }
    }

    /** Drops the texture (e.g. on clear) and reports {@code status} on the strip. */
    protected final void clearTexture(String status) {
        view.setImage(null);
        statusText(status);
    }
}
