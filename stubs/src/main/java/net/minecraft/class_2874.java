// Stand-in for Minecraft's DimensionType (intermediary class_2874): holds the JSON it was decoded from.
package net.minecraft;

import com.google.gson.JsonElement;
import com.mojang.serialization.Codec;

import net.minecraft.standin.RawJson;

/** DimensionType, kept as the raw JSON it was read from; the stand-in does not model its contents. */
public class class_2874 extends RawJson {
    /** DIRECT_CODEC: decodes and encodes the raw JSON. */
    public static final Codec<class_2874> field_24757 = RawJson.codec(class_2874::new);

    public class_2874(JsonElement json) {
        super(json);
    }
}
