package net.mehvahdjukaar.nautilus.swing.widget;

import net.mehvahdjukaar.codecui.Schema;

import org.jetbrains.annotations.Nullable;

/**
 * How a {@code map} container resolves the value widget for each key: one fixed schema for plain
 * {@code map(...)}, or a per-key schema lookup for a dispatched map.
 */
public interface MapValues {
    /** The value schema for {@code key}, or {@code null} while the dispatch key is empty/unknown. */
    @Nullable
    Schema<?> forKey(@Nullable String key);

    /** Whether {@link #forKey} varies by key (so a row's value widget must be rebuilt on key change). */
    boolean keyDependent();

    static MapValues of(Schema.MapOf<?, ?> map) {
        // The value schema is read once here; forKey ignores the key, including null or blank
        // ones.
        Schema<?> value = map.value();
        return new MapValues() {
            @Override
            public Schema<?> forKey(@Nullable String key) {
                return value;
            }

            @Override
            public boolean keyDependent() {
                // false lets rows keep their value widget when only the key text changes.
                return false;
            }
        };
    }

    static MapValues of(Schema.DispatchedMapOf<?, ?> map) {
        // Every forKey call applies valueForKey again; nothing is cached per key.
        return new MapValues() {
            @SuppressWarnings({"rawtypes", "unchecked"})
            @Override
            public @Nullable Schema<?> forKey(@Nullable String key) {
                // A blank key has no value schema yet.
                return key == null || key.isBlank() ? null : (Schema) map.valueForKey().apply(key);
            }

            @Override
            public boolean keyDependent() {
                // true tells containers to rebuild a row's value widget whenever its key changes.
                return true;
            }
        };
    }
}
