// Stand-in for Minecraft's Instrument (intermediary class_7444): holds the JSON it was decoded from.
package net.minecraft;

import com.google.gson.JsonElement;
import com.mojang.serialization.Codec;

import net.minecraft.standin.RawJson;

/** Instrument, kept as the raw JSON it was read from; the stand-in does not model its contents. */
public class class_7444 extends RawJson {
    /** DIRECT_CODEC: decodes and encodes the raw JSON. */
    public static final Codec<class_7444> field_49260 = RawJson.codec(class_7444::new);

    /** useDuration. */
    public float comp_773() {
        // A missing field gives 0; Minecraft's codec rejects it.
        return (float) numberMember("use_duration", 0);
    }

    /** range. */
    public float comp_774() {
        return (float) numberMember("range", 0);
    }

    public class_7444(JsonElement json) {
        super(json);
    }
}
