package net.mehvahdjukaar.nautilus.vanilla_impl;

import java.util.List;

import net.mehvahdjukaar.codecui.Schema;
import net.mehvahdjukaar.codecui.SchemaCodec;
import net.minecraft.class_2378;
import net.minecraft.class_5321;
import net.minecraft.class_7475;

/**
 * Schema for tag files. A tag JSON is
 * {@code {"replace": bool, "values": [...]}} where each value is an entry id,
 * a tag, or an {@code {"id": x, "required": b}} object. The forms compose via
 * {@link Schema.AnyOf}, so the editor renders the per-entry combo.
 */
public final class TagCodecs {

    /**
     * Unchecked cast that changes only the static type, so differently typed schemas can be
     * combined as Schema<Object>.
     */
    @SuppressWarnings("unchecked")
    private static <T> Schema<T> cast(Schema<?> s) {
        return (Schema<T>) s;
    }

    /** Tag-file codec with its schema for the registry {@code registryKey}. */
    public static SchemaCodec<class_7475> forRegistry(class_5321<? extends class_2378<?>> registryKey) {
        Schema<Object> id = cast(new Schema.ResourceId(registryKey));
        Schema<Object> tag = cast(new Schema.TagId(registryKey));
        // Used for the object form's "id" field, which may hold either an entry id or a tag.
        Schema<Object> idOrTag = cast(Schema.anyOf(
                Schema.option("id", id),
                Schema.option("tag", tag)));

        // one item in a "values" list: an id, a tag, or an object
        Schema<Object> objectForm = cast(new Schema.Record<>(Object.class, List.of(
                new Schema.Field<>("id", idOrTag, false, null),
                new Schema.Field<>("required", new Schema.Bool(), true, Boolean.TRUE))));
        Schema<Object> item = cast(Schema.anyOf(
                Schema.option("id", id),
                Schema.option("tag", tag),
                Schema.option("object", objectForm)));

        // No length bound: an empty "values" list is allowed.
        Schema<List<Object>> values = new Schema.ListOf<>(item, 0, Integer.MAX_VALUE);
        Schema<class_7475> schema = cast(new Schema.Record<>(class_7475.class, List.of(
                new Schema.Field<>("replace", new Schema.Bool(), true, Boolean.FALSE),
                new Schema.Field<>("values", values, false, null))));

        // Decoding and encoding go through class_7475.field_39269; the schema only shapes the
        // editor.
        return SchemaCodec.of(class_7475.field_39269, schema);
    }
}
