// Stand-in for Minecraft's MappedRegistry (intermediary class_2370): the container behind class_2378.
package net.minecraft;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

import org.jetbrains.annotations.Nullable;

/** A writable registry: entries in registration order, ids, keys, holders and bound tags. */
public class class_2370<T> implements class_2378<T> {
    private final class_5321<? extends class_2378<T>> key;
    private final Map<class_2960, class_6880.class_6883<T>> byId = new LinkedHashMap<>();
    private final Map<T, class_6880.class_6883<T>> byValue = new IdentityHashMap<>();
    private final List<T> byNumericId = new ArrayList<>();
    private final Map<class_6862<T>, class_6885.class_6888<T>> tags = new LinkedHashMap<>();

    public class_2370(class_5321<? extends class_2378<T>> key) {
        this.key = key;
    }

    /** Adds {@code value} under {@code entryKey}; ids are unique. */
    public synchronized class_6880.class_6883<T> register(class_5321<T> entryKey, T value) {
        class_2960 id = entryKey.method_29177();
        // Only duplicate ids are refused; unlike MappedRegistry, there is no freezing that blocks
        // later registrations.
        if (byId.containsKey(id)) throw new IllegalStateException("Duplicate registration of " + id + " in " + key.method_29177());
        class_6880.class_6883<T> ref = new class_6880.class_6883<>(entryKey, value);
        byId.put(id, ref);
        byValue.put(value, ref);
        byNumericId.add(value);
        return ref;
    }

    /** Binds the tag {@code tagId} to the given entries (added to any members it already has). */
    public synchronized class_6885.class_6888<T> bindTag(class_2960 tagId, List<class_2960> members) {
        class_6862<T> tagKey = class_6862.method_40092(key, tagId);
        class_6885.class_6888<T> named = tags.computeIfAbsent(tagKey, class_6885.class_6888::new);
        for (class_2960 member : members) {
            class_6880.class_6883<T> ref = byId.get(member);
            if (ref == null) throw new IllegalArgumentException("Unknown entry " + member + " in " + key.method_29177());
            named.add(ref);
        }
        return named;
    }

    /** Host hook: drops every bound tag (a reload binds them again). */
    public synchronized void clearTags() {
        tags.clear();
    }

    @Override
    public class_5321<? extends class_2378<T>> method_46765() {
        return key;
    }

    @Nullable
    public class_2960 method_10221(T value) {
        class_6880.class_6883<T> ref = byValue.get(value);
        return ref == null ? null : ref.method_40237().method_29177();
    }

    @Override
    @Nullable
    public T method_63535(@Nullable class_2960 id) {
        class_6880.class_6883<T> ref = id == null ? null : byId.get(id);
        return ref == null ? null : ref.comp_349();
    }

    @Override
    public Optional<class_6880.class_6883<T>> method_46746(class_5321<T> entryKey) {
        return entryKey.method_41185().equals(key.method_29177())
                ? Optional.ofNullable(byId.get(entryKey.method_29177())) : Optional.empty();
    }

    @Override
    public Stream<class_6880.class_6883<T>> method_42017() {
        return List.copyOf(byId.values()).stream();
    }

    @Override
    public synchronized Stream<class_6885.class_6888<T>> method_42020() {
        return List.copyOf(tags.values()).stream();
    }

    @Override
    public Iterator<T> iterator() {
        return List.copyOf(byNumericId).iterator();
    }

    @Override
    public String toString() {
        return "Registry[" + key.method_29177() + "]";
    }
}
