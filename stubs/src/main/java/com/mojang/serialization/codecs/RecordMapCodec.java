// Part of the DataFixerUpper replacement (not Mojang's code): the codec RecordCodecBuilder builds.
package com.mojang.serialization.codecs;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/** A record read from and written to the entries of a map, one {@link #fields() field group} at a time. */
public final class RecordMapCodec<O> extends MapCodec<O> {
    private final List<RecordCodecBuilder<O, ?>> fields;
    private final Function<Object[], O> constructor;

    public RecordMapCodec(List<RecordCodecBuilder<O, ?>> fields, Function<Object[], O> constructor) {
        this.fields = List.copyOf(fields);
        this.constructor = constructor;
    }

    /** The field groups in declaration order. */
    public List<RecordCodecBuilder<O, ?>> fields() {
        return fields;
    }

    @Override
    public <T> DataResult<O> decode(DynamicOps<T> ops, Map<String, T> input) {
        Object[] values = new Object[fields.size()];
        List<String> errors = new ArrayList<>();
        for (int i = 0; i < values.length; i++) {
            DataResult<?> r = fields.get(i).mapCodec().decode(ops, input);
            r.error().ifPresent(e -> errors.add(e.message()));
            values[i] = r.result().orElse(null);
        }
        // Any field error drops the whole record, whereas DataFixerUpper can still give a partial
        // one.
        if (!errors.isEmpty()) return CodecSupport.errors(errors);
        return DataResult.success(constructor.apply(values));
    }

    @Override
    public <T> DataResult<Map<String, T>> encode(O input, DynamicOps<T> ops, Map<String, T> output) {
        // Returns the first failing field's error, unlike DataFixerUpper, which encodes every
        // field and merges their errors.
        for (RecordCodecBuilder<O, ?> field : fields) {
            DataResult<Map<String, T>> r = encodeField(field, input, ops, output);
            if (r.error().isPresent()) return r;
        }
        return DataResult.success(output);
    }

    private static <O, F, T> DataResult<Map<String, T>> encodeField(RecordCodecBuilder<O, F> field, O input,
                                                                    DynamicOps<T> ops, Map<String, T> output) {
        return field.mapCodec().encode(field.getter().apply(input), ops, output);
    }
}
