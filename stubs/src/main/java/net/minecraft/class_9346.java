// Stand-in for Minecraft's WolfVariant (intermediary class_9346): holds the JSON it was decoded from.
package net.minecraft;

import com.google.gson.JsonElement;
import com.mojang.serialization.Codec;

import net.minecraft.standin.RawJson;

/** WolfVariant, kept as the raw JSON it was read from; the stand-in does not model its contents. */
public class class_9346 extends RawJson {
    /** DIRECT_CODEC: decodes and encodes the raw JSON. */
    public static final Codec<class_9346> field_49724 = RawJson.codec(class_9346::new);

    public class_9346(JsonElement json) {
        super(json);
    }
}
