// Part of the CodecUI replacement (not CodecUI's code): reads a schema off a DataFixerUpper codec.
package net.mehvahdjukaar.codecui;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.DefaultedFieldCodec;
import com.mojang.serialization.codecs.EitherCodec;
import com.mojang.serialization.codecs.EitherMapCodec;
import com.mojang.serialization.codecs.FieldCodec;
import com.mojang.serialization.codecs.ListCodec;
import com.mojang.serialization.codecs.MapCodecCodec;
import com.mojang.serialization.codecs.OptionalFieldCodec;
import com.mojang.serialization.codecs.PrimitiveCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.mojang.serialization.codecs.RecordMapCodec;
import com.mojang.serialization.codecs.UnboundedMapCodec;
import com.mojang.serialization.codecs.XmapCodec;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_2960;

import org.jetbrains.annotations.Nullable;

/**
 * Builds a {@link Schema} from the structure that the DataFixerUpper replacement's codecs expose:
 * records (fields in order, optional ones with their defaults), lists, maps, either, xmap and
 * primitives. A codec met again while its own schema is being built becomes a {@link Schema.Ref}.
 */
final class SchemaInference {
    private final Map<Object, Schema.Ref<?>> inProgress = new IdentityHashMap<>();

    private SchemaInference() {
    }

    @SuppressWarnings("unchecked")
    static <A> Schema<A> infer(Codec<A> codec) {
        return (Schema<A>) new SchemaInference().codec(codec);
    }

    private Schema<?> codec(Codec<?> codec) {
        if (codec instanceof SchemaCodec<?> schemaCodec) return schemaCodec.schema();
        if (codec == class_2960.field_25139) return new Schema.ResourceId(null);
        Schema.Ref<?> pending = inProgress.get(codec);
        if (pending != null) return pending;
        Schema.Ref<?> ref = new Schema.Ref<>();
        inProgress.put(codec, ref);
        Schema<?> schema = switch (codec) {
            case PrimitiveCodec<?> p -> primitive(p.type());
            case ListCodec<?> l -> new Schema.ListOf<>(codec(l.element()), 0, Integer.MAX_VALUE);
            case UnboundedMapCodec<?, ?> m -> new Schema.MapOf<>(codec(m.keyCodec()), codec(m.elementCodec()));
            case EitherCodec<?, ?> e -> anyOf(null, codec(e.first()), null, codec(e.second()));
            case XmapCodec<?, ?> x -> codec(x.source());
            case MapCodecCodec<?> m -> map(m.mapCodec());
            default -> new Schema.Opaque<>();
        };
        inProgress.remove(codec);
        ref.bind(schema);
        return schema;
    }

    private static Schema<?> primitive(Class<?> type) {
        if (type == Boolean.class) return new Schema.Bool();
        if (type == Integer.class) return new Schema.IntRange(Integer.MIN_VALUE, Integer.MAX_VALUE);
        if (type == Long.class) return new Schema.LongRange(Long.MIN_VALUE, Long.MAX_VALUE);
        if (type == Float.class) return new Schema.FloatRange(-Float.MAX_VALUE, Float.MAX_VALUE);
        if (type == Double.class) return new Schema.DoubleRange(-Double.MAX_VALUE, Double.MAX_VALUE);
        return new Schema.Str(Integer.MAX_VALUE);
    }

    /** Labels default to the kind of each side. */
    private static Schema<?> anyOf(@Nullable String firstLabel, Schema<?> first, @Nullable String secondLabel, Schema<?> second) {
        return Schema.anyOf(Schema.option(firstLabel != null ? firstLabel : Schema.kindName(first), first),
                Schema.option(secondLabel != null ? secondLabel : Schema.kindName(second), second));
    }

    /** The schema of a whole JSON object read by {@code codec}. */
    private Schema<?> map(MapCodec<?> codec) {
        return switch (codec) {
            case EitherMapCodec<?, ?> e -> anyOf(keyName(e.first()), map(e.first()), keyName(e.second()), map(e.second()));
            default -> {
                List<Schema.Field<Object, ?>> fields = new ArrayList<>();
                addFields(codec, fields);
                yield new Schema.Record<>(Object.class, fields);
            }
        };
    }

    /** Adds the fields that {@code codec} reads; a group that is not a plain field is added inline. */
    private void addFields(MapCodec<?> codec, List<Schema.Field<Object, ?>> out) {
        switch (codec) {
            case RecordMapCodec<?> r -> {
                for (RecordCodecBuilder<?, ?> field : r.fields()) addFields(field.mapCodec(), out);
            }
            case FieldCodec<?> f -> out.add(field(f.name(), codec(f.elementCodec()), false, null, false));
            case OptionalFieldCodec<?> f -> out.add(field(f.name(), codec(f.elementCodec()), true, null, false));
            case DefaultedFieldCodec<?> f -> out.add(field(f.name(), codec(f.elementCodec()), true, f.defaultValue(), false));
            default -> out.add(field(keyName(codec), map(codec), false, null, true));
        }
    }

    @SuppressWarnings("unchecked")
    private static Schema.Field<Object, ?> field(String name, Schema<?> schema, boolean optional,
                                                 @Nullable Object defaultValue, boolean inline) {
        return new Schema.Field<>(name, (Schema<Object>) schema, optional, defaultValue, inline);
    }

    /** A name for a group of keys: its first key. */
    private static String keyName(MapCodec<?> codec) {
        return switch (codec) {
            case FieldCodec<?> f -> f.name();
            case OptionalFieldCodec<?> f -> f.name();
            case DefaultedFieldCodec<?> f -> f.name();
            case EitherMapCodec<?, ?> e -> keyName(e.first()) + "_or_" + keyName(e.second());
            case RecordMapCodec<?> r -> r.fields().isEmpty() ? "value" : keyName(r.fields().getFirst().mapCodec());
            default -> "value";
        };
    }
}
