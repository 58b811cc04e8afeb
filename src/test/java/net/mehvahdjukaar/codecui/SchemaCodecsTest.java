package net.mehvahdjukaar.codecui;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_7475;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

class SchemaCodecsTest {

    private static final SchemaCodec<class_7475> TAGS =
            SchemaCodecs.tagFile(class_5321.method_29180(class_2960.method_60656("item")));

    private static JsonElement roundTrip(String json) {
        class_7475 file = TAGS.parse(JsonOps.INSTANCE, JsonParser.parseString(json)).getOrThrow();
        return TAGS.encodeStart(JsonOps.INSTANCE, file).getOrThrow();
    }

    @Test
    void tagFileDecodesAndEncodesIdsTagsAndObjects() {
        String json = "{\"values\":[\"minecraft:stone\",\"#minecraft:logs\","
                + "{\"id\":\"minecraft:dirt\",\"required\":false},{\"id\":\"#c:ores\",\"required\":false}]}";
        assertEquals(JsonParser.parseString(json), roundTrip(json));
        // replace defaults to false and is left out while false.
        assertEquals(JsonParser.parseString(json), roundTrip("{\"replace\":false," + json.substring(1)));
        String replacing = "{\"replace\":true,\"values\":[\"minecraft:stone\"]}";
        assertEquals(JsonParser.parseString(replacing), roundTrip(replacing));

        assertTrue(TAGS.parse(JsonOps.INSTANCE, JsonParser.parseString("{\"values\":[5]}")).error().isPresent());
        assertTrue(TAGS.parse(JsonOps.INSTANCE, JsonParser.parseString("{\"replace\":true}")).error().isPresent());

        // The form seeds replace with the same default.
        Schema.Record<?> record = assertInstanceOf(Schema.Record.class, TAGS.schema());
        Schema.Field<?, ?> replace = record.fields().get(0);
        assertEquals("replace", replace.name());
        assertTrue(replace.optional());
        assertEquals(false, replace.defaultValue());
    }
}
