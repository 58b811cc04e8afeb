// Stand-in for Minecraft's FlatLevelGeneratorPreset (intermediary class_7142): holds the JSON it was decoded from.
package net.minecraft;

import com.google.gson.JsonElement;
import com.mojang.serialization.Codec;

import net.minecraft.standin.RawJson;

/** FlatLevelGeneratorPreset, kept as the raw JSON it was read from; the stand-in does not model its contents. */
public class class_7142 extends RawJson {
    /** DIRECT_CODEC: decodes and encodes the raw JSON. */
    public static final Codec<class_7142> field_37711 = RawJson.codec(class_7142::new);

    public class_7142(JsonElement json) {
        super(json);
    }
}
