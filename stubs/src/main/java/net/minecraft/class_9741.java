// Stand-in for Minecraft's EnchantmentProvider (intermediary class_9741): holds the JSON it was decoded from.
package net.minecraft;

import com.google.gson.JsonElement;
import com.mojang.serialization.Codec;

import net.minecraft.standin.RawJson;

/** EnchantmentProvider, kept as the raw JSON it was read from; the stand-in does not model its contents. */
public class class_9741 extends RawJson {
    /** DIRECT_CODEC: decodes and encodes the raw JSON. */
    public static final Codec<class_9741> field_51731 = RawJson.codec(class_9741::new);

    public class_9741(JsonElement json) {
        super(json);
    }
}
