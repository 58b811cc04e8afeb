// Stand-in for Minecraft's HolderLookup (intermediary class_7225), written from the mod's calls.
package net.minecraft;

import com.mojang.serialization.DynamicOps;

import java.util.Optional;
import java.util.stream.Stream;

/** Read access to the elements and tags of one registry. */
public interface class_7225<T> {

    /** get(key): the registered reference, if any. */
    Optional<class_6880.class_6883<T>> method_46746(class_5321<T> key);

    /** listElements. */
    Stream<class_6880.class_6883<T>> method_42017();

    /** listTags. */
    Stream<class_6885.class_6888<T>> method_42020();

    /** listElementIds. */
    default Stream<class_5321<T>> method_46754() {
        return method_42017().map(class_6880.class_6883::method_40237);
    }

    /** listTagIds. */
    default Stream<class_6862<T>> method_46755() {
        return method_42020().map(class_6885.class_6888::method_40251);
    }

    /** HolderLookup.RegistryLookup: the lookup of one named registry. */
    interface class_7226<T> extends class_7225<T> {
    }

    /** HolderLookup.Provider: the lookups of a set of registries. */
    interface class_7874 {
        /** listRegistryKeys. */
        Stream<class_5321<? extends class_2378<?>>> method_55282();

        /** lookup. */
        <T> Optional<? extends class_7226<T>> method_46759(class_5321<? extends class_2378<? extends T>> registryKey);

        /** lookupOrThrow. */
        default <T> class_7226<T> method_46762(class_5321<? extends class_2378<? extends T>> registryKey) {
            return this.<T>method_46759(registryKey)
                    .orElseThrow(() -> new IllegalStateException("Missing registry: " + registryKey.method_29177()));
        }

        /** createSerializationContext: ops that know these registries. */
        default <V> class_6903<V> method_57093(DynamicOps<V> delegate) {
            return class_6903.method_46632(delegate, this);
        }
    }
}
