// Replacement for CodecUI's Schema, written from Nautilus Studio's calls (not CodecUI's code).
package net.mehvahdjukaar.codecui;

import com.mojang.datafixers.util.Pair;

import java.util.List;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_5321;

import org.jetbrains.annotations.Nullable;

/**
 * The JSON shape of a codec's values, as a tree that a form UI walks: records of named fields,
 * alternatives, tagged unions, lists, maps, pairs, back-references and leaves.
 */
public interface Schema<A> {

    /** A JSON boolean. */
    record Bool() implements Schema<Boolean> {
    }

    /** A colour stored as an int. */
    record Color() implements Schema<Integer> {
    }

    record IntRange(int min, int max) implements Schema<Integer> {
    }

    record LongRange(long min, long max) implements Schema<Long> {
    }

    record FloatRange(float min, float max) implements Schema<Float> {
    }

    record DoubleRange(double min, double max) implements Schema<Double> {
    }

    /** A string of at most {@code maxLen} characters. */
    record Str(int maxLen) implements Schema<String> {
    }

    /** One of a fixed set of strings. */
    record Enum<A>(List<String> values) implements Schema<A> {
    }

    /** A {@code "namespace:path"} id, of an entry of {@code registry} when that is known. */
    record ResourceId(@Nullable class_5321<? extends class_2378<?>> registry) implements Schema<class_2960> {
    }

    /** A tag id; {@code hashed} ids are written with a leading {@code #}. */
    record TagId(@Nullable class_5321<? extends class_2378<?>> registry, boolean hashed) implements Schema<class_2960> {
        public TagId(@Nullable class_5321<? extends class_2378<?>> registry) {
            this(registry, true);
        }
    }

    /** A JSON object with {@code fields} in declaration order. */
    record Record<A>(Class<A> type, List<Field<A, ?>> fields) implements Schema<A> {
    }

    /**
     * One field of a {@link Record}, under the key {@code name}. An {@code inline} field reads and
     * writes the keys of the enclosing object itself rather than one key.
     */
    record Field<A, F>(String name, Schema<F> schema, boolean optional, @Nullable F defaultValue, boolean inline) {
        public Field(String name, Schema<F> schema, boolean optional, @Nullable F defaultValue) {
            this(name, schema, optional, defaultValue, false);
        }
    }

    record ListOf<E>(Schema<E> element, int min, int max) implements Schema<List<E>> {
    }

    /** A JSON object with free keys; keys are JSON primitives written as strings. */
    record MapOf<K, V>(Schema<K> key, Schema<V> value) implements Schema<Map<K, V>> {
    }

    /** A map whose value schema depends on the key. */
    record DispatchedMapOf<K, V>(Schema<K> key, Function<String, ? extends Schema<?>> valueForKey)
            implements Schema<Map<K, V>> {
    }

    /** Any one of the {@code options}, told apart by their shape. */
    record AnyOf<A>(List<Option> options) implements Schema<A> {
        public record Option(@Nullable String label, Schema<?> schema) {
        }
    }

    /** Two values merged into one JSON value. */
    record PairOf<F, S>(Schema<F> first, Schema<S> second) implements Schema<Pair<F, S>> {
    }

    /**
     * A tagged union: the key {@code typeField} names the variant; the variant's body sits next to it,
     * or under {@code valueField} when that is set.
     */
    record OneOf<A>(String typeField, Map<String, Schema<?>> variants, @Nullable String valueField) implements Schema<A> {
    }

    /** A value edited by a widget that the application supplies ({@code widgetDef}). */
    record Custom<A>(Object widgetDef) implements Schema<A> {
    }

    /** A value whose shape is unknown; edited as raw JSON. */
    record Opaque<A>() implements Schema<A> {
    }

    /** A back-reference to a schema that encloses it (recursive codecs); bound once that is built. */
    final class Ref<A> implements Schema<A> {
        private @Nullable Schema<?> target;

        Ref() {
        }

        public @Nullable Schema<?> target() {
            return target;
        }

        void bind(Schema<?> target) {
            this.target = target;
        }
    }

    static AnyOf.Option option(@Nullable String label, Schema<?> schema) {
        return new AnyOf.Option(label, schema);
    }

    static <A> Schema<A> anyOf(AnyOf.Option... options) {
        return new AnyOf<>(List.of(options));
    }

    /** A short word for the kind of value a schema describes ("record", "list", ...). */
    static String kindName(Schema<?> schema) {
        return switch (schema) {
            case Ref<?> ref -> ref.target() == null || ref.target() instanceof Ref<?> ? "value" : kindName(ref.target());
            case Record<?> r -> r.type() == Object.class ? "record" : r.type().getSimpleName();
            case ListOf<?> l -> "list";
            case MapOf<?, ?> m -> "map";
            case DispatchedMapOf<?, ?> m -> "map";
            case AnyOf<?> a -> "choice";
            case OneOf<?> o -> "variant";
            case PairOf<?, ?> p -> "pair";
            case Bool b -> "boolean";
            case IntRange r -> "number";
            case LongRange r -> "number";
            case FloatRange r -> "number";
            case DoubleRange r -> "number";
            case Str s -> "text";
            case Color c -> "color";
            case Enum<?> e -> "option";
            case ResourceId r -> "id";
            case TagId t -> "tag";
            default -> "value";
        };
    }
}
