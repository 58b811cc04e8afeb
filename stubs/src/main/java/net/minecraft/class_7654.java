// Stand-in for Minecraft's FileToIdConverter (intermediary class_7654), written from the mod's calls.
package net.minecraft;

import java.util.Map;

/** Maps the files {@code <prefix>/<path><extension>} of a resource manager to the ids {@code <path>}. */
public final class class_7654 {
    private final String prefix;
    private final String extension;

    public class_7654(String prefix, String extension) {
        this.prefix = prefix;
        this.extension = extension;
    }

    /** json: the {@code .json} files under {@code prefix}. */
    public static class_7654 method_45114(String prefix) {
        return new class_7654(prefix, ".json");
    }

    /** listMatchingResources: the matching files, by file id. */
    public Map<class_2960, class_3298> listMatching(class_3300 manager) {
        return manager.method_14488(prefix, id -> id.method_12832().endsWith(extension));
    }

    /** fileToId: {@code ns:<prefix>/a/b.json} to {@code ns:a/b}. */
    public class_2960 fileToId(class_2960 file) {
        String path = file.method_12832();
        return class_2960.method_60655(file.method_12836(),
                path.substring(prefix.length() + 1, path.length() - extension.length()));
    }
}
