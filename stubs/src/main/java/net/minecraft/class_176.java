// Stand-in for Minecraft's ContextKeySet (intermediary class_176), written from the mod's calls.
package net.minecraft;

import java.util.LinkedHashSet;
import java.util.Set;

/** Which context keys a context map must and may hold. */
public final class class_176 {
    private final Set<class_169<?>> required;
    private final Set<class_169<?>> allowed;

    private class_176(Set<class_169<?>> required, Set<class_169<?>> allowed) {
        this.required = Set.copyOf(required);
        this.allowed = Set.copyOf(allowed);
    }

    /** required. */
    public Set<class_169<?>> method_781() {
        return required;
    }

    /** allowed. */
    public Set<class_169<?>> method_777() {
        return allowed;
    }

    /** ContextKeySet.Builder. */
    public static final class class_177 {
        private final Set<class_169<?>> required = new LinkedHashSet<>();
        private final Set<class_169<?>> allowed = new LinkedHashSet<>();

        /** required. */
        public class_177 method_781(class_169<?> key) {
            required.add(key);
            allowed.add(key);
            return this;
        }

        /** optional. */
        public class_177 method_780(class_169<?> key) {
            allowed.add(key);
            return this;
        }

        /** build. */
        public class_176 method_782() {
            return new class_176(required, allowed);
        }
    }
}
