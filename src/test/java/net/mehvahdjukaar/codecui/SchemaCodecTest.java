package net.mehvahdjukaar.codecui;

import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Optional;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class SchemaCodecTest {

    record Sound(String name, float volume, Optional<String> subtitle) {
        static final Codec<Sound> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.STRING.fieldOf("name").forGetter(Sound::name),
                Codec.FLOAT.optionalFieldOf("volume", 1f).forGetter(Sound::volume),
                Codec.STRING.optionalFieldOf("subtitle").forGetter(Sound::subtitle)
        ).apply(i, Sound::new));
    }

    @Test
    void wrapListsRecordFieldsInOrderWithOptionalDefaults() {
        SchemaCodec<Sound> codec = SchemaCodec.wrap(Sound.CODEC);

        Schema.Record<?> record = assertInstanceOf(Schema.Record.class, codec.schema());
        List<? extends Schema.Field<?, ?>> fields = record.fields();
        assertEquals(List.of("name", "volume", "subtitle"), fields.stream().map(Schema.Field::name).toList());

        assertFalse(fields.get(0).optional());
        assertInstanceOf(Schema.Str.class, fields.get(0).schema());
        assertTrue(fields.get(1).optional());
        assertEquals(1f, fields.get(1).defaultValue());
        assertInstanceOf(Schema.FloatRange.class, fields.get(1).schema());
        assertTrue(fields.get(2).optional());
        assertNull(fields.get(2).defaultValue());
        assertTrue(fields.stream().noneMatch(Schema.Field::inline));

        // The wrapped codec still reads and writes; fields at their default are left out.
        Sound sound = codec.parse(JsonOps.INSTANCE, JsonParser.parseString("{\"name\":\"a\",\"volume\":1}")).getOrThrow();
        assertEquals(new Sound("a", 1f, Optional.empty()), sound);
        assertEquals(JsonParser.parseString("{\"name\":\"a\"}"), codec.encodeStart(JsonOps.INSTANCE, sound).getOrThrow());
    }
}
