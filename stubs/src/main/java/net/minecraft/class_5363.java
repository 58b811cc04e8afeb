// Stand-in for Minecraft's LevelStem (dimension) (intermediary class_5363): holds the JSON it was decoded from.
package net.minecraft;

import com.google.gson.JsonElement;
import com.mojang.serialization.Codec;

import net.minecraft.standin.RawJson;

/** LevelStem (dimension), kept as the raw JSON it was read from; the stand-in does not model its contents. */
public class class_5363 extends RawJson {
    /** CODEC: decodes and encodes the raw JSON. */
    public static final Codec<class_5363> field_25411 = RawJson.codec(class_5363::new);

    public class_5363(JsonElement json) {
        super(json);
    }
}
