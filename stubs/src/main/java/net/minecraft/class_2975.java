// Stand-in for Minecraft's ConfiguredFeature (intermediary class_2975): holds the JSON it was decoded from.
package net.minecraft;

import com.google.gson.JsonElement;
import com.mojang.serialization.Codec;

import net.minecraft.standin.RawJson;

/** ConfiguredFeature, kept as the raw JSON it was read from; the stand-in does not model its contents. */
public class class_2975 extends RawJson {
    /** DIRECT_CODEC: decodes and encodes the raw JSON. */
    public static final Codec<class_2975> field_25833 = RawJson.codec(class_2975::new);

    public class_2975(JsonElement json) {
        super(json);
    }
}
