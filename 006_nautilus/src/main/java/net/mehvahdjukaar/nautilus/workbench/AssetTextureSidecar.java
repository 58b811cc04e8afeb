package net.mehvahdjukaar.nautilus.workbench;

import java.nio.file.Path;
import java.util.List;
import java.util.function.Function;

import net.mehvahdjukaar.nautilus.SchemaEditor;
import net.minecraft.resources.Identifier;

import org.jetbrains.annotations.Nullable;

/**
 * Texture sidecar whose {@code <textureDir>/<path>.png} target is derived from the
 * <em>deserialized</em> object. Nothing is listed until the JSON has parsed; a missing
 * file shows as a {@link SidecarAssets.State#EXTERNAL} link, an existing one as present.
 */
public final class AssetTextureSidecar implements SidecarAssets {

    private final Function<Object, @Nullable Identifier> assetId;
    private final String textureDir;
    private final String label;

    public AssetTextureSidecar(Function<Object, @Nullable Identifier> assetId,
                               String textureDir, String label) {
        this.assetId = assetId;
        this.textureDir = textureDir;
        this.label = label;
    }

    @Override
    public List<Slot> discover(Path jsonFile, PackWorkspace pack, @Nullable Object parsedValue) {
        if (parsedValue == null) return List.of();
        Identifier asset;
        // Any exception from the extractor, such as the parsed object being of an unexpected type,
        // means no slot rather than a failed discovery.
        try {
            asset = assetId.apply(parsedValue);
        } catch (Throwable t) {
            return List.of();
        }
        if (asset == null) return List.of();
        // Always client resources with ".png". For id "ns:foo" the slot points at <side
        // base>/ns/<textureDir>/foo.png and is PRESENT or EXTERNAL, never MISSING.
        return List.of(SidecarAssets.referenced(pack, SchemaEditor.Side.CLIENT_RESOURCES, asset,
                textureDir, ".png", label));
    }
}
