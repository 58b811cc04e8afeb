// Stand-in for Minecraft's RegistryAccess (intermediary class_5455), written from the mod's calls.
package net.minecraft;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

/** A set of registries reachable by registry key. */
public interface class_5455 extends class_7225.class_7874 {

    /** lookup(registry): the registry itself, if this set has it. */
    <E> Optional<class_2378<E>> method_33310(class_5321<? extends class_2378<? extends E>> registryKey);

    /** lookupOrThrow(registry). */
    default <E> class_2378<E> method_30530(class_5321<? extends class_2378<? extends E>> registryKey) {
        return this.<E>method_33310(registryKey)
                .orElseThrow(() -> new IllegalStateException("Missing registry: " + registryKey.method_29177()));
    }

    @Override
    default <T> Optional<? extends class_7225.class_7226<T>> method_46759(class_5321<? extends class_2378<? extends T>> registryKey) {
        return method_33310(registryKey);
    }

    /** RegistryAccess.Frozen: a registry set that no longer changes shape. */
    interface class_6890 extends class_5455 {
    }

    /** ImmutableRegistryAccess: a fixed set of registries. */
    final class class_6891 implements class_6890 {
        private final Map<class_2960, class_2378<?>> registries = new LinkedHashMap<>();

        public class_6891(Collection<? extends class_2378<?>> registries) {
            // A second registry with the same key replaces the first here; the game's constructor
            // throws on the duplicate.
            for (class_2378<?> r : registries) this.registries.put(r.method_46765().method_29177(), r);
        }

        @Override
        @SuppressWarnings("unchecked")
        public <E> Optional<class_2378<E>> method_33310(class_5321<? extends class_2378<? extends E>> registryKey) {
            return Optional.ofNullable((class_2378<E>) registries.get(registryKey.method_29177()));
        }

        @Override
        @SuppressWarnings({"unchecked", "rawtypes"})
        public Stream<class_5321<? extends class_2378<?>>> method_55282() {
            return List.copyOf(registries.values()).stream().map(r -> (class_5321) r.method_46765());
        }
    }
}
