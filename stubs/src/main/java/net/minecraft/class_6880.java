// Stand-in for Minecraft's Holder (intermediary class_6880), written from the mod's calls.
package net.minecraft;

import java.util.Optional;

/** A registry value, optionally bound to the key it is registered under. */
public interface class_6880<T> {

    /** value. */
    T comp_349();

    /** unwrapKey: the key when this is a registered reference. */
    Optional<class_5321<T>> method_40230();

    /** Holder.Reference: a registered value with its key. */
    final class class_6883<T> implements class_6880<T> {
        private final class_5321<T> key;
        private final T value;

        class_6883(class_5321<T> key, T value) {
            this.key = key;
            this.value = value;
        }

        /** key. */
        public class_5321<T> method_40237() {
            return key;
        }

        /** A reference to {@code key} not bound to any value (a key read from data). */
        static <T> class_6883<T> unbound(class_5321<T> key) {
            return new class_6883<>(key, null);
        }

        @Override
        public T comp_349() {
            if (value == null) throw new IllegalStateException("Trying to access unbound value '" + key + "'");
            return value;
        }

        @Override
        public Optional<class_5321<T>> method_40230() {
            return Optional.of(key);
        }

        @Override
        public String toString() {
            return "Reference{" + key + "=" + value + "}";
        }
    }
}
