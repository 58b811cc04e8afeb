// Stand-in for Minecraft's WaypointStyleAsset (intermediary class_11326): holds the JSON it was decoded from.
package net.minecraft;

import com.google.gson.JsonElement;
import com.mojang.serialization.Codec;

import net.minecraft.standin.RawJson;

/** WaypointStyleAsset, kept as the raw JSON it was read from; the stand-in does not model its contents. */
public class class_11326 extends RawJson {
    /** CODEC: decodes and encodes the raw JSON. */
    public static final Codec<class_11326> field_60323 = RawJson.codec(class_11326::new);

    public class_11326(JsonElement json) {
        super(json);
    }
}
