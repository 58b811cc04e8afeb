package net.mehvahdjukaar.nautilus.workbench;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.mehvahdjukaar.nautilus.SchemaEditor;

import org.jetbrains.annotations.Nullable;

/**
 * Creation of an empty datapack / resource pack / combined pack:
 * {@code pack.mcmeta}, an optional icon and the first namespace's folders.
 */
public final class PackScaffold {

    private PackScaffold() {
    }

    /**
     * Creates a pack from nothing: the folder, {@code pack.mcmeta}, an
     * optional icon PNG, and the side folders the kind covers — with the
     * first namespace's folder inside them when one is given.
     *
     * @throws IOException if anything could not be created or written
     */
    public static void create(Path targetDir, PackWorkspace.Kind kind, String mcmetaJson,
                              @Nullable String firstNamespace, byte @Nullable [] iconPng) throws IOException {
        Files.createDirectories(targetDir);
        // Existing pack.mcmeta or pack.png files are overwritten. A failure partway through leaves
        // whatever was already created.
        Files.writeString(targetDir.resolve("pack.mcmeta"), mcmetaJson);
        if (iconPng != null) {
            Files.write(targetDir.resolve("pack.png"), iconPng);
        }
        // MIXED gets both sides. RESOURCE_PACK gets only assets, and DATA_PACK gets only data.
        boolean assets = kind == PackWorkspace.Kind.RESOURCE_PACK || kind == PackWorkspace.Kind.MIXED;
        boolean data = kind == PackWorkspace.Kind.DATA_PACK || kind == PackWorkspace.Kind.MIXED;
        // A blank namespace counts as none, so only the side's base folder is created.
        String ns = firstNamespace == null || firstNamespace.isBlank() ? null : firstNamespace;
        if (assets) Files.createDirectories(sideDir(targetDir, SchemaEditor.Side.CLIENT_RESOURCES, ns));
        if (data) Files.createDirectories(sideDir(targetDir, SchemaEditor.Side.SERVER_DATA, ns));
    }

    private static Path sideDir(Path root, SchemaEditor.Side side, @Nullable String namespace) {
        Path base = root.resolve(side.base());
        return namespace != null ? base.resolve(namespace) : base;
    }
}
