// Replacement for DataFixerUpper's MapCodec, written from the mod's calls (not Mojang's code).
package com.mojang.serialization;

import com.mojang.serialization.codecs.MapCodecCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Map;
import java.util.function.Function;

/**
 * Reads a value from some entries of a map and writes it as entries of a map: fields, records and
 * dispatched types. {@link #codec()} turns it into a codec of a whole map.
 */
public abstract class MapCodec<A> {

    /** Decodes from the entries of a map (absent or empty values are not in {@code input}). */
    public abstract <T> DataResult<A> decode(DynamicOps<T> ops, Map<String, T> input);

    /** Adds the entries for {@code input} to {@code output}, in order. */
    public abstract <T> DataResult<Map<String, T>> encode(A input, DynamicOps<T> ops, Map<String, T> output);

    public Codec<A> codec() {
        return new MapCodecCodec<>(this);
    }

    /** This codec as one field group of a record built with {@link RecordCodecBuilder}. */
    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return RecordCodecBuilder.of(getter, this);
    }
}
