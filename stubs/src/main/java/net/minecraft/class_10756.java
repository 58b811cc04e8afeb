// Stand-in for Minecraft's ChickenVariant (intermediary class_10756): holds the JSON it was decoded from.
package net.minecraft;

import com.google.gson.JsonElement;
import com.mojang.serialization.Codec;

import net.minecraft.standin.RawJson;

/** ChickenVariant, kept as the raw JSON it was read from; the stand-in does not model its contents. */
public class class_10756 extends RawJson {
    /** DIRECT_CODEC: decodes and encodes the raw JSON. */
    public static final Codec<class_10756> field_56538 = RawJson.codec(class_10756::new);

    public class_10756(JsonElement json) {
        super(json);
    }
}
