// Stand-in for Minecraft's TrimMaterial (intermediary class_8054): holds the JSON it was decoded from.
package net.minecraft;

import com.google.gson.JsonElement;
import com.mojang.serialization.Codec;

import net.minecraft.standin.RawJson;

/** TrimMaterial, kept as the raw JSON it was read from; the stand-in does not model its contents. */
public class class_8054 extends RawJson {
    /** DIRECT_CODEC: decodes and encodes the raw JSON. */
    public static final Codec<class_8054> field_42002 = RawJson.codec(class_8054::new);

    public class_8054(JsonElement json) {
        super(json);
    }
}
