/*
 * Shows the atlas image named by the editor tab, loaded from GameHost as raw ARGB pixels. The
 * texture id is fixed at construction, either from the content id or from the saved file's path.
 * Without an id, the reload button stays disabled and nothing is loaded. Each load disables the
 * button until its own callback runs on the Swing thread. The callback copies the pixels into a
 * BufferedImage for the width-fitted ImagePane.
 */
package net.mehvahdjukaar.nautilus.swing.preview;

import java.awt.GridBagLayout;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.nio.file.Path;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import net.mehvahdjukaar.nautilus.GameHost;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiICons;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiLang;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiStyle;
import net.minecraft.class_2960;

import org.jetbrains.annotations.Nullable;

/** Shows the built mega-atlas ({@code textures/atlas/<name>.png}). */
public final class AtlasPreview extends PreviewPanel {

    private final ImagePane view = new ImagePane(ImagePane.Fit.FIT_WIDTH);
    private final JButton reloadButton;

    /**
     * Null when neither a content id nor a usable atlases path exists. In that case load returns
     * at once.
     */
    @Nullable
    private final class_2960 atlasTextureId;

    public AtlasPreview(TabPreview.Context ctx) {
        this.atlasTextureId = atlasTextureId(ctx);

        reloadButton = UiStyle.primaryButton(UiLang.get("preview.atlas_reload"), UiICons.refresh());
        reloadButton.setToolTipText(UiLang.get("preview.atlas_reload_tooltip"));
        reloadButton.addActionListener(e -> load());
        // Re-enabled only by a load callback that is still current, so a tab with no id never
        // enables it.
        reloadButton.setEnabled(atlasTextureId != null);

        JPanel board = new JPanel(new GridBagLayout());
        board.setOpaque(false);
        board.add(view);
        install(board, row(reloadButton));

        if (atlasTextureId == null) statusText(UiLang.get("preview.atlas_unsaved"));
        else {
            statusText(UiLang.get("preview.atlas_loading"));
            // The first load is deferred to a later Swing event instead of running in the
            // constructor.
            SwingUtilities.invokeLater(this::load);
        }
    }

    private void load() {
        class_2960 id = atlasTextureId;
        if (id == null) return;
        // A newer load replaces this one's sequence, so only the latest callback passes isCurrent
        // and re-enables the button.
        int seq = beginRequest();
        reloadButton.setEnabled(false);
        statusText(UiLang.get("preview.atlas_loading"));
        GameHost.readAtlasTexture(id, gpu -> SwingUtilities.invokeLater(() -> {
            if (!isCurrent(seq)) return;
            reloadButton.setEnabled(true);
            apply(gpu);
        }));
    }

    /**
     * A null texture or a non-positive width or height clears the view and reports the texture as
     * missing.
     */
    private void apply(GameHost.@Nullable GpuTexture gpu) {
        if (gpu == null || gpu.width() <= 0 || gpu.height() <= 0) {
            view.setImage(null);
            statusText(UiLang.get("preview.atlas_missing", String.valueOf(atlasTextureId)));
            return;
        }
        BufferedImage image = new BufferedImage(gpu.width(), gpu.height(), BufferedImage.TYPE_INT_ARGB);
        // Writes straight into the image's int backing array, which TYPE_INT_ARGB provides.
        int[] dst = ((DataBufferInt) image.getRaster().getDataBuffer()).getData();
        // Copies only the shorter length. If argb is short, the remaining pixels keep the new
        // image's zero value and show as transparent.
        System.arraycopy(gpu.argb(), 0, dst, 0, Math.min(dst.length, gpu.argb().length));
        view.setImage(image);
        statusText(UiLang.get("preview.atlas_size", gpu.width(), gpu.height()));
    }


    /** The atlas texture id from the content id if there is one, else derived from the saved file. */
    @Nullable
    private static class_2960 atlasTextureId(TabPreview.Context ctx) {
        if (ctx.contentId() != null) {
            class_2960 id = ctx.contentId();
            // The content id's path is wrapped as "textures/atlas/<path>.png" in the same
            // namespace.
            return class_2960.method_43902(id.method_12836(), "textures/atlas/" + id.method_12832() + ".png");
        }
        return deriveAtlasTextureId(ctx.file());

    }

    /**
     * {@code .../<namespace>/atlases/<name>.json} → {@code <namespace>:textures/atlas/<name>.png}.
     * Returns {@code null} when {@code file} is null or not under an {@code atlases} folder.
     */
    @Nullable
    private static class_2960 deriveAtlasTextureId(@Nullable Path file) {
        // Example: ".../assets/minecraft/atlases/blocks.json" gives namespace "minecraft" and path
        // "textures/atlas/blocks.png".
        if (file == null) return null;
        int atlasesIdx = -1;
        for (int i = 0; i < file.getNameCount(); i++) {
            // Only the first "atlases" segment is used.
            if (file.getName(i).toString().equals("atlases")) {
                atlasesIdx = i;
                break;
            }
        }
        // Fails when "atlases" is the first segment, with no namespace folder before it, or the
        // last one, with no file after it.
        if (atlasesIdx <= 0 || atlasesIdx + 1 >= file.getNameCount()) return null;
        String namespace = file.getName(atlasesIdx - 1).toString();
        StringBuilder name = new StringBuilder();
        // Nested folders are kept: "atlases/sub/x.json" becomes "sub/x".
        for (int i = atlasesIdx + 1; i < file.getNameCount(); i++) {
            if (!name.isEmpty()) name.append('/');
            name.append(file.getName(i));
        }
        String path = name.toString();
        int dot = path.lastIndexOf('.');
        // Only the last extension is removed, so "a.b.json" becomes "a.b".
        if (dot >= 0) path = path.substring(0, dot);
        return class_2960.method_43902(namespace, "textures/atlas/" + path + ".png");
    }
}
