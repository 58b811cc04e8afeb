// Part of the DataFixerUpper replacement (not Mojang's code): Codec.optionalFieldOf(name, default).
package com.mojang.serialization.codecs;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;

import java.util.Map;
import java.util.Objects;

/** A map entry that reads as {@link #defaultValue()} when absent and is left out while equal to it. */
public final class DefaultedFieldCodec<A> extends MapCodec<A> {
    private final String name;
    private final Codec<A> elementCodec;
    private final A defaultValue;

    public DefaultedFieldCodec(String name, Codec<A> elementCodec, A defaultValue) {
        this.name = name;
        this.elementCodec = elementCodec;
        this.defaultValue = defaultValue;
    }

    public String name() {
        return name;
    }

    public Codec<A> elementCodec() {
        return elementCodec;
    }

    public A defaultValue() {
        return defaultValue;
    }

    @Override
    public <T> DataResult<A> decode(DynamicOps<T> ops, Map<String, T> input) {
        T value = input.get(name);
        if (value == null) return DataResult.success(defaultValue);
        DataResult<A> r = elementCodec.parse(ops, value);
        return r.error().isPresent() ? DataResult.error(() -> name + ": " + r.error().get().message()) : r;
    }

    @Override
    public <T> DataResult<Map<String, T>> encode(A input, DynamicOps<T> ops, Map<String, T> output) {
        if (Objects.equals(input, defaultValue)) return DataResult.success(output);
        return elementCodec.encodeStart(ops, input).map(v -> {
            output.put(name, v);
            return output;
        });
    }
}
