// Stand-in for Minecraft's WolfSoundVariant (intermediary class_10823): holds the JSON it was decoded from.
package net.minecraft;

import com.google.gson.JsonElement;
import com.mojang.serialization.Codec;

import net.minecraft.standin.RawJson;

/** WolfSoundVariant, kept as the raw JSON it was read from; the stand-in does not model its contents. */
public class class_10823 extends RawJson {
    /** DIRECT_CODEC: decodes and encodes the raw JSON. */
    public static final Codec<class_10823> field_57076 = RawJson.codec(class_10823::new);

    public class_10823(JsonElement json) {
        super(json);
    }
}
