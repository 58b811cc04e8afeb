// Part of the DataFixerUpper replacement (not Mojang's code): Codec.unboundedMap.
package com.mojang.serialization.codecs;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A map of any keys {@link #keyCodec()} reads, each to a value of {@link #elementCodec()}. */
public record UnboundedMapCodec<K, V>(Codec<K> keyCodec, Codec<V> elementCodec) implements Codec<Map<K, V>> {

    @Override
    public <T> DataResult<Pair<Map<K, V>, T>> decode(DynamicOps<T> ops, T input) {
        return ops.getMapValues(input).flatMap(entries -> {
            Map<K, V> out = new LinkedHashMap<>();
            List<String> errors = new ArrayList<>();
            entries.forEach(entry -> {
                DataResult<K> key = keyCodec.parse(ops, entry.getFirst());
                DataResult<V> value = elementCodec.parse(ops, entry.getSecond());
                key.error().ifPresent(e -> errors.add("key " + entry.getFirst() + ": " + e.message()));
                value.error().ifPresent(e -> errors.add(entry.getFirst() + ": " + e.message()));
                if (key.result().isPresent() && value.result().isPresent()) out.put(key.getOrThrow(), value.getOrThrow());
            });
            // Any entry error drops the whole map, whereas DataFixerUpper keeps the entries that
            // decoded as a partial result.
            if (!errors.isEmpty()) return CodecSupport.errors(errors);
            return DataResult.success(Pair.of(Collections.unmodifiableMap(out), input));
        });
    }

    @Override
    public <T> DataResult<T> encode(Map<K, V> input, DynamicOps<T> ops, T prefix) {
        Map<T, T> out = new LinkedHashMap<>();
        for (Map.Entry<K, V> e : input.entrySet()) {
            DataResult<T> key = keyCodec.encodeStart(ops, e.getKey());
            // Returns at the first key or value that fails to encode, unlike DataFixerUpper, which
            // encodes every entry and merges the errors.
            if (key.error().isPresent()) return key;
            DataResult<T> value = elementCodec.encodeStart(ops, e.getValue());
            if (value.error().isPresent()) return value;
            out.put(key.getOrThrow(), value.getOrThrow());
        }
        return CodecSupport.writeValue(ops, prefix, ops.createMap(out));
    }
}
