// Stand-in for Minecraft's CompoundTag (intermediary class_2487), written from the mod's calls.
package net.minecraft;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

/** An NBT compound: named tags, in insertion order. */
public final class class_2487 implements class_2520 {
    /**
     * Keeps insertion order; CompoundTag uses a HashMap, so its key, write and print order is not
     * fixed.
     */
    private final Map<String, class_2520> tags = new LinkedHashMap<>();

    /** put: returns the tag it replaced, or null. */
    @Nullable
    public class_2520 method_10566(String key, class_2520 tag) {
        return tags.put(key, tag);
    }

    /** putInt. */
    public void method_10569(String key, int value) {
        tags.put(key, new class_2497(value));
    }

    /** putString. */
    public void method_10582(String key, String value) {
        tags.put(key, new class_2519(value));
    }

    /** get. */
    @Nullable
    public class_2520 method_10580(String key) {
        return tags.get(key);
    }

    /** contains. */
    public boolean method_10545(String key) {
        return tags.containsKey(key);
    }

    /** remove. */
    public void method_10551(String key) {
        tags.remove(key);
    }

    /** keySet. */
    public Set<String> method_10541() {
        return Collections.unmodifiableSet(tags.keySet());
    }

    /** size. */
    public int method_10546() {
        return tags.size();
    }

    /** getList: the list under {@code key}, if that is a list. */
    public Optional<class_2499> method_10554(String key) {
        return tags.get(key) instanceof class_2499 list ? Optional.of(list) : Optional.empty();
    }

    /** getListOrEmpty. */
    public class_2499 method_68569(String key) {
        return method_10554(key).orElseGet(class_2499::new);
    }

    /** getCompound: the compound under {@code key}, or a new empty one. */
    public class_2487 method_10562(String key) {
        return tags.get(key) instanceof class_2487 c ? c : new class_2487();
    }

    /** getCompoundOrEmpty. */
    public class_2487 method_68568(String key) {
        return method_10562(key);
    }

    /** getList(key, elementType): the list under {@code key} if its elements have that type id, else a new empty list. */
    public class_2499 method_10554(String key, int elementType) {
        if (tags.get(key) instanceof class_2499 list) {
            byte type = list.elementType();
            if (list.isEmpty() || type == elementType) return list;
        }
        return new class_2499();
    }

    /** contains(key, typeId): whether {@code key} holds a tag of that type id (99: any number). */
    public boolean method_10573(String key, int type) {
        class_2520 tag = tags.get(key);
        if (tag == null) return false;
        byte id = tag.method_10711();
        return id == type || type == 99 && id >= 1 && id <= 6;
    }

    /** getInt: a numeric tag's value as an int, else 0. */
    public int method_10550(String key) {
        return method_68083(key, 0);
    }

    /** getIntOr: a numeric tag's value as an int, else {@code fallback}. */
    public int method_68083(String key, int fallback) {
        return asInt(tags.get(key), fallback);
    }

    /** getStringOr. */
    public String method_68564(String key, String fallback) {
        return tags.get(key) instanceof class_2519 s ? s.value() : fallback;
    }

    /** getString: the string under {@code key}, or an empty string. */
    public String method_10558(String key) {
        return method_68564(key, "");
    }

    static int asInt(@Nullable class_2520 tag, int fallback) {
        return switch (tag) {
            case class_2481 b -> b.value();
            case class_2516 s -> s.value();
            case class_2497 i -> i.value();
            case class_2503 l -> (int) l.value();
            // Casts truncate toward zero (-1.5 gives -1), while Minecraft's float and double tags
            // floor (-2).
            case class_2494 f -> (int) f.value();
            case class_2489 d -> (int) d.value();
            case null, default -> fallback;
        };
    }

    /** The entries, in order. */
    public Map<String, class_2520> entries() {
        return Collections.unmodifiableMap(tags);
    }

    @Override
    public byte method_10711() {
        return 10;
    }

    @Override
    public class_2487 method_10707() {
        class_2487 copy = new class_2487();
        tags.forEach((k, v) -> copy.tags.put(k, v.method_10707()));
        return copy;
    }

    @Override
    public void writePayload(DataOutput out) throws IOException {
        for (Map.Entry<String, class_2520> e : tags.entrySet()) {
            out.writeByte(e.getValue().method_10711());
            out.writeUTF(e.getKey());
            e.getValue().writePayload(out);
        }
        out.writeByte(0);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2487 c && c.tags.equals(tags);
    }

    @Override
    public int hashCode() {
        return tags.hashCode();
    }

    @Override
    public String toString() {
        return class_5625.compact(this);
    }
}
