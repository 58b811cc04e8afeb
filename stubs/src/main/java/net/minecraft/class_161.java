// Stand-in for Minecraft's Advancement (intermediary class_161): holds the JSON it was decoded from.
package net.minecraft;

import com.google.gson.JsonElement;
import com.mojang.serialization.Codec;

import net.minecraft.standin.RawJson;

/** Advancement, kept as the raw JSON it was read from; the stand-in does not model its contents. */
public class class_161 extends RawJson {
    /** CODEC: decodes and encodes the raw JSON. */
    public static final Codec<class_161> field_47179 = RawJson.codec(class_161::new);

    public class_161(JsonElement json) {
        super(json);
    }
}
