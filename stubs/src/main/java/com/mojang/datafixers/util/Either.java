// Replacement for DataFixerUpper's Either, written from the mod's calls (not Mojang's code).
package com.mojang.datafixers.util;

import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Function;

/** A value that is either a left {@code L} or a right {@code R}. */
public abstract class Either<L, R> {

    private Either() {
    }

    public static <L, R> Either<L, R> left(L value) {
        return new Left<>(value);
    }

    public static <L, R> Either<L, R> right(R value) {
        return new Right<>(value);
    }

    /** Applies the function matching the side that is held. */
    public abstract <T> T map(Function<? super L, ? extends T> onLeft, Function<? super R, ? extends T> onRight);

    public Either<L, R> ifLeft(Consumer<? super L> action) {
        map(l -> {
            action.accept(l);
            return null;
        }, r -> null);
        return this;
    }

    public Either<L, R> ifRight(Consumer<? super R> action) {
        map(l -> null, r -> {
            action.accept(r);
            return null;
        });
        return this;
    }

    private static final class Left<L, R> extends Either<L, R> {
        private final L value;

        Left(L value) {
            this.value = value;
        }

        @Override
        public <T> T map(Function<? super L, ? extends T> onLeft, Function<? super R, ? extends T> onRight) {
            return onLeft.apply(value);
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Left<?, ?> other && Objects.equals(value, other.value);
        }

        @Override
        public int hashCode() {
            return Objects.hashCode(value);
        }

        @Override
        public String toString() {
            return "Left[" + value + "]";
        }
    }

    private static final class Right<L, R> extends Either<L, R> {
        private final R value;

        Right(R value) {
            this.value = value;
        }

        @Override
        public <T> T map(Function<? super L, ? extends T> onLeft, Function<? super R, ? extends T> onRight) {
            return onRight.apply(value);
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Right<?, ?> other && Objects.equals(value, other.value);
        }

        @Override
        public int hashCode() {
            return 31 + Objects.hashCode(value);
        }

        @Override
        public String toString() {
            return "Right[" + value + "]";
        }
    }
}
