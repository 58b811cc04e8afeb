/*
 * Verifies that NautilusStudioApi.register turns a plain record codec into a CodecEntry whose
 * schema is a Schema.Record with the fields read from that codec. The test takes getLast() of
 * registeredEntries(), the newest registration, and compares its group, label and container
 * directory as one list.
 */
package net.mehvahdjukaar.nautilus;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

import net.mehvahdjukaar.codecui.Schema;
import net.mehvahdjukaar.nautilus.workbench.CodecEntry;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

/** Another mod registers a plain codec, and the concept lists with a form read from it. */
class NautilusStudioApiTest {

    record Widget(String name, int size) {
        /**
         * size is an optional field with default 1, yet it is still expected as a schema field,
         * listed after name in declaration order.
         */
        static final Codec<Widget> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.STRING.fieldOf("name").forGetter(Widget::name),
                Codec.INT.optionalFieldOf("size", 1).forGetter(Widget::size)).apply(i, Widget::new));
    }

    @Test
    void aRegisteredCodecBecomesAConceptWithItsFields() {
        NautilusStudioApi.register("MyMod", "Widget", Widget.CODEC, SchemaEditor.Side.SERVER_DATA, "mymod_widgets");
        CodecEntry entry = NautilusStudioApi.registeredEntries().getLast();
        assertEquals(List.of("MyMod", "Widget", "mymod_widgets"), List.of(entry.group(), entry.label(), entry.containerDir()));
        // Each field is cast to Schema.Field so its name can be read; any other element type would
        // fail the cast.
        assertEquals(List.of("name", "size"), assertInstanceOf(Schema.Record.class, entry.codec().schema()).fields()
                .stream().map(f -> ((Schema.Field<?, ?>) f).name()).toList());
    }
}
