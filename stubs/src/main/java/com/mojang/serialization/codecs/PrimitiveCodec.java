// Part of the DataFixerUpper replacement (not Mojang's code): the STRING/BOOL/number codecs.
package com.mojang.serialization.codecs;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

/** A codec of a string, boolean or number, told apart by {@link #type()}. */
public record PrimitiveCodec<A>(Class<A> type) implements Codec<A> {

    @Override
    public <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) {
        DataResult<?> read;
        if (type == String.class) read = ops.getStringValue(input);
        else if (type == Boolean.class) read = ops.getBooleanValue(input);
        else read = ops.getNumberValue(input).map(this::convert);
        // The value is paired with the input itself, unlike DataFixerUpper's primitive codecs,
        // which give ops.empty() as the remainder.
        return read.map(v -> Pair.of(type.cast(v), input));
    }

    private Object convert(Number n) {
        if (type == Integer.class) return n.intValue();
        if (type == Long.class) return n.longValue();
        if (type == Float.class) return n.floatValue();
        return n.doubleValue();
    }

    @Override
    public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) {
        T value;
        if (input instanceof String s) value = ops.createString(s);
        else if (input instanceof Boolean b) value = ops.createBoolean(b);
        else value = ops.createNumeric((Number) input);
        return CodecSupport.writeValue(ops, prefix, value);
    }

    @Override
    public String toString() {
        return type.getSimpleName();
    }
}
