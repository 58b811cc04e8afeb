// Part of the DataFixerUpper replacement (not Mojang's code): Codec.optionalFieldOf(name).
package com.mojang.serialization.codecs;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;

import java.util.Map;
import java.util.Optional;

/** A map entry that may be absent (empty); a present entry must decode. */
public final class OptionalFieldCodec<A> extends MapCodec<Optional<A>> {
    private final String name;
    private final Codec<A> elementCodec;

    public OptionalFieldCodec(String name, Codec<A> elementCodec) {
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
    public <T> DataResult<Optional<A>> decode(DynamicOps<T> ops, Map<String, T> input) {
        T value = input.get(name);
        if (value == null) return DataResult.success(Optional.empty());
        DataResult<A> r = elementCodec.parse(ops, value);
        return r.error().isPresent() ? DataResult.error(() -> name + ": " + r.error().get().message()) : r.map(Optional::of);
    }

    @Override
    public <T> DataResult<Map<String, T>> encode(Optional<A> input, DynamicOps<T> ops, Map<String, T> output) {
        if (input.isEmpty()) return DataResult.success(output);
        return elementCodec.encodeStart(ops, input.get()).map(v -> {
            output.put(name, v);
            return output;
        });
    }
}
