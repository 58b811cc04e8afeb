// Stand-in for Minecraft's Identifier / ResourceLocation (intermediary class_2960), written from the mod's calls.
package net.minecraft;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import org.jetbrains.annotations.Nullable;

/** A namespaced id {@code namespace:path}; the namespace defaults to {@code minecraft}. */
public final class class_2960 implements Comparable<class_2960> {
    private static final String DEFAULT_NAMESPACE = "minecraft";

    /** Codec reading and writing the {@code ns:path} string form. */
    public static final Codec<class_2960> field_25139 = Codec.STRING.comapFlatMap(class_2960::read, class_2960::toString);

    private final String namespace;
    private final String path;

    private class_2960(String namespace, String path) {
        this.namespace = namespace;
        this.path = path;
    }

    /** fromNamespaceAndPath: throws when either part has characters ids may not hold. */
    public static class_2960 method_60655(String namespace, String path) {
        // Throws IllegalArgumentException here, while the game throws ResourceLocationException,
        // which is not one.
        if (!validNamespace(namespace)) throw new IllegalArgumentException("Non [a-z0-9_.-] character in namespace of id: " + namespace + ":" + path);
        if (!validPath(path)) throw new IllegalArgumentException("Non [a-z0-9/._-] character in path of id: " + namespace + ":" + path);
        return new class_2960(namespace, path);
    }

    /** withDefaultNamespace. */
    public static class_2960 method_60656(String path) {
        return method_60655(DEFAULT_NAMESPACE, path);
    }

    /** parse: {@code ns:path} or {@code path}; throws on an invalid id. */
    public static class_2960 method_60654(String text) {
        int colon = text.indexOf(':');
        if (colon < 0) return method_60655(DEFAULT_NAMESPACE, text);
        String ns = text.substring(0, colon);
        return method_60655(ns.isEmpty() ? DEFAULT_NAMESPACE : ns, text.substring(colon + 1));
    }

    /** tryParse: null instead of throwing. */
    @Nullable
    public static class_2960 method_12829(String text) {
        if (text == null) return null;
        try {
            return method_60654(text);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** tryBuild: null instead of throwing. */
    @Nullable
    public static class_2960 method_43902(String namespace, String path) {
        return validNamespace(namespace) && validPath(path) ? new class_2960(namespace, path) : null;
    }

    private static DataResult<class_2960> read(String text) {
        class_2960 id = method_12829(text);
        return id != null ? DataResult.success(id) : DataResult.error(() -> "Not a valid resource location: " + text);
    }

    private static boolean validNamespace(String s) {
        if (s == null) return false;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (!(c == '_' || c == '-' || c == '.' || c >= 'a' && c <= 'z' || c >= '0' && c <= '9')) return false;
        }
        return true;
    }

    private static boolean validPath(String s) {
        if (s == null) return false;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (!(c == '_' || c == '-' || c == '.' || c == '/' || c >= 'a' && c <= 'z' || c >= '0' && c <= '9')) return false;
        }
        return true;
    }

    /** getNamespace. */
    public String method_12836() {
        return namespace;
    }

    /** getPath. */
    public String method_12832() {
        return path;
    }

    /** withPrefix. */
    public class_2960 method_45138(String prefix) {
        return method_60655(namespace, prefix + path);
    }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof class_2960 id && namespace.equals(id.namespace) && path.equals(id.path);
    }

    @Override
    public int hashCode() {
        return 31 * namespace.hashCode() + path.hashCode();
    }

    @Override
    public int compareTo(class_2960 other) {
        int c = path.compareTo(other.path);
        return c != 0 ? c : namespace.compareTo(other.namespace);
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
