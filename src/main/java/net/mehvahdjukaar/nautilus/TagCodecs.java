/*
 * Builds a SchemaCodec that describes tag files for one registry. The file is a record with a
 * "replace" flag and a "values" list. Each list entry is a registry id, a tag id, or an "object"
 * that wraps an id-or-tag with a "required" flag. The private cast helper treats each sub-schema
 * as Schema<Object>, so schemas of different element types can be put together under anyOf and
 * Record.
 */
package net.mehvahdjukaar.nautilus;

import java.util.List;

import net.mehvahdjukaar.codecui.Schema;
import net.mehvahdjukaar.codecui.SchemaCodec;
import net.minecraft.class_2378;
import net.minecraft.class_5321;
import net.minecraft.class_7475;

public final class TagCodecs {

    private TagCodecs() {
    }

    // Hand-built schema for tag files. Values are {id: ...}, {tag: ...} or {object: {id, required}}.
    public static SchemaCodec<class_7475> forRegistry(class_5321<? extends class_2378<?>> registryKey) {
        Schema<Object> identifiers = cast(new Schema.ResourceId(registryKey));
        Schema<Object> tags = cast(new Schema.TagId(registryKey));
        Schema<Object> idOrTag = cast(Schema.anyOf(
                Schema.option("id", identifiers),
                Schema.option("tag", tags)));
        Schema<Object> objectEntry = new Schema.Record<>(Object.class, List.of(
                new Schema.Field<Object, Object>("id", idOrTag, false, null),
                new Schema.Field<Object, Boolean>("required", new Schema.Bool(), true, true)));
        Schema<Object> tagEntry = cast(Schema.anyOf(
                Schema.option("id", identifiers),
                Schema.option("tag", tags),
                Schema.option("object", objectEntry)));
        // The bounds accept any length, including an empty values list.
        Schema<List<Object>> values = new Schema.ListOf<>(tagEntry, 0, Integer.MAX_VALUE);
        Schema<class_7475> schema = cast(new Schema.Record<>(class_7475.class, List.of(
                new Schema.Field<class_7475, Boolean>("replace", new Schema.Bool(), true, false),
                new Schema.Field<class_7475, List<Object>>("values", values, false, null))));
        // Pairs the hand-built schema with the existing class_7475.field_39269 codec.
        return SchemaCodec.of(class_7475.field_39269, schema);
    }

    /**
     * The cast has no runtime check because of generic erasure, so callers must make sure the
     * schema really produces A.
     */
    @SuppressWarnings("unchecked")
    private static <A> Schema<A> cast(Schema<?> schema) {
        return (Schema<A>) schema;
    }
}
