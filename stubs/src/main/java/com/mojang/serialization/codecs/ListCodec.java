// Part of the DataFixerUpper replacement (not Mojang's code): Codec.listOf().
package com.mojang.serialization.codecs;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.ArrayList;
import java.util.List;

/** A list whose elements all use {@link #element()}. */
public record ListCodec<E>(Codec<E> element) implements Codec<List<E>> {

    @Override
    public <T> DataResult<Pair<List<E>, T>> decode(DynamicOps<T> ops, T input) {
        return ops.getStream(input).flatMap(stream -> {
            List<E> out = new ArrayList<>();
            List<String> errors = new ArrayList<>();
            List<T> items = stream.toList();
            for (int i = 0; i < items.size(); i++) {
                DataResult<E> r = element.parse(ops, items.get(i));
                int index = i;
                r.result().ifPresent(out::add);
                r.error().ifPresent(e -> errors.add("[" + index + "] " + e.message()));
            }
            // Any failed element makes this an error with no partial value, unlike
            // DataFixerUpper's ListCodec, which keeps the decoded elements as a partial result.
            if (!errors.isEmpty()) return CodecSupport.errors(errors);
            return DataResult.success(Pair.of(List.copyOf(out), input));
        });
    }

    @Override
    public <T> DataResult<T> encode(List<E> input, DynamicOps<T> ops, T prefix) {
        List<T> out = new ArrayList<>();
        for (E e : input) {
            DataResult<T> r = element.encodeStart(ops, e);
            if (r.error().isPresent()) return r;
            out.add(r.getOrThrow());
        }
        return CodecSupport.writeValue(ops, prefix, ops.createList(out.stream()));
    }
}
