// Stand-in for Minecraft's ClientItem (item model definition) (intermediary class_10434): holds the JSON it was decoded from.
package net.minecraft;

import com.google.gson.JsonElement;
import com.mojang.serialization.Codec;

import net.minecraft.standin.RawJson;

/** ClientItem (item model definition), kept as the raw JSON it was read from; the stand-in does not model its contents. */
public class class_10434 extends RawJson {
    /** CODEC: decodes and encodes the raw JSON. */
    public static final Codec<class_10434> field_55327 = RawJson.codec(class_10434::new);

    public class_10434(JsonElement json) {
        super(json);
    }
}
