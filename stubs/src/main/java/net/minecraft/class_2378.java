// Stand-in for Minecraft's Registry (intermediary class_2378), written from the mod's calls.
package net.minecraft;

import java.util.Optional;

import org.jetbrains.annotations.Nullable;

/** A registry: values by id and key, numeric ids, holders and tags. {@link class_2370} holds the data. */
public interface class_2378<T> extends class_7225.class_7226<T>, Iterable<T> {

    /** key: the registry's own key. */
    class_5321<? extends class_2378<T>> method_46765();

    /** getValue: the value registered under {@code id}, or null. */
    @Nullable
    T method_63535(@Nullable class_2960 id);

    /** get(id) (older name of getValue). */
    @Nullable
    default T method_10223(@Nullable class_2960 id) {
        return method_63535(id);
    }

    /** getOptional. */
    default Optional<T> method_17966(@Nullable class_2960 id) {
        return Optional.ofNullable(method_63535(id));
    }

    /** register: adds {@code value} under {@code id} to a writable registry and returns it. */
    @SuppressWarnings("unchecked")
    static <V, T extends V> T method_10230(class_2378<V> registry, class_2960 id, T value) {
        ((class_2370<V>) registry).register(class_5321.method_29179(registry.method_46765(), id), value);
        return value;
    }
}
