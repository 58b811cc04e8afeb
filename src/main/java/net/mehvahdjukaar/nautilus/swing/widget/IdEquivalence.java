package net.mehvahdjukaar.nautilus.swing.widget;

import com.google.gson.JsonElement;

import net.minecraft.class_2960;

/**
 * Structural + id comparison for string-encoded values: {@code "minecraft:nether"} vs the bare
 * {@code "nether"} are the same identifier ({@code class_2960} treats a missing namespace as
 * {@code minecraft}), so they compare as one.
 */
final class IdEquivalence {

    /** A canonical spelling ({@code namespace:path}) of {@code s}; unparseable input is unchanged. */
    public static String normalize(String s) {
        // A null result marks input that does not parse as an identifier.
        var id = class_2960.method_12829(s);
        return id != null ? id.toString() : s;
    }

    /** True when both spell the same identifier, modulo the default namespace. */
    public static boolean sameId(String a, String b) {
        // Exact equality is checked first, so identical strings skip parsing.
        return a.equals(b) || normalize(a).equals(normalize(b));
    }

    /** {@link JsonElement#equals} widened by {@link #sameId} for string primitives. */
    public static boolean jsonEquivalent(JsonElement a, JsonElement b) {
        if (a.equals(b)) return true;
        // Only string primitives are widened; arrays and objects fall back to plain equals, so ids
        // nested inside them must match exactly.
        return isString(a) && isString(b) && sameId(a.getAsString(), b.getAsString());
    }

    private static boolean isString(JsonElement e) {
        return e.isJsonPrimitive() && e.getAsJsonPrimitive().isString();
    }
}
