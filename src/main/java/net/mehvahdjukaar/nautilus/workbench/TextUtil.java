package net.mehvahdjukaar.nautilus.workbench;

import java.util.Locale;

/**
 * Prettifiers for labels made from ids, field names and class names.
 */
public final class TextUtil {

    private TextUtil() {}

    /**
     * Splits on {@code _ - . /} and spaces and capitalises each word:
     * {@code "template_pool"} becomes {@code "Template Pool"}.
     */
    public static String titleCase(String s) {
        StringBuilder out = new StringBuilder(s.length());
        // Runs of separators collapse to one split. A leading separator yields an empty first
        // token, which the next line skips: "_a__b" becomes "A B".
        for (String word : s.split("[_\\-./\\s]+")) {
            if (word.isEmpty()) continue;
            if (!out.isEmpty()) out.append(' ');
            // Only the first letter changes and the rest keeps its case, so "JSON" stays "JSON".
            out.append(word.substring(0, 1).toUpperCase(Locale.ROOT)).append(word.substring(1));
        }
        return out.toString();
    }

    /**
     * Splits a camel-case class name into words: {@code "BiomeCodecs"} becomes
     * {@code "Biome Codecs"}, {@code "JSONCodecs"} becomes {@code "JSON Codecs"}.
     */
    public static String humanize(String s) {
        // The first alternative splits a lowercase letter or digit from the capital after it
        // ("Vec3Codec" becomes "Vec3 Codec"). The second splits an acronym from the capitalised
        // word after it ("JSONCodecs" becomes "JSON Codecs").
        String spaced = s.replaceAll("(?<=[a-z0-9])(?=[A-Z])|(?<=[A-Z])(?=[A-Z][a-z])", " ");
        return titleCase(spaced);
    }

    /**
     * Naive English singular of a (pretty) plural label's last word:
     * {@code "Entries"} to {@code "Entry"}, {@code "Boxes"} to {@code "Box"}, {@code "Pools"} to {@code "Pool"}.
     */
    public static String singularize(String plural) {
        String lower = plural.toLowerCase(Locale.ROOT);
        // The length guard keeps the bare word "ies" unchanged. The output keeps the input's case,
        // except for the added "y".
        if (lower.endsWith("ies") && plural.length() > 3) return plural.substring(0, plural.length() - 3) + "y";
        // This check must come before the plain "s" rule, or "Boxes" would become "Boxe".
        // "Classes" becomes "Class".
        if (lower.endsWith("sses") || lower.endsWith("xes") || lower.endsWith("zes")
                || lower.endsWith("ches") || lower.endsWith("shes")) {
            return plural.substring(0, plural.length() - 2);
        }
        // Words ending in "ss", like "Class", and the single letter "s" are returned unchanged.
        if (lower.endsWith("s") && !lower.endsWith("ss") && plural.length() > 1) {
            return plural.substring(0, plural.length() - 1);
        }
        return plural;
    }

    /** The part after the last {@code '/'}, or the whole string when it has none. */
    public static String lastPathSegment(String path) {
        int slash = path.lastIndexOf('/');
        // A trailing slash gives an empty result: "a/b/" becomes "".
        return slash < 0 ? path : path.substring(slash + 1);
    }
}
