package net.mehvahdjukaar.nautilus.workbench;

import java.util.Locale;
import java.util.Set;

/**
 * Pure file-name and path predicates shared across the workbench layer: extension checks, stem and
 * {@code .json}-stripping, and the allowed-character lists for ids/paths. No Minecraft, no IO.
 *
 * <pre>{@code
 * boolean image = FileNames.isImage(file.getFileName().toString()); // .png / .gif / .webp / ...
 * String flat = FileNames.toIdPath("Models/Items/busted bow.png");  // "models/items/busted_bow.png"
 * }</pre>
 */
public final class FileNames {

    /** Extensions treated as JSON. */
    private static final Set<String> JSON_LIKE = Set.of("json", "mcmeta");

    /** Extensions recognized as images. */
    private static final Set<String> IMAGES = Set.of("png", "jpg", "jpeg", "gif", "bmp", "tga", "webp");

    /** Documented id charset — [a-z0-9_.-]. */
    public static final String ID_CHARSET_HINT = "a-z 0-9 _ . -";

    /** The lowercase extension of {@code name} without the dot, or {@code ""} when there is none. */
    public static String extension(String name) {
        // Only the last dot counts: "a.tar.gz" gives "gz", and ".png" gives "png". Pass a bare
        // file name, because a dot in a directory part would be taken as the extension.
        int dot = name.lastIndexOf('.');
        return dot >= 0 ? name.substring(dot + 1).toLowerCase(Locale.ROOT) : "";
    }

    /** {@code name} with its extension (if any) removed. */
    public static String stem(String name) {
        // A name starting with its only dot, such as ".gitignore", has the empty stem.
        int dot = name.lastIndexOf('.');
        return dot < 0 ? name : name.substring(0, dot);
    }

    /** {@code name} with a trailing {@code .json} removed, otherwise unchanged. */
    public static String stripJson(String name) {
        // This check is case-sensitive, unlike extension(), so "A.JSON" is returned unchanged.
        return name.endsWith(".json") ? name.substring(0, name.length() - ".json".length()) : name;
    }

    public static boolean isJsonLike(String name) {
        return JSON_LIKE.contains(extension(name));
    }

    public static boolean isImage(String name) {
        return IMAGES.contains(extension(name));
    }

    public static boolean isNbt(String name) {
        return "nbt".equals(extension(name));
    }

    /** {@code path} with backslashes converted to forward slashes. */
    public static String normalizeSlashes(String path) {
        return path.replace('\\', '/');
    }

    public static boolean isValidNamespace(String s) {
        // Namespaces never contain '/'.
        return !s.isEmpty() && s.matches("[a-z0-9_.\\-]+");
    }

    public static boolean isValidResourcePath(String s) {
        // Paths allow '/' only between non-empty segments. A leading, trailing or doubled slash
        // fails.
        return !s.isEmpty() && s.matches("[a-z0-9_.\\-]+(/[a-z0-9_.\\-]+)*");
    }

    /**
     * A best-effort mapping of {@code path} into the id charset: slashes normalized, lowercased, and
     * any other disallowed character replaced by {@code _}; an empty result becomes {@code "unnamed"}.
     */
    public static String toIdPath(String path) {
        // Backslashes are normalized first, or they would become '_'. Lowercasing comes before the
        // filter so uppercase letters survive. The result can still fail isValidResourcePath, for
        // example "a//b".
        String out = normalizeSlashes(path)
                .toLowerCase(Locale.ROOT)
                .replaceAll("[^a-z0-9_./-]", "_");
        // Replacement is per character, so this happens only for an empty input.
        return out.isEmpty() ? "unnamed" : out;
    }
}
