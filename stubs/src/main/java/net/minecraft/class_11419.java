// Stand-in for Minecraft's Dialog (intermediary class_11419): holds the JSON it was decoded from.
package net.minecraft;

import com.google.gson.JsonElement;
import com.mojang.serialization.Codec;

import net.minecraft.standin.RawJson;

/** Dialog, kept as the raw JSON it was read from; the stand-in does not model its contents. */
public class class_11419 extends RawJson {
    /** DIRECT_CODEC: decodes and encodes the raw JSON. */
    public static final Codec<class_11419> field_60620 = RawJson.codec(class_11419::new);

    public class_11419(JsonElement json) {
        super(json);
    }
}
