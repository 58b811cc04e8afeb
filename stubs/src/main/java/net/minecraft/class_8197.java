// Stand-in for Minecraft's MultiNoiseBiomeSourceParameterList (intermediary class_8197): holds the JSON it was decoded from.
package net.minecraft;

import com.google.gson.JsonElement;
import com.mojang.serialization.Codec;

import net.minecraft.standin.RawJson;

/** MultiNoiseBiomeSourceParameterList, kept as the raw JSON it was read from; the stand-in does not model its contents. */
public class class_8197 extends RawJson {
    /** DIRECT_CODEC: decodes and encodes the raw JSON. */
    public static final Codec<class_8197> field_42986 = RawJson.codec(class_8197::new);

    public class_8197(JsonElement json) {
        super(json);
    }
}
