// Stand-in for Minecraft's ConfiguredWorldCarver (intermediary class_2922): holds the JSON it was decoded from.
package net.minecraft;

import com.google.gson.JsonElement;
import com.mojang.serialization.Codec;

import net.minecraft.standin.RawJson;

/** ConfiguredWorldCarver, kept as the raw JSON it was read from; the stand-in does not model its contents. */
public class class_2922 extends RawJson {
    /** DIRECT_CODEC: decodes and encodes the raw JSON. */
    public static final Codec<class_2922> field_25832 = RawJson.codec(class_2922::new);

    public class_2922(JsonElement json) {
        super(json);
    }
}
