// Stand-in for Minecraft's Biome (intermediary class_1959): holds the JSON it was decoded from.
package net.minecraft;

import com.google.gson.JsonElement;
import com.mojang.serialization.Codec;

import net.minecraft.standin.RawJson;

/** Biome, kept as the raw JSON it was read from; the stand-in does not model its contents. */
public class class_1959 extends RawJson {
    /** DIRECT_CODEC: decodes and encodes the raw JSON. */
    public static final Codec<class_1959> field_25819 = RawJson.codec(class_1959::new);

    public class_1959(JsonElement json) {
        super(json);
    }
}
