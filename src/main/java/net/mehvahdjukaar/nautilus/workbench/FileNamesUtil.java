/*
 * Classifies file names by their lowercased extension and checks namespace and path strings
 * against lowercase letters, digits, underscore, dot and hyphen.
 */
package net.mehvahdjukaar.nautilus.workbench;

import java.util.Locale;
import java.util.Set;

public final class FileNamesUtil {

    private static final Set<String> JSON_LIKE = Set.of("json", "mcmeta");
    private static final Set<String> IMAGES = Set.of("png", "jpg", "jpeg", "gif", "bmp", "tga", "webp");

    /** Resource-location legality hint. */
    public static final String ID_CHARSET_HINT = "a-z 0-9 _ . -";

    public static String extension(String name) {
        int dot = name.lastIndexOf('.');
        // Takes the text after the last dot, lowercased: "Icon.PNG" gives "png", "a.tar.gz" gives
        // "gz", and a name with no dot gives "".
        return dot >= 0 ? name.substring(dot + 1).toLowerCase(Locale.ROOT) : "";
    }

    /** The name without its extension. */
    public static String stem(String fileName) {
        int dot = fileName.lastIndexOf('.');
        // "a.b.json" gives "a.b"; a name with no dot comes back unchanged.
        return dot < 0 ? fileName : fileName.substring(0, dot);
    }

    public static boolean isJsonLike(String fileName) {
        return JSON_LIKE.contains(extension(fileName));
    }

    public static boolean isImage(String fileName) {
        return IMAGES.contains(extension(fileName));
    }

    public static boolean isNbt(String fileName) {
        return "nbt".equals(extension(fileName));
    }

    /** Single-segment resource-location namespace check. */
    public static boolean isValidNamespace(String ns) {
        return !ns.isEmpty() && ns.matches("[a-z0-9_.\\-]+");
    }

    /** Multi-segment resource-path check (folders separated by '/'). */
    public static boolean isValidResourcePath(String path) {
        // Every slash-separated segment must be nonempty, so "block/stone" passes while "/stone",
        // "block/" and "block//stone" fail.
        return !path.isEmpty() && path.matches("[a-z0-9_.\\-]+(/[a-z0-9_.\\-]+)*");
    }

    public static String normalizeSlashes(String p) {
        // Turns backslash separators into forward slashes to match the resource-path form.
        return p.replace('\\', '/');
    }
}
