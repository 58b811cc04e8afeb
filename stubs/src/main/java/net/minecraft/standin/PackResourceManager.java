// Part of the Minecraft stand-in: the resource manager over the selected packs' folders.
package net.minecraft.standin;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.class_2960;
import net.minecraft.class_3264;
import net.minecraft.class_3298;
import net.minecraft.class_3300;

import org.jetbrains.annotations.Nullable;

/**
 * Reads {@code <pack>/<assets|data>/<namespace>/<path>} from the given packs (folders or zips);
 * a later pack overrides an earlier one.
 */
public final class PackResourceManager implements class_3300, AutoCloseable {
    private final String typeDir;
    private final List<Map.Entry<String, Path>> packs = new ArrayList<>();
    private final List<FileSystem> opened = new ArrayList<>();

    public PackResourceManager(class_3264 type, Map<String, Path> roots) {
        this.typeDir = type.method_14413();
        for (Map.Entry<String, Path> e : roots.entrySet()) {
            Path root = open(e.getValue());
            if (root != null) packs.add(Map.entry(e.getKey(), root));
        }
    }

    /**
     * The folders and jars on the classpath that hold a {@code <assets|data>/} folder (the mods'
     * own resources, loaded under the selected packs), as packs {@code mod/<path>}.
     */
    public static Map<String, Path> classpathRoots(class_3264 type) {
        Map<String, Path> out = new LinkedHashMap<>();
        try {
            Enumeration<URL> urls = PackResourceManager.class.getClassLoader().getResources(type.method_14413());
            while (urls.hasMoreElements()) {
                URL url = urls.nextElement();
                String spec = url.toString();
                Path root = switch (url.getProtocol()) {
                    case "file" -> Path.of(url.toURI()).getParent();
                    case "jar" -> Path.of(URI.create(spec.substring(4, spec.indexOf("!/"))));
                    default -> null;
                };
                if (root != null) out.put("mod/" + root, root);
            }
        } catch (IOException | RuntimeException | URISyntaxException ignored) {
            // an unreadable classpath adds no packs
        }
        return out;
    }

    @Nullable
    private Path open(@Nullable Path root) {
        if (root == null) return null;
        if (Files.isDirectory(root)) return root;
        if (!Files.isRegularFile(root)) return null;
        try {
            FileSystem fs = FileSystems.newFileSystem(root);
            opened.add(fs);
            return fs.getPath("/");
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    @Override
    public Optional<class_3298> method_14486(class_2960 id) {
        for (int i = packs.size() - 1; i >= 0; i--) {
            Map.Entry<String, Path> pack = packs.get(i);
            Path file = pack.getValue().resolve(typeDir).resolve(id.method_12836()).resolve(id.method_12832());
            if (Files.isRegularFile(file)) return Optional.of(new class_3298(pack.getKey(), file));
        }
        return Optional.empty();
    }

    @Override
    public Map<class_2960, class_3298> method_14488(String path, Predicate<class_2960> filter) {
        Map<class_2960, class_3298> out = new TreeMap<>();
        for (Map.Entry<String, Path> pack : packs) {
            for (Path nsDir : namespaceDirs(pack.getValue())) {
                String ns = nsDir.getFileName().toString().replace("/", "");
                Path start = nsDir.resolve(path);
                if (!Files.isDirectory(start)) continue;
                try (Stream<Path> files = Files.walk(start)) {
                    // Every regular file is listed, .mcmeta files included, whereas the game's
                    // resource manager leaves metadata files out of this listing and attaches them
                    // to the resource they describe.
                    for (Path file : files.filter(Files::isRegularFile).toList()) {
                        String rel = nsDir.relativize(file).toString().replace('\\', '/');
                        class_2960 id = class_2960.method_43902(ns, rel);
                        if (id != null && filter.test(id)) out.put(id, new class_3298(pack.getKey(), file));
                    }
                } catch (IOException ignored) {
                    // unreadable folders list nothing
                }
            }
        }
        return new LinkedHashMap<>(out);
    }

    public Set<String> method_14487() {
        Set<String> out = new TreeSet<>();
        for (Map.Entry<String, Path> pack : packs) {
            for (Path nsDir : namespaceDirs(pack.getValue())) out.add(nsDir.getFileName().toString().replace("/", ""));
        }
        return out;
    }

    private List<Path> namespaceDirs(Path root) {
        Path dir = root.resolve(typeDir);
        if (!Files.isDirectory(dir)) return List.of();
        try (Stream<Path> children = Files.list(dir)) {
            return children.filter(Files::isDirectory).sorted().toList();
        } catch (IOException e) {
            return List.of();
        }
    }

    @Override
    public void close() {
        for (FileSystem fs : opened) {
            try {
                fs.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
        opened.clear();
    }
}
