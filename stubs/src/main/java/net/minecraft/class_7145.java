// Stand-in for Minecraft's WorldPreset (intermediary class_7145): holds the JSON it was decoded from.
package net.minecraft;

import com.google.gson.JsonElement;
import com.mojang.serialization.Codec;

import net.minecraft.standin.RawJson;

/** WorldPreset, kept as the raw JSON it was read from; the stand-in does not model its contents. */
public class class_7145 extends RawJson {
    /** DIRECT_CODEC: decodes and encodes the raw JSON. */
    public static final Codec<class_7145> field_37725 = RawJson.codec(class_7145::new);

    public class_7145(JsonElement json) {
        super(json);
    }
}
