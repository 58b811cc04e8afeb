// Stand-in for Minecraft's ChatType (intermediary class_2556): holds the JSON it was decoded from.
package net.minecraft;

import com.google.gson.JsonElement;
import com.mojang.serialization.Codec;

import net.minecraft.standin.RawJson;

/** ChatType, kept as the raw JSON it was read from; the stand-in does not model its contents. */
public class class_2556 extends RawJson {
    /** DIRECT_CODEC: decodes and encodes the raw JSON. */
    public static final Codec<class_2556> field_39227 = RawJson.codec(class_2556::new);

    public class_2556(JsonElement json) {
        super(json);
    }
}
