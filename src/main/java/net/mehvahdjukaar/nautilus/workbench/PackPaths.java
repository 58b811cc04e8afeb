package net.mehvahdjukaar.nautilus.workbench;

import java.nio.file.Path;

import net.mehvahdjukaar.nautilus.SchemaEditor.Side;
import net.minecraft.class_2960;

import org.jetbrains.annotations.Nullable;

/**
 * Logical-path helpers derived from an on-disk file and the {@link Side} tree that roots it —
 * id-from-path, namespace-from-dir, pack-root discovery, and forward path building. Every routine
 * here works on the layout {@code <root>/<side dir>/<namespace>/<path>}, matching the side's
 * {@link Side#base() folder name}; a file that lives under another tree yields {@code null}.
 * No shared mutable state.
 */
public final class PackPaths {

    /**
     * The resource ID a {@code file} represents under the {@code side} tree whose directory chain
     * starts with {@code dirs} beneath the namespace, or {@code null} when the file does not live
     * under that tree.
     */
    public static @Nullable class_2960 idUnder(@Nullable Path file, Side side, String... dirs) {
        if (file == null) return null;
        int base = baseIndex(file, side, dirs);
        if (base < 0) return null;

        // Skips the side folder and the namespace, then the dirs. For
        // .../assets/ns/models/block/x.json with dirs ["models"], the id is ns:block/x.
        int start = base + 2 + dirs.length;
        StringBuilder path = new StringBuilder();
        for (int i = start; i < file.getNameCount(); i++) {
            if (!path.isEmpty()) path.append('/');
            path.append(file.getName(i));
        }
        String id = path.toString();
        // Cuts at the last dot of the whole joined path, so "a.b.json" gives "a.b".
        int dot = id.lastIndexOf('.');
        if (dot >= 0) id = id.substring(0, dot);
        return class_2960.method_43902(file.getName(base + 1).toString(), id);
    }

    /**
     * The namespace a {@code file} belongs to under the {@code side} tree, or {@code null} when it
     * does not live under that tree.
     */
    public static @Nullable String namespaceUnder(@Nullable Path file, Side side) {
        if (file == null) return null;
        int base = baseIndex(file, side);
        // The namespace is the name directly after the matched side folder.
        return base < 0 ? null : file.getName(base + 1).toString();
    }

    /**
     * The parent of the nearest ancestor directory named after the {@code side} tree folder — the
     * pack root — or {@code null} when the file is not under that tree.
     */
    public static @Nullable Path packRootOf(@Nullable Path file, Side side) {
        if (file == null) return null;
        // Starts at the parent and walks upward, so the nearest side folder wins and the file's
        // own name never matches. A relative path that begins with the side folder has no parent
        // and gives null.
        for (Path dir = file.getParent(); dir != null; dir = dir.getParent()) {
            if (dir.getFileName() != null && dir.getFileName().toString().equals(side.base())) {
                return dir.getParent();
            }
        }
        return null;
    }

    /**
     * The on-disk target for a resource under the {@code side} tree: the same layout
     * {@link #idUnder} reads — {@code <pack root>/<side>/<namespace>/<dir>/<path><ext>}.
     */
    public static Path fileFor(Path packRoot, Side side, class_2960 id, String dir, String ext) {
        return fileFor(packRoot, side, id.method_12836(), id.method_12832(), dir, ext);
    }

    /**
     * The on-disk target for a namespace and path under the {@code side} tree — the string twin of
     * {@link #fileFor(Path, Side, class_2960, String, String)}; the namespace is used as given, not
     * validated.
     */
    public static Path fileFor(Path packRoot, Side side, String namespace, String path, String dir, String ext) {
        // The namespace and path segments are resolved as given. No check keeps them inside
        // packRoot.
        return packRoot.resolve(side.base()).resolve(namespace)
                .resolve(pathUnderNamespace(path, dir, ext));
    }

    /**
     * The namespace-relative path of a {@code dir}/{@code path}/{@code ext} target
     * ({@code <dir>/<path><ext>} — the directory portion omitted when empty).
     */
    public static String pathUnderNamespace(String path, String dir, String ext) {
        // ext is appended verbatim and must carry its own dot: ("block/x", "models", ".json")
        // gives "models/block/x.json".
        String dirPrefix = dir.isEmpty() ? "" : FileNames.normalizeSlashes(dir) + "/";
        return dirPrefix + path + ext;
    }

    /**
     * The index of the {@code side} directory — which must be followed by a namespace
     * ({@code <side>/<ns>/...}) and then the remaining {@code dirs} — or {@code -1}.
     */
    private static int baseIndex(Path file, Side side, String... dirs) {
        // Highest index that still leaves room for the namespace, the dirs and at least one file
        // name. With 6 names and 1 dir that is 2. Searching downward makes the deepest matching
        // side folder win; a negative start yields -1.
        int last = file.getNameCount() - dirs.length - 3;
        for (int i = last; i >= 0; i--) {
            if (!file.getName(i).toString().equals(side.base())) continue;
            boolean matches = true;
            for (int d = 0; d < dirs.length; d++) {
                if (!file.getName(i + 2 + d).toString().equals(dirs[d])) {
                    matches = false;
                    break;
                }
            }
            if (matches) return i;
        }
        return -1;
    }
}
