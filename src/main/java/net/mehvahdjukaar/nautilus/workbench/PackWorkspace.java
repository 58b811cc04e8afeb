package net.mehvahdjukaar.nautilus.workbench;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.NotDirectoryException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;
import java.util.stream.Stream;

import net.mehvahdjukaar.nautilus.SchemaEditor;

import org.jetbrains.annotations.Nullable;

/**
 * One opened pack folder on disk and the authority for its geometry: where a logical resource lives
 * ({@link #fileFor}), where a file sits logically ({@link #locate}), what the pack is ({@link #kind})
 * and which namespaces it has. It reads the folder but never writes it: the editor tabs write on save
 * and {@link PackScaffold} creates new packs.
 */
public final class PackWorkspace {

    /** What a pack holds, found from its {@code assets/} and {@code data/} folders when it is opened. */
    public enum Kind {
        RESOURCE_PACK("Resource pack"),
        DATA_PACK("Data pack"),
        MIXED("Resource + data pack"),
        UNKNOWN("Pack");

        private final String display;

        Kind(String display) {
            this.display = display;
        }

        /** Plain display text of the kind. */
        public String display() {
            return display;
        }

        /** The sides a load or reload of this pack acts on; a mixed pack targets both. */
        public List<SchemaEditor.Side> targetSides() {
            // RESOURCE_PACK and UNKNOWN both fall to client resources.
            return switch (this) {
                case DATA_PACK -> List.of(SchemaEditor.Side.SERVER_DATA);
                case MIXED -> List.of(SchemaEditor.Side.CLIENT_RESOURCES, SchemaEditor.Side.SERVER_DATA);
                default -> List.of(SchemaEditor.Side.CLIENT_RESOURCES);
            };
        }
    }

    /**
     * The logical position of a file: for {@code <root>/<side>/<ns>/a/b/file.json} that is the side, the
     * namespace and {@code "a/b"} (the parent folder below the namespace, {@code /}-joined). A file
     * directly in the root is {@code (null, null, "")}; a file under no side folder keeps its
     * root-relative parent as the container.
     */
    public record Location(@Nullable SchemaEditor.Side side, @Nullable String namespace, String containerDir) {
    }

    private final Path root;
    private final Kind kind;

    private PackWorkspace(Path root, Kind kind) {
        this.root = root;
        this.kind = kind;
    }

    /**
     * Opens the pack folder {@code folder} and finds its kind.
     *
     * @throws IOException when the folder is not a directory
     */
    public static PackWorkspace open(Path folder) throws IOException {
        // Absolute and normalized, so the element-wise startsWith checks in locate and relativize
        // compare like with like.
        Path root = folder.toAbsolutePath().normalize();
        // A missing path also fails here. NotDirectoryException is an IOException.
        if (!Files.isDirectory(root)) throw new NotDirectoryException(root.toString());
        boolean assets = Files.isDirectory(root.resolve(SchemaEditor.Side.CLIENT_RESOURCES.base()));
        boolean data = Files.isDirectory(root.resolve(SchemaEditor.Side.SERVER_DATA.base()));
        // Fixed at open; side folders created later do not change the kind.
        Kind kind = assets && data ? Kind.MIXED
                : assets ? Kind.RESOURCE_PACK
                : data ? Kind.DATA_PACK
                : Kind.UNKNOWN;
        return new PackWorkspace(root, kind);
    }

    /** The absolute, normalized pack root. */
    public Path root() {
        return root;
    }

    /** The root folder's name, or the whole path when it has none. */
    public String name() {
        Path name = root.getFileName();
        // getFileName is null for a filesystem root.
        return name == null ? root.toString() : name.toString();
    }

    /** The kind found when the pack was opened. */
    public Kind kind() {
        return kind;
    }

