// Replacement for DataFixerUpper's Products, written from the mod's calls (not Mojang's code).
package com.mojang.datafixers;

import com.mojang.datafixers.util.Function3;
import com.mojang.datafixers.util.Function8;
import com.mojang.datafixers.util.Function9;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.mojang.serialization.codecs.RecordMapCodec;

import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Function;

/** The field groups of a record gathered by {@code Instance.group}, joined by {@code apply(instance, constructor)}. */
public final class Products {

    private Products() {
    }

    @SuppressWarnings("unchecked")
    private static <O, R> RecordCodecBuilder<O, R> build(List<RecordCodecBuilder<O, ?>> fields, Function<Object[], R> constructor) {
        List<RecordCodecBuilder<R, ?>> own = (List<RecordCodecBuilder<R, ?>>) (List<?>) fields;
        return (RecordCodecBuilder<O, R>) (RecordCodecBuilder<?, ?>) RecordCodecBuilder.<R, R>of(r -> r, new RecordMapCodec<>(own, constructor));
    }

    @SuppressWarnings("unchecked")
    private static <T> T at(Object[] values, int i) {
        return (T) values[i];
    }

    public static final class P2<O, T1, T2> {
        private final RecordCodecBuilder<O, T1> t1;
        private final RecordCodecBuilder<O, T2> t2;

        public P2(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2) {
            this.t1 = t1;
            this.t2 = t2;
        }

        /**
         * The instance argument is ignored in this stub, unlike DataFixerUpper, where apply
         * combines the fields through it. Here the fields go straight into a RecordMapCodec in the
         * order listed, and the constructor reads each decoded value back by that position,
         * counting from 0.
         */
        public <R> RecordCodecBuilder<O, R> apply(RecordCodecBuilder.Instance<O> instance, BiFunction<T1, T2, R> constructor) {
            return build(List.of(t1, t2), v -> constructor.apply(Products.<T1>at(v, 0), Products.<T2>at(v, 1)));
        }
    }

    public static final class P3<O, T1, T2, T3> {
        private final RecordCodecBuilder<O, T1> t1;
        private final RecordCodecBuilder<O, T2> t2;
        private final RecordCodecBuilder<O, T3> t3;

        public P3(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2, RecordCodecBuilder<O, T3> t3) {
            this.t1 = t1;
            this.t2 = t2;
            this.t3 = t3;
        }

        public <R> RecordCodecBuilder<O, R> apply(RecordCodecBuilder.Instance<O> instance, Function3<T1, T2, T3, R> constructor) {
            return build(List.of(t1, t2, t3), v -> constructor.apply(Products.<T1>at(v, 0), Products.<T2>at(v, 1), Products.<T3>at(v, 2)));
        }
    }

    public static final class P8<O, T1, T2, T3, T4, T5, T6, T7, T8> {
        private final RecordCodecBuilder<O, T1> t1;
        private final RecordCodecBuilder<O, T2> t2;
        private final RecordCodecBuilder<O, T3> t3;
        private final RecordCodecBuilder<O, T4> t4;
        private final RecordCodecBuilder<O, T5> t5;
        private final RecordCodecBuilder<O, T6> t6;
        private final RecordCodecBuilder<O, T7> t7;
        private final RecordCodecBuilder<O, T8> t8;

        public P8(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2, RecordCodecBuilder<O, T3> t3, RecordCodecBuilder<O, T4> t4, RecordCodecBuilder<O, T5> t5, RecordCodecBuilder<O, T6> t6, RecordCodecBuilder<O, T7> t7, RecordCodecBuilder<O, T8> t8) {
            this.t1 = t1;
            this.t2 = t2;
            this.t3 = t3;
            this.t4 = t4;
            this.t5 = t5;
            this.t6 = t6;
            this.t7 = t7;
            this.t8 = t8;
        }

        public <R> RecordCodecBuilder<O, R> apply(RecordCodecBuilder.Instance<O> instance, Function8<T1, T2, T3, T4, T5, T6, T7, T8, R> constructor) {
            return build(List.of(t1, t2, t3, t4, t5, t6, t7, t8), v -> constructor.apply(Products.<T1>at(v, 0), Products.<T2>at(v, 1), Products.<T3>at(v, 2), Products.<T4>at(v, 3), Products.<T5>at(v, 4), Products.<T6>at(v, 5), Products.<T7>at(v, 6), Products.<T8>at(v, 7)));
        }
    }

    public static final class P9<O, T1, T2, T3, T4, T5, T6, T7, T8, T9> {
        private final RecordCodecBuilder<O, T1> t1;
        private final RecordCodecBuilder<O, T2> t2;
        private final RecordCodecBuilder<O, T3> t3;
        private final RecordCodecBuilder<O, T4> t4;
        private final RecordCodecBuilder<O, T5> t5;
        private final RecordCodecBuilder<O, T6> t6;
        private final RecordCodecBuilder<O, T7> t7;
        private final RecordCodecBuilder<O, T8> t8;
        private final RecordCodecBuilder<O, T9> t9;

        public P9(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2, RecordCodecBuilder<O, T3> t3, RecordCodecBuilder<O, T4> t4, RecordCodecBuilder<O, T5> t5, RecordCodecBuilder<O, T6> t6, RecordCodecBuilder<O, T7> t7, RecordCodecBuilder<O, T8> t8, RecordCodecBuilder<O, T9> t9) {
            this.t1 = t1;
            this.t2 = t2;
            this.t3 = t3;
            this.t4 = t4;
            this.t5 = t5;
            this.t6 = t6;
            this.t7 = t7;
            this.t8 = t8;
            this.t9 = t9;
        }

        /**
         * As in P2, instance goes unused, so a field's place in this list must match its argument
         * slot in the constructor.
         */
        public <R> RecordCodecBuilder<O, R> apply(RecordCodecBuilder.Instance<O> instance, Function9<T1, T2, T3, T4, T5, T6, T7, T8, T9, R> constructor) {
            return build(List.of(t1, t2, t3, t4, t5, t6, t7, t8, t9), v -> constructor.apply(Products.<T1>at(v, 0), Products.<T2>at(v, 1), Products.<T3>at(v, 2), Products.<T4>at(v, 3), Products.<T5>at(v, 4), Products.<T6>at(v, 5), Products.<T7>at(v, 6), Products.<T8>at(v, 7), Products.<T9>at(v, 8)));
        }
    }
}
