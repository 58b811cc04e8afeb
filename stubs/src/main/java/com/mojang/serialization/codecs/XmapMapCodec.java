// Part of the DataFixerUpper replacement (not Mojang's code): MapCodec.xmap.
package com.mojang.serialization.codecs;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;

import java.util.Map;
import java.util.function.Function;

/** The entries of {@link #source()}, converted to {@code S} and back. */
public final class XmapMapCodec<A, S> extends MapCodec<S> {
    private final MapCodec<A> source;
    private final Function<? super A, ? extends S> to;
    private final Function<? super S, ? extends A> from;

    public XmapMapCodec(MapCodec<A> source, Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        this.source = source;
        this.to = to;
        this.from = from;
    }

    public MapCodec<A> source() {
        return source;
    }

    @Override
    public <T> DataResult<S> decode(DynamicOps<T> ops, Map<String, T> input) {
        return source.decode(ops, input).map(to);
    }

    @Override
    public <T> DataResult<Map<String, T>> encode(S input, DynamicOps<T> ops, Map<String, T> output) {
        return source.encode(from.apply(input), ops, output);
    }
}