    /**
     * The file for a resource: {@code <root>/<side>/<namespace>/<dir>/<name>.json}. {@code dir} may be
     * empty and both {@code dir} and {@code name} may contain {@code /}. The file need not exist.
     */
    public Path fileFor(SchemaEditor.Side side, String namespace, String dir, String name) {
        // PackPaths takes the name before the dir, the reverse of this method's parameters.
        return PackPaths.fileFor(root, side, namespace, name, dir, ".json");
    }

    /** Where {@code file} sits in the pack, or {@code null} when it is not inside the root. */
    public @Nullable Location locate(Path file) {
        Path abs = file.toAbsolutePath().normalize();
        // The root itself has no location. startsWith is element-wise, so a sibling such as
        // "/pack2" is not under "/pack".
        if (!abs.startsWith(root) || abs.equals(root)) return null;
        Path rel = root.relativize(abs);
        int n = rel.getNameCount();
        // Only the first element decides the side. The last element (the file) is never part of
        // the container.
        SchemaEditor.Side side = SchemaEditor.Side.fromBase(rel.getName(0).toString());
        if (side == null) return new Location(null, null, join(rel, 0, n - 1));
        // Covers the side folder itself and files directly in it: there is no namespace yet.
        if (n < 3) return new Location(side, null, "");
        // For assets/ns/a/b/file.json, n is 5 and the container is "a/b". A file directly under
        // the namespace gets "".
        return new Location(side, rel.getName(1).toString(), join(rel, 2, n - 1));
    }

    /** The root-relative path of {@code p} with {@code /} separators, or {@code p} as given when outside. */
    public String relativize(Path p) {
        Path abs = p.toAbsolutePath().normalize();
        // The check is lexical. Symbolic links are not resolved.
        if (!abs.startsWith(root)) return p.toString();
        Path rel = root.relativize(abs);
        return join(rel, 0, rel.getNameCount());
    }

    /** The namespace folders under {@code assets/} and {@code data/}, distinct and sorted. */
    public List<String> namespaces() {
        TreeSet<String> out = new TreeSet<>();
        for (SchemaEditor.Side side : SchemaEditor.Side.values()) {
            // A missing side folder contributes nothing. A namespace present on both sides appears
            // once.
            for (Path child : children(root.resolve(side.base()))) {
                if (Files.isDirectory(child)) out.add(child.getFileName().toString());
            }
        }
        return List.copyOf(out);
    }

    /** The files directly in {@code dir}, keyed by lower-case file name; empty when it can't be read. */
    public Map<String, Path> childrenByName(Path dir) {
        Map<String, Path> out = new LinkedHashMap<>();
        for (Path child : children(dir)) {
            // Keys are lower-cased, so names differing only in case collapse. The last one in
            // children order is kept.
            if (Files.isRegularFile(child)) out.put(child.getFileName().toString().toLowerCase(Locale.ROOT), child);
        }
        return out;
    }

    /** The entries of {@code dir}, folders first, each group by name; empty when it can't be read. */
    public List<Path> children(Path dir) {
        // Not a directory or unreadable gives an empty list. try-with-resources closes the
        // directory stream Files.list opens.
        if (!Files.isDirectory(dir)) return List.of();
        try (Stream<Path> list = Files.list(dir)) {
            List<Path> out = new ArrayList<>(list.toList());
            // false sorts before true, so directories come first. Within each group, names are
            // compared case-insensitively.
            out.sort(Comparator.comparing((Path p) -> !Files.isDirectory(p))
                    .thenComparing(p -> p.getFileName().toString().toLowerCase(Locale.ROOT)));
            return out;
        } catch (IOException e) {
            return List.of();
        }
    }

    /** Names {@code from} (inclusive) to {@code to} (exclusive) of {@code rel}, joined with {@code /}. */
    private static String join(Path rel, int from, int to) {
        StringBuilder out = new StringBuilder();
        for (int i = from; i < to; i++) {
            if (!out.isEmpty()) out.append('/');
            // Always joins with '/', whatever the platform separator.
            out.append(rel.getName(i));
        }
        return out.toString();
    }
}
