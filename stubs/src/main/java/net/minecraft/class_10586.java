// Stand-in for Minecraft's PigVariant (intermediary class_10586): holds the JSON it was decoded from.
package net.minecraft;

import com.google.gson.JsonElement;
import com.mojang.serialization.Codec;

import net.minecraft.standin.RawJson;

/** PigVariant, kept as the raw JSON it was read from; the stand-in does not model its contents. */
public class class_10586 extends RawJson {
    /** DIRECT_CODEC: decodes and encodes the raw JSON. */
    public static final Codec<class_10586> field_55680 = RawJson.codec(class_10586::new);

    public class_10586(JsonElement json) {
        super(json);
    }
}
