// Part of the DataFixerUpper replacement (not Mojang's code): Codec.mapEither.
package com.mojang.serialization.codecs;

import com.mojang.datafixers.util.Either;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;

import java.util.Map;

/** Map entries read by {@link #first()}, else by {@link #second()}; written by the side held. */
public final class EitherMapCodec<F, S> extends MapCodec<Either<F, S>> {
    private final MapCodec<F> first;
    private final MapCodec<S> second;

    public EitherMapCodec(MapCodec<F> first, MapCodec<S> second) {
        this.first = first;
        this.second = second;
    }

    public MapCodec<F> first() {
        return first;
    }

    public MapCodec<S> second() {
        return second;
    }

    @Override
    public <T> DataResult<Either<F, S>> decode(DynamicOps<T> ops, Map<String, T> input) {
        DataResult<F> left = first.decode(ops, input);
        if (left.result().isPresent()) return DataResult.success(Either.left(left.getOrThrow()));
        DataResult<S> right = second.decode(ops, input);
        if (right.result().isPresent()) return DataResult.success(Either.right(right.getOrThrow()));
        String message = "Neither alternative fits: " + left.error().orElseThrow().message()
                + "; " + right.error().orElseThrow().message();
        return DataResult.error(() -> message);
    }

    @Override
    public <T> DataResult<Map<String, T>> encode(Either<F, S> input, DynamicOps<T> ops, Map<String, T> output) {
        return input.map(l -> first.encode(l, ops, output), r -> second.encode(r, ops, output));
    }
}
