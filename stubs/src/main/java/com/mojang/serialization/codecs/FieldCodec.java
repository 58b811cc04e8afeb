// Part of the DataFixerUpper replacement (not Mojang's code): Codec.fieldOf.
package com.mojang.serialization.codecs;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;

import java.util.Map;

/** A required map entry {@link #name()} holding a value of {@link #elementCodec()}. */
public final class FieldCodec<A> extends MapCodec<A> {
    private final String name;
    private final Codec<A> elementCodec;

    public FieldCodec(String name, Codec<A> elementCodec) {
        this.name = name;
        this.elementCodec = elementCodec;
    }

    public String name() {
        return name;
    }

    public Codec<A> elementCodec() {
        return elementCodec;
    }

    @Override
    public <T> DataResult<A> decode(DynamicOps<T> ops, Map<String, T> input) {
        T value = input.get(name);
        if (value == null) return DataResult.error(() -> "No key " + name);
        DataResult<A> r = elementCodec.parse(ops, value);
        return r.error().isPresent() ? DataResult.error(() -> name + ": " + r.error().get().message()) : r;
    }

    @Override
    public <T> DataResult<Map<String, T>> encode(A input, DynamicOps<T> ops, Map<String, T> output) {
        return elementCodec.encodeStart(ops, input).map(v -> {
            output.put(name, v);
            return output;
        });
    }
}
