// Part of the DataFixerUpper replacement (not Mojang's code): Codec.dispatch.
package com.mojang.serialization.codecs;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

/**
 * A map whose {@link #typeKey()} entry, read with {@link #keyCodec()}, picks the map codec
 * ({@link #codecFor}) that reads and writes the other entries.
 */
public final class KeyDispatchCodec<K, V> extends MapCodec<V> {
    private final String typeKey;
    private final Codec<K> keyCodec;
    private final Function<? super V, ? extends K> type;
    private final Function<? super K, ? extends MapCodec<? extends V>> codec;

    public KeyDispatchCodec(String typeKey, Codec<K> keyCodec, Function<? super V, ? extends K> type,
                            Function<? super K, ? extends MapCodec<? extends V>> codec) {
        this.typeKey = typeKey;
        this.keyCodec = keyCodec;
        this.type = type;
        this.codec = codec;
    }

    public String typeKey() {
        return typeKey;
    }

    public Codec<K> keyCodec() {
        return keyCodec;
    }

    /** The map codec of the values of type {@code key}. */
    public MapCodec<? extends V> codecFor(K key) {
        return codec.apply(key);
    }

    @Override
    public <T> DataResult<V> decode(DynamicOps<T> ops, Map<String, T> input) {
        T keyValue = input.get(typeKey);
        if (keyValue == null) return DataResult.error(() -> "No key " + typeKey);
        return keyCodec.parse(ops, keyValue).flatMap(key -> {
            Map<String, T> rest = new LinkedHashMap<>(input);
            rest.remove(typeKey);
            return CodecSupport.cast(codec.apply(key).decode(ops, rest));
        });
    }

    @Override
    public <T> DataResult<Map<String, T>> encode(V input, DynamicOps<T> ops, Map<String, T> output) {
        K key = type.apply(input);
        return keyCodec.encodeStart(ops, key).flatMap(k -> {
            output.put(typeKey, k);
            MapCodec<V> valueCodec = CodecSupport.uncheck(codec.apply(key));
            return valueCodec.encode(input, ops, output);
        });
    }
}
