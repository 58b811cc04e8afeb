// Stand-in for Minecraft's ResourceKey (intermediary class_5321), written from the mod's calls.
package net.minecraft;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** A typed key: the id of the registry it belongs to plus the element id. Keys are interned. */
public final class class_5321<T> {
    private static final Map<String, class_5321<?>> INTERNED = new ConcurrentHashMap<>();
    private static final class_2960 ROOT = class_2960.method_60655("minecraft", "root");

    private final class_2960 registryName;
    private final class_2960 location;

    private class_5321(class_2960 registryName, class_2960 location) {
        this.registryName = registryName;
        this.location = location;
    }

    @SuppressWarnings("unchecked")
    private static <T> class_5321<T> intern(class_2960 registryName, class_2960 location) {
        return (class_5321<T>) INTERNED.computeIfAbsent(registryName + " / " + location,
                k -> new class_5321<>(registryName, location));
    }

    /** create: the key of {@code location} in the registry {@code registryKey}. */
    public static <T> class_5321<T> method_29179(class_5321<? extends class_2378<T>> registryKey, class_2960 location) {
        return intern(registryKey.location, location);
    }

    /** createRegistryKey: the key of a registry itself. */
    public static <T> class_5321<class_2378<T>> method_29180(class_2960 registryName) {
        return intern(ROOT, registryName);
    }

    /** identifier (location). */
    public class_2960 method_29177() {
        return location;
    }

    /** registry: the id of the registry this key belongs to. */
    public class_2960 method_41185() {
        return registryName;
    }

    @Override
    public String toString() {
        return "ResourceKey[" + registryName + " / " + location + "]";
    }
}
