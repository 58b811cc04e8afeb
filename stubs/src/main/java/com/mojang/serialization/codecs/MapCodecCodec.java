// Part of the DataFixerUpper replacement (not Mojang's code): MapCodec.codec().
package com.mojang.serialization.codecs;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;

import java.util.LinkedHashMap;
import java.util.Map;

/** A whole serialized map read and written by {@link #mapCodec()}. */
public record MapCodecCodec<A>(MapCodec<A> mapCodec) implements Codec<A> {

    @Override
    public <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) {
        return CodecSupport.readMap(ops, input).flatMap(map -> mapCodec.decode(ops, map)).map(a -> Pair.of(a, input));
    }

    @Override
    public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) {
        return mapCodec.encode(input, ops, new LinkedHashMap<String, T>())
                .flatMap(fields -> CodecSupport.writeMap(ops, prefix, fields));
    }
}
