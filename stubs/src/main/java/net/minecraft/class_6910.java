// Stand-in for Minecraft's DensityFunction (intermediary class_6910): holds the JSON it was decoded from.
package net.minecraft;

import com.google.gson.JsonElement;
import com.mojang.serialization.Codec;

import net.minecraft.standin.RawJson;

/** DensityFunction, kept as the raw JSON it was read from; the stand-in does not model its contents. */
public class class_6910 extends RawJson {
    /** DIRECT_CODEC: decodes and encodes the raw JSON. */
    public static final Codec<class_6910> field_37057 = RawJson.codec(class_6910::new);

    public class_6910(JsonElement json) {
        super(json);
    }
}
