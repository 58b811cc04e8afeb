// Stand-in for Minecraft's StructureSet (intermediary class_7059): holds the JSON it was decoded from.
package net.minecraft;

import com.google.gson.JsonElement;
import com.mojang.serialization.Codec;

import net.minecraft.standin.RawJson;

/** StructureSet, kept as the raw JSON it was read from; the stand-in does not model its contents. */
public class class_7059 extends RawJson {
    /** DIRECT_CODEC: decodes and encodes the raw JSON. */
    public static final Codec<class_7059> field_37195 = RawJson.codec(class_7059::new);

    public class_7059(JsonElement json) {
        super(json);
    }
}
