// Stand-in for Minecraft's FrogVariant (intermediary class_7106): holds the JSON it was decoded from.
package net.minecraft;

import com.google.gson.JsonElement;
import com.mojang.serialization.Codec;

import net.minecraft.standin.RawJson;

/** FrogVariant, kept as the raw JSON it was read from; the stand-in does not model its contents. */
public class class_7106 extends RawJson {
    /** DIRECT_CODEC: decodes and encodes the raw JSON. */
    public static final Codec<class_7106> field_56276 = RawJson.codec(class_7106::new);

    public class_7106(JsonElement json) {
        super(json);
    }
}
