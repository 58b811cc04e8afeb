// Stand-in for Minecraft's TrimPattern (intermediary class_8056): holds the JSON it was decoded from.
package net.minecraft;

import com.google.gson.JsonElement;
import com.mojang.serialization.Codec;

import net.minecraft.standin.RawJson;

/** TrimPattern, kept as the raw JSON it was read from; the stand-in does not model its contents. */
public class class_8056 extends RawJson {
    /** DIRECT_CODEC: decodes and encodes the raw JSON. */
    public static final Codec<class_8056> field_42014 = RawJson.codec(class_8056::new);

    public class_8056(JsonElement json) {
        super(json);
    }
}
