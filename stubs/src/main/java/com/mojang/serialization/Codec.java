// Replacement for DataFixerUpper's Codec, written from the mod's calls (not Mojang's code).
package com.mojang.serialization;

import com.mojang.datafixers.util.Either;
import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.codecs.DefaultedFieldCodec;
import com.mojang.serialization.codecs.EitherCodec;
import com.mojang.serialization.codecs.EitherMapCodec;
import com.mojang.serialization.codecs.FieldCodec;
import com.mojang.serialization.codecs.ListCodec;
import com.mojang.serialization.codecs.OptionalFieldCodec;
import com.mojang.serialization.codecs.PrimitiveCodec;
import com.mojang.serialization.codecs.UnboundedMapCodec;
import com.mojang.serialization.codecs.XmapCodec;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

/**
 * Decodes values of {@code A} from a serialized form and encodes them back. The codecs built here
 * are small public types of {@code com.mojang.serialization.codecs} that expose their structure.
 */
public interface Codec<A> {

    Codec<String> STRING = new PrimitiveCodec<>(String.class);
    Codec<Boolean> BOOL = new PrimitiveCodec<>(Boolean.class);
    Codec<Integer> INT = new PrimitiveCodec<>(Integer.class);
    Codec<Float> FLOAT = new PrimitiveCodec<>(Float.class);

    /** Decodes a value, paired with the input it was read from. */
    <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input);

    /** Encodes {@code input} onto {@code prefix} ({@link DynamicOps#empty()} for a fresh value). */
    <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix);

    default <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
        return decode(ops, input).map(Pair::getFirst);
    }

    default <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input) {
        return encode(input, ops, ops.empty());
    }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return new XmapCodec<>(this, a -> DataResult.success(to.apply(a)), s -> DataResult.success(from.apply(s)));
    }

    default <S> Codec<S> comapFlatMap(Function<? super A, ? extends DataResult<? extends S>> to,
                                      Function<? super S, ? extends A> from) {
        return new XmapCodec<>(this, to, s -> DataResult.success(from.apply(s)));
    }

    default Codec<List<A>> listOf() {
        return new ListCodec<>(this);
    }

    /** A required field {@code name} of a map. */
    default MapCodec<A> fieldOf(String name) {
        return new FieldCodec<>(name, this);
    }

    /** An optional field: absent decodes to empty, empty encodes to nothing. */
    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        return new OptionalFieldCodec<>(name, this);
    }

    /** An optional field with a default: absent decodes to it, and it is left out on encode. */
    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return new DefaultedFieldCodec<>(name, this, defaultValue);
    }

    /** Tries {@code first}, then {@code second}. */
    static <F, S> Codec<Either<F, S>> either(Codec<F> first, Codec<S> second) {
        return new EitherCodec<>(first, second);
    }

    static <F, S> MapCodec<Either<F, S>> mapEither(MapCodec<F> first, MapCodec<S> second) {
        return new EitherMapCodec<>(first, second);
    }

    /** A map with any keys that {@code keyCodec} reads. */
    static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keyCodec, Codec<V> elementCodec) {
        return new UnboundedMapCodec<>(keyCodec, elementCodec);
    }
}
