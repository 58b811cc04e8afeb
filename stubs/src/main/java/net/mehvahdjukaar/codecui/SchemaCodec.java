// Replacement for CodecUI's SchemaCodec, written from Nautilus Studio's calls (not CodecUI's code).
package net.mehvahdjukaar.codecui;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

/** A codec together with the {@link Schema} of the JSON it reads and writes. */
public interface SchemaCodec<A> extends Codec<A> {

    Schema<A> schema();

    static <A> SchemaCodec<A> of(Codec<A> codec, Schema<A> schema) {
        return new BoundSchemaCodec<>(codec, schema);
    }

    /**
     * The codec with a schema inferred from its structure (see {@link SchemaInference}); parts that
     * cannot be seen into get {@link Schema.Opaque}.
     */
    static <A> SchemaCodec<A> wrap(Codec<A> codec) {
        if (codec instanceof SchemaCodec<A> schemaCodec) return schemaCodec;
        return of(codec, SchemaInference.infer(codec));
    }
}

/** {@link SchemaCodec#of}: decodes and encodes through {@code codec}. */
record BoundSchemaCodec<A>(Codec<A> codec, Schema<A> schema) implements SchemaCodec<A> {

    @Override
    public <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) {
        return codec.decode(ops, input);
    }

    @Override
    public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) {
        return codec.encode(input, ops, prefix);
    }
}
