/*
 * Builds at most one texture slot for a parsed resource. The supplied function turns the parsed
 * value into an id, and the id's namespace and path are placed under
 * assets/<namespace>/<textureDir>/<path>.png in the pack root. The slot is PRESENT with that path
 * when the file exists, and EXTERNAL with a null path otherwise. In both cases it carries a
 * texture id built from the same directory and path.
 */
package net.mehvahdjukaar.nautilus.workbench;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.Function;

import net.minecraft.class_2960;

import org.jetbrains.annotations.Nullable;

/**
 * Sidecar PNG discovery for resources whose asset id maps to one texture file in the
 * {@code assets/<ns>/<dir>/<path>.png} layout.
 */
public final class AssetTextureSidecar implements SidecarAssets {

    private final Function<Object, @Nullable class_2960> assetId;
    private final String textureDir;
    private final String label;

    public AssetTextureSidecar(Function<Object, @Nullable class_2960> assetId,
                               String textureDir, String label) {
        this.assetId = assetId;
        this.textureDir = textureDir;
        this.label = label;
    }

    @Override
    public List<Slot> discover(Path jsonFile, PackWorkspace pack, @Nullable Object parsedValue) {
        if (parsedValue == null) return List.of();
        class_2960 id;
        try {
            // The mapping function may throw on a value it does not expect; that case, like a null
            // id, produces no slot.
            id = this.assetId.apply(parsedValue);
        } catch (Throwable t) {
            return List.of();
        }
        if (id == null) return List.of();
        Path png = pack.root().resolve("assets").resolve(id.method_12836())
                .resolve(FileNamesUtil.normalizeSlashes(this.textureDir))
                .resolve(id.method_12832() + ".png");
        boolean present = Files.isRegularFile(png);
        // For example, id "foo:bar/baz" with textureDir "textures/item" gives the texture id
        // "foo:textures/item/bar/baz.png", next to the disk path
        // assets/foo/textures/item/bar/baz.png.
        class_2960 texture = class_2960.method_60655(id.method_12836(),
                FileNamesUtil.normalizeSlashes(this.textureDir) + "/" + id.method_12832()
                        + ".png");
        return List.of(new Slot(fileName(id.method_12832()), present ? png : null,
                present ? State.PRESENT : State.EXTERNAL, this.label, texture));
    }

    /**
     * Keeps only the last path segment and adds ".png", so "bar/baz" becomes "baz.png" and "baz"
     * also becomes "baz.png".
     */
    private static String fileName(String assetPath) {
        int slash = assetPath.lastIndexOf('/');
        return (slash >= 0 ? assetPath.substring(slash + 1) : assetPath) + ".png";
    }
}
