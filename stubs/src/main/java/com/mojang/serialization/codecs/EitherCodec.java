// Part of the DataFixerUpper replacement (not Mojang's code): Codec.either.
package com.mojang.serialization.codecs;

import com.mojang.datafixers.util.Either;
import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

/** Reads with {@link #first()}, else with {@link #second()}; writes with the side held. */
public record EitherCodec<F, S>(Codec<F> first, Codec<S> second) implements Codec<Either<F, S>> {

    @Override
    public <T> DataResult<Pair<Either<F, S>, T>> decode(DynamicOps<T> ops, T input) {
        DataResult<F> left = first.parse(ops, input);
        // The value is paired with the whole input. DataFixerUpper pairs it with whatever the
        // chosen alternative's decode left over.
        if (left.result().isPresent()) return DataResult.success(Pair.of(Either.left(left.getOrThrow()), input));
        DataResult<S> right = second.parse(ops, input);
        if (right.result().isPresent()) return DataResult.success(Pair.of(Either.right(right.getOrThrow()), input));
        String message = "Neither alternative fits: " + left.error().orElseThrow().message()
                + "; " + right.error().orElseThrow().message();
        return DataResult.error(() -> message);
    }

    @Override
    public <T> DataResult<T> encode(Either<F, S> input, DynamicOps<T> ops, T prefix) {
        return input.map(l -> first.encode(l, ops, prefix), r -> second.encode(r, ops, prefix));
    }
}
