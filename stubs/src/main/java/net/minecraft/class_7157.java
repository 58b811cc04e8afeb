// Stand-in for Minecraft's CommandBuildContext (intermediary class_7157), written from the mod's calls.
package net.minecraft;

import java.util.Optional;
import java.util.stream.Stream;

/** The registries commands are built against. */
public interface class_7157 extends class_7225.class_7874 {

    /** A build context over {@code registries}. */
    static class_7157 of(class_7225.class_7874 registries) {
        return new class_7157() {
            @Override
            public Stream<class_5321<? extends class_2378<?>>> method_55282() {
                return registries.method_55282();
            }

            @Override
            public <T> Optional<? extends class_7225.class_7226<T>> method_46759(class_5321<? extends class_2378<? extends T>> registryKey) {
                return registries.method_46759(registryKey);
            }
        };
    }
}
