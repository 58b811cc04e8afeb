// Stand-in for Minecraft's LootItemCondition (intermediary class_5341): holds the JSON it was decoded from.
package net.minecraft;

import com.google.gson.JsonElement;
import com.mojang.serialization.Codec;

import net.minecraft.standin.RawJson;

/** LootItemCondition, kept as the raw JSON it was read from; the stand-in does not model its contents. */
public class class_5341 extends RawJson {
    /** DIRECT_CODEC: decodes and encodes the raw JSON. */
    public static final Codec<class_5341> field_51809 = RawJson.codec(class_5341::new);

    public class_5341(JsonElement json) {
        super(json);
    }
}
