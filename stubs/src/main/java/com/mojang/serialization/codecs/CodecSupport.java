// Part of the DataFixerUpper replacement (not Mojang's code): shared map and result plumbing.
package com.mojang.serialization.codecs;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Helpers shared by the codecs of this package. */
final class CodecSupport {

    private CodecSupport() {
    }

    /** The entries of a serialized map by string key, in order; empty values count as absent. */
    static <T> DataResult<Map<String, T>> readMap(DynamicOps<T> ops, T input) {
        return ops.getMapValues(input).flatMap(entries -> {
            Map<String, T> out = new LinkedHashMap<>();
            for (var entry : (Iterable<com.mojang.datafixers.util.Pair<T, T>>) entries::iterator) {
                DataResult<String> key = ops.getStringValue(entry.getFirst());
                if (key.error().isPresent()) return DataResult.error(() -> "Map key is not a string: " + entry.getFirst());
                if (!entry.getSecond().equals(ops.empty())) out.put(key.getOrThrow(), entry.getSecond());
            }
            return DataResult.success(out);
        });
    }

    /** Builds a serialized map of {@code fields}, merged over a map {@code prefix} when there is one. */
    static <T> DataResult<T> writeMap(DynamicOps<T> ops, T prefix, Map<String, T> fields) {
        Map<String, T> merged = new LinkedHashMap<>();
        if (!prefix.equals(ops.empty())) {
            DataResult<Map<String, T>> existing = readMap(ops, prefix);
            if (existing.error().isPresent()) return DataResult.error(() -> existing.error().get().message());
            merged.putAll(existing.getOrThrow());
        }
        merged.putAll(fields);
        Map<T, T> out = new LinkedHashMap<>();
        merged.forEach((k, v) -> out.put(ops.createString(k), v));
        return DataResult.success(ops.createMap(out));
    }

    /** A non-map value can only be written onto an empty prefix. */
    static <T> DataResult<T> writeValue(DynamicOps<T> ops, T prefix, T value) {
        if (prefix.equals(ops.empty())) return DataResult.success(value);
        return DataResult.error(() -> "Cannot write " + value + " onto " + prefix);
    }

    /** An error carrying all {@code messages}. */
    static <R> DataResult<R> errors(List<String> messages) {
        String joined = String.join("; ", messages);
        return DataResult.error(() -> joined);
    }

    @SuppressWarnings("unchecked")
    static <R> DataResult<R> cast(DataResult<? extends R> result) {
        return (DataResult<R>) result;
    }
}
