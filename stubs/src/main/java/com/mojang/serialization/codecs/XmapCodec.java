// Part of the DataFixerUpper replacement (not Mojang's code): xmap and comapFlatMap.
package com.mojang.serialization.codecs;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.function.Function;

/** The serialized form of {@link #source()}, converted to {@code S} and back (either way may fail). */
public record XmapCodec<A, S>(Codec<A> source,
                              Function<? super A, ? extends DataResult<? extends S>> to,
                              Function<? super S, ? extends DataResult<? extends A>> from) implements Codec<S> {

    @Override
    public <T> DataResult<Pair<S, T>> decode(DynamicOps<T> ops, T input) {
        return source.parse(ops, input).flatMap(a -> CodecSupport.<S>cast(to.apply(a))).map(s -> Pair.of(s, input));
    }

    @Override
    public <T> DataResult<T> encode(S input, DynamicOps<T> ops, T prefix) {
        return CodecSupport.<A>cast(from.apply(input)).flatMap(a -> source.encode(a, ops, prefix));
    }
}
