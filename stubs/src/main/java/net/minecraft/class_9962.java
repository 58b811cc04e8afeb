// Stand-in for Minecraft's PostChainConfig (intermediary class_9962): holds the JSON it was decoded from.
package net.minecraft;

import com.google.gson.JsonElement;
import com.mojang.serialization.Codec;

import net.minecraft.standin.RawJson;

/** PostChainConfig, kept as the raw JSON it was read from; the stand-in does not model its contents. */
public class class_9962 extends RawJson {
    /** CODEC: decodes and encodes the raw JSON. */
    public static final Codec<class_9962> field_53111 = RawJson.codec(class_9962::new);

    public class_9962(JsonElement json) {
        super(json);
    }
}
