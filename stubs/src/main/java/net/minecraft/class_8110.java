// Stand-in for Minecraft's DamageType (intermediary class_8110): holds the JSON it was decoded from.
package net.minecraft;

import com.google.gson.JsonElement;
import com.mojang.serialization.Codec;

import net.minecraft.standin.RawJson;

/** DamageType, kept as the raw JSON it was read from; the stand-in does not model its contents. */
public class class_8110 extends RawJson {
    /** DIRECT_CODEC: decodes and encodes the raw JSON. */
    public static final Codec<class_8110> field_42318 = RawJson.codec(class_8110::new);

    public class_8110(JsonElement json) {
        super(json);
    }
}
