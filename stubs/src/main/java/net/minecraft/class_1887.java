// Stand-in for Minecraft's Enchantment (intermediary class_1887): holds the JSON it was decoded from.
package net.minecraft;

import com.google.gson.JsonElement;
import com.mojang.serialization.Codec;

import net.minecraft.standin.RawJson;

/** Enchantment, kept as the raw JSON it was read from; the stand-in does not model its contents. */
public class class_1887 extends RawJson {
    /** DIRECT_CODEC: decodes and encodes the raw JSON. */
    public static final Codec<class_1887> field_51643 = RawJson.codec(class_1887::new);

    public class_1887(JsonElement json) {
        super(json);
    }
}
