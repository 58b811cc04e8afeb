// Replacement for DataFixerUpper's Function3, written from the mod's calls (not Mojang's code).
package com.mojang.datafixers.util;

/** A function of 3 arguments (record constructors handed to {@code RecordCodecBuilder}). */
@FunctionalInterface
public interface Function3<T1, T2, T3, R> {
    R apply(T1 t1, T2 t2, T3 t3);
}
