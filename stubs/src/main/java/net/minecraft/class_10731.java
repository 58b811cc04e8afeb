// Stand-in for Minecraft's CowVariant (intermediary class_10731): holds the JSON it was decoded from.
package net.minecraft;

import com.google.gson.JsonElement;
import com.mojang.serialization.Codec;

import net.minecraft.standin.RawJson;

/** CowVariant, kept as the raw JSON it was read from; the stand-in does not model its contents. */
public class class_10731 extends RawJson {
    /** DIRECT_CODEC: decodes and encodes the raw JSON. */
    public static final Codec<class_10731> field_56425 = RawJson.codec(class_10731::new);

    public class_10731(JsonElement json) {
        super(json);
    }
}
