/*
 * Checks that ReflectiveCodecs turns a spec naming a class and its static codec field into a codec
 * entry carrying the spec's side and folder, and that a class which cannot be found gives null.
 */
package net.mehvahdjukaar.nautilus.workbench;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.mehvahdjukaar.codecui.Schema;
import net.mehvahdjukaar.nautilus.SchemaEditor;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;

class ReflectiveCodecsTest {

    /**
     * A record codec with a required name and an optional size that defaults to 1, so the derived
     * schema has two fields.
     */
    record Widget(String name, int size) {
        static final Codec<Widget> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.STRING.fieldOf("name").forGetter(Widget::name),
                Codec.INT.optionalFieldOf("size", 1).forGetter(Widget::size)).apply(i, Widget::new));
    }

    @Test
    void aSpecNamingAStaticCodecFieldBecomesAnEntryAndAMissingClassNone() {
        CodecEntry entry = ReflectiveCodecs.toEntry(new CustomCodecSpec(Widget.class.getName(), "CODEC",
                SchemaEditor.Side.SERVER_DATA, "mymod/widgets", null));
        assertEquals(ReflectiveCodecs.GROUP, entry.group());
        assertEquals("mymod/widgets", entry.containerDir());
        assertEquals(SchemaEditor.Side.SERVER_DATA, entry.side());
        // Both fields show up in the record schema, the optional one included.
        assertEquals(2, assertInstanceOf(Schema.Record.class, entry.codec().schema()).fields().size());

        // The class does not resolve, so toEntry returns null rather than throwing.
        assertNull(ReflectiveCodecs.toEntry(new CustomCodecSpec("com.example.Missing", "CODEC",
                SchemaEditor.Side.SERVER_DATA, "x", "X")));
    }
}
