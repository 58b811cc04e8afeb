// Stand-in for Minecraft's Structure (intermediary class_3195): holds the JSON it was decoded from.
package net.minecraft;

import com.google.gson.JsonElement;
import com.mojang.serialization.Codec;

import net.minecraft.standin.RawJson;

/** Structure, kept as the raw JSON it was read from; the stand-in does not model its contents. */
public class class_3195 extends RawJson {
    /** DIRECT_CODEC: decodes and encodes the raw JSON. */
    public static final Codec<class_3195> field_37744 = RawJson.codec(class_3195::new);

    public class_3195(JsonElement json) {
        super(json);
    }
}
