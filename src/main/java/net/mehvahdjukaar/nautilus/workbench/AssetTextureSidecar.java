package net.mehvahdjukaar.nautilus.workbench;

import java.nio.file.Path;
import java.util.List;
import java.util.function.Function;

import net.mehvahdjukaar.nautilus.SchemaEditor;
import net.minecraft.class_2960;

import org.jetbrains.annotations.Nullable;

/**
 * Sidecar discovery for a codec whose parsed root exposes an asset id: the referenced texture lives in
 * the client pack, but its path is not a naming convention.
 *
 * <p>The consumer supplies an {@link #assetId} extractor plus the {@link #textureDir}; the resolved
 * asset id becomes the id of a {@link SidecarAssets#referenced <em>referenced</em>} {@code .png} slot.</p>
 *
 * <p>Fail-soft: any extractor fault yields an empty slot list, never throws into the UI.</p>
 */
public final class AssetTextureSidecar implements SidecarAssets {

    private final Function<Object, @Nullable class_2960> assetId;
    private final String textureDir;
    private final String label;

    /**
     * @param assetId    pulls the asset id from the parsed root, or {@code null} when absent
     * @param textureDir assets-relative texture dir, e.g. {@code "textures/item"}
     * @param label      slot heading
     */
    public AssetTextureSidecar(Function<Object, @Nullable class_2960> assetId, String textureDir, String label) {
        this.assetId = assetId;
        this.textureDir = textureDir;
        this.label = label;
    }

    @Override
    public List<Slot> discover(Path jsonFile, PackWorkspace pack, @Nullable Object parsedValue) {
        // With no parsed root there is nothing to pull an asset id from, so no slots are offered.
        if (parsedValue == null) return List.of();
        class_2960 asset;
        try {
            asset = assetId.apply(parsedValue);
        } catch (Throwable t) {
            return List.of();   // fail-soft
        }
        // A null id means the root names no texture, which is treated the same as an extractor
        // fault.
        if (asset == null) return List.of();
        // The texture is always looked up in client resources as textureDir plus the asset path
        // plus ".png", whichever side the json file lives on.
        return List.of(SidecarAssets.referenced(pack, SchemaEditor.Side.CLIENT_RESOURCES, asset, textureDir, ".png",
                label));
    }
}
