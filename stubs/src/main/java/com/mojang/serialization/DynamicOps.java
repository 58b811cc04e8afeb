// Replacement for DataFixerUpper's DynamicOps, written from the mod's calls (not Mojang's code).
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;

import java.util.Map;
import java.util.stream.Stream;

/** Reads and builds values of one serialized format {@code T} (JSON for {@link JsonOps}). */
public interface DynamicOps<T> {

    /** The "nothing" value: the prefix of a fresh encode and an absent field. */
    T empty();

    T createNumeric(Number value);

    T createBoolean(boolean value);

    T createString(String value);

    /** A list of the given elements. */
    T createList(Stream<T> elements);

    /** A map of the given entries, in iteration order. */
    T createMap(Map<T, T> entries);

    DataResult<Number> getNumberValue(T input);

    DataResult<Boolean> getBooleanValue(T input);

    DataResult<String> getStringValue(T input);

    DataResult<Stream<T>> getStream(T input);

    DataResult<Stream<Pair<T, T>>> getMapValues(T input);
}
