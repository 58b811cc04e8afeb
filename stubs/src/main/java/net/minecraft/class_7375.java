// Stand-in for Minecraft's CatVariant (intermediary class_7375): holds the JSON it was decoded from.
package net.minecraft;

import com.google.gson.JsonElement;
import com.mojang.serialization.Codec;

import net.minecraft.standin.RawJson;

/** CatVariant, kept as the raw JSON it was read from; the stand-in does not model its contents. */
public class class_7375 extends RawJson {
    /** DIRECT_CODEC: decodes and encodes the raw JSON. */
    public static final Codec<class_7375> field_56257 = RawJson.codec(class_7375::new);

    public class_7375(JsonElement json) {
        super(json);
    }
}
