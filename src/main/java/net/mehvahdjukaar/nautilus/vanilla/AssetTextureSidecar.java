package net.mehvahdjukaar.nautilus.vanilla;

import java.nio.file.Path;
import java.util.List;
import java.util.function.Function;

import net.mehvahdjukaar.nautilus.SchemaEditor.Side;
import net.mehvahdjukaar.nautilus.workbench.PackWorkspace;
import net.mehvahdjukaar.nautilus.workbench.SidecarAssets;
import net.minecraft.class_2960;

import org.jetbrains.annotations.Nullable;

/**
 * A sidecar for a single referenced client PNG. The caller supplies the extraction of the asset id from the parsed
 * value ({@code null} when absent), the pack directory to resolve it under (e.g. {@code "textures"}), and the slot
 * label.
 */
public final class AssetTextureSidecar implements SidecarAssets {

    /**
     * This receives the raw parsed value of any type, so it returns null for types it does not
     * handle. The catalog lambdas do this with instanceof.
     */
    private final Function<Object, @Nullable class_2960> assetId;
    private final String textureDir;
    private final String label;

    public AssetTextureSidecar(Function<Object, @Nullable class_2960> assetId, String textureDir, String label) {
        this.assetId = assetId;
        this.textureDir = textureDir;
        this.label = label;
    }

    @Override
    public List<Slot> discover(Path jsonFile, PackWorkspace pack, @Nullable Object parsedValue) {
        // No parsed value means no slot. At most one slot is ever returned.
        if (parsedValue == null) return List.of();
        class_2960 asset = assetId.apply(parsedValue);
        if (asset == null) return List.of();
        // The extension is always ".png". The directory is a prefix inside the pack, for example
        // "textures/painting".
        return List.of(SidecarAssets.referenced(pack, Side.CLIENT_RESOURCES, asset, textureDir, ".png", label));
    }
}
