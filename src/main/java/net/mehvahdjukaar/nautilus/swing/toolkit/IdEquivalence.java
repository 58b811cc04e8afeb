package net.mehvahdjukaar.nautilus.swing.toolkit;

import com.google.gson.JsonElement;

import net.minecraft.class_2960;

/// Two resource ids name the same thing iff their normalized forms agree under vanilla
/// resource-location rules - a missing namespace IS `minecraft`. Mechanism only: callers
/// decide what differing forms mean.
public final class IdEquivalence {
    /// The canonical string form of `s` (bare `foo` -> `minecraft:foo`; an unparsable
    /// value passes through raw so the caller can still report it verbatim).
    public static String normalize(String s) {
        // A null result means s is not a valid resource location.
        class_2960 id = class_2960.method_12829(s);
        return id != null ? id.toString() : s;
    }

    /// `true` if exact OR differ only by an implicit `minecraft` namespace.
    public static boolean sameId(String a, String b) {
        // The exact check skips parsing, and unparsable strings fall back to comparing their raw
        // text.
        return a.equals(b) || normalize(a).equals(normalize(b));
    }

    /// [#sameId] lifted to json: strings by id-equivalence, everything else by exact equality.
    public static boolean jsonEquivalent(JsonElement a, JsonElement b) {
        // Only two JSON strings get id-equivalence; for example, the number 1 and the string "1"
        // never match.
        if (a.equals(b)) return true;
        return isString(a) && isString(b) && sameId(a.getAsString(), b.getAsString());
    }

    private static boolean isString(JsonElement e) {
        return e.isJsonPrimitive() && e.getAsJsonPrimitive().isString();
    }
}
