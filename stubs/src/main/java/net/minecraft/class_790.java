// Stand-in for Minecraft's BlockModelDefinition (blockstates file) (intermediary class_790): holds the JSON it was decoded from.
package net.minecraft;

import com.google.gson.JsonElement;
import com.mojang.serialization.Codec;

import net.minecraft.standin.RawJson;

/** BlockModelDefinition (blockstates file), kept as the raw JSON it was read from; the stand-in does not model its contents. */
public class class_790 extends RawJson {
    /** CODEC: decodes and encodes the raw JSON. */
    public static final Codec<class_790> field_56928 = RawJson.codec(class_790::new);

    public class_790(JsonElement json) {
        super(json);
    }
}
