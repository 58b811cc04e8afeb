// Stand-in for Minecraft's ContextMap (intermediary class_10352), written from the mod's calls.
package net.minecraft;

import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;

/** Values by context key. */
public final class class_10352 {
    private final Map<class_169<?>, Object> values;

    private class_10352(Map<class_169<?>, Object> values) {
        this.values = values;
    }

    /** ContextMap.Builder. */
    public static final class class_10353 {
        private final Map<class_169<?>, Object> values = new IdentityHashMap<>();

        /** withParameter. */
        public <T> class_10353 method_64970(class_169<T> key, T value) {
            values.put(key, value);
            return this;
        }

        void put(class_169<?> key, Object value) {
            values.put(key, value);
        }

        /** create: checks the values against {@code keys}: all required present, none not allowed. */
        public class_10352 method_64971(class_176 keys) {
            Set<class_169<?>> extra = new java.util.HashSet<>(values.keySet());
            extra.removeAll(keys.method_777());
            if (!extra.isEmpty()) throw new IllegalArgumentException("Parameters not allowed in this parameter set: " + extra);
            Set<class_169<?>> missing = new java.util.HashSet<>(keys.method_781());
            missing.removeAll(values.keySet());
            if (!missing.isEmpty()) throw new IllegalArgumentException("Missing required parameters: " + missing);
            return new class_10352(new IdentityHashMap<>(values));
        }
    }
}
