// Replacement for CodecUI's SchemaCodecs, written from Nautilus Studio's calls (not CodecUI's code).
package net.mehvahdjukaar.codecui;

import java.util.List;

import net.minecraft.class_2378;
import net.minecraft.class_5321;
import net.minecraft.class_7475;

/** Ready-made schema codecs, and how schemas are obtained in this run. */
public final class SchemaCodecs {

    /** How {@link SchemaCodec#wrap} gets its schemas. */
    public enum Inference {
        /** Read from the structure that the codecs of the DataFixerUpper replacement expose (no reflection). */
        STRUCTURE,
        /** By reflecting on codec internals; this replacement never does. */
        REFLECTION
    }

    private SchemaCodecs() {
    }

    public static Inference inferenceMode() {
        return Inference.STRUCTURE;
    }

    /**
     * The codec of a tag file of {@code registry}: {@code replace} (optional, default false) and
     * {@code values}, each an id, a {@code #tag} or an {@code {id, required}} object.
     */
    public static SchemaCodec<class_7475> tagFile(class_5321<? extends class_2378<?>> registry) {
        Schema<Object> ids = cast(new Schema.ResourceId(registry));
        Schema<Object> tags = cast(new Schema.TagId(registry));
        Schema<Object> idOrTag = Schema.anyOf(Schema.option("id", ids), Schema.option("tag", tags));
        Schema<Object> object = new Schema.Record<>(Object.class, List.of(
                new Schema.Field<Object, Object>("id", idOrTag, false, null),
                new Schema.Field<Object, Boolean>("required", new Schema.Bool(), true, true)));
        Schema<Object> entry = Schema.anyOf(Schema.option("id", ids), Schema.option("tag", tags),
                Schema.option("object", object));
        Schema<class_7475> schema = new Schema.Record<>(class_7475.class, List.of(
                new Schema.Field<class_7475, Boolean>("replace", new Schema.Bool(), true, false),
                new Schema.Field<class_7475, List<Object>>("values", new Schema.ListOf<>(entry, 0, Integer.MAX_VALUE), false, null)));
        return SchemaCodec.of(class_7475.field_39269, schema);
    }

    @SuppressWarnings("unchecked")
    private static <A> Schema<A> cast(Schema<?> schema) {
        return (Schema<A>) schema;
    }
}
