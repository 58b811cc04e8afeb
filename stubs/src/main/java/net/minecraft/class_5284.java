// Stand-in for Minecraft's NoiseGeneratorSettings (intermediary class_5284): holds the JSON it was decoded from.
package net.minecraft;

import com.google.gson.JsonElement;
import com.mojang.serialization.Codec;

import net.minecraft.standin.RawJson;

/** NoiseGeneratorSettings, kept as the raw JSON it was read from; the stand-in does not model its contents. */
public class class_5284 extends RawJson {
    /** DIRECT_CODEC: decodes and encodes the raw JSON. */
    public static final Codec<class_5284> field_24780 = RawJson.codec(class_5284::new);

    public class_5284(JsonElement json) {
        super(json);
    }
}
