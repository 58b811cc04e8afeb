// Stand-in for Minecraft's PackRepository (intermediary class_3283), written from the mod's calls.
package net.minecraft;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.jetbrains.annotations.Nullable;

/**
 * The packs one side can load: built-in packs plus every folder or zip with a {@code pack.mcmeta}
 * in the scanned folders (registered as {@code file/<name>}), and which of them are selected, in
 * load order (later packs override earlier ones).
 */
public class class_3283 {
    private final List<Path> folders;
    private final Map<String, Path> builtin = new LinkedHashMap<>();
    private Map<String, Path> available = new LinkedHashMap<>();
    private final List<String> selected = new ArrayList<>();

    public class_3283(Path... folders) {
        this.folders = List.of(folders);
    }

    /** Host hook: a built-in pack; {@code root} may be null for a pack that brings no files. */
    public synchronized void addBuiltin(String id, @Nullable Path root) {
        builtin.put(id, root);
        method_14445();
    }

    /** reload: rescans the folders; selected packs that went away are dropped. */
    public synchronized void method_14445() {
        Map<String, Path> found = new LinkedHashMap<>(builtin);
        for (Path folder : folders) {
            if (!Files.isDirectory(folder)) continue;
            try (Stream<Path> children = Files.list(folder)) {
                for (Path child : children.sorted().toList()) {
                    if (isPack(child)) found.put("file/" + child.getFileName(), child);
                }
            } catch (IOException ignored) {
                // an unreadable folder offers no packs
            }
        }
        available = found;
        selected.removeIf(id -> !available.containsKey(id));
    }

    private static boolean isPack(Path p) {
        if (Files.isDirectory(p)) return Files.isRegularFile(p.resolve("pack.mcmeta"));
        // A zip counts as a pack without its pack.mcmeta being read; the game skips packs whose
        // metadata does not load.
        return Files.isRegularFile(p) && p.getFileName().toString().endsWith(".zip");
    }

    /** getAvailableIds. */
    public synchronized Collection<String> method_29206() {
        return List.copyOf(available.keySet());
    }

    /** getSelectedIds. */
    public synchronized Collection<String> method_29210() {
        return List.copyOf(selected);
    }

    /** setSelected: keeps the given order, skipping unknown ids and duplicates. */
    public synchronized void method_14447(Collection<String> ids) {
        // Keeps exactly the given order; the game also adds required packs and keeps
        // fixed-position packs in place.
        selected.clear();
        for (String id : ids) {
            if (available.containsKey(id) && !selected.contains(id)) selected.add(id);
        }
    }

    /** The selected packs' ids and roots (a folder, a zip file, or null), in load order. */
    public synchronized Map<String, Path> selectedRoots() {
        Map<String, Path> out = new LinkedHashMap<>();
        for (String id : selected) out.put(id, available.get(id));
        return out;
    }
}
