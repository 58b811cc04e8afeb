package net.mehvahdjukaar.nautilus.swing.widget;

import com.mojang.serialization.Codec;

import net.mehvahdjukaar.codecui.Schema;
import net.mehvahdjukaar.codecui.SchemaCodec;

/**
 * A factory for the {@link SwingWidget} that a {@link Schema.Custom} field
 * renders with in the Swing editor.
 */
@FunctionalInterface
public interface SwingWidgetDef<A> {

    /** Create the live widget for one {@code Custom} field instance. */
    SwingWidget create(final Schema.Custom<A> schema);

    /**
     * Bind this factory to {@code codec}, producing a {@link SchemaCodec} whose
     * schema is a {@link Schema.Custom} carrying this factory.
     */
    @SuppressWarnings({"unchecked", "rawtypes"}) // raw Schema.Custom construction
    default SchemaCodec<A> bind(final Codec<A> codec) {
        // Raw construction: the Custom schema carries this factory, so its widget type matches the
        // codec's A even though the compiler cannot check it.
        return SchemaCodec.of(codec, new Schema.Custom(this));
    }
}
