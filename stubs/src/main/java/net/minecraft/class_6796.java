// Stand-in for Minecraft's PlacedFeature (intermediary class_6796): holds the JSON it was decoded from.
package net.minecraft;

import com.google.gson.JsonElement;
import com.mojang.serialization.Codec;

import net.minecraft.standin.RawJson;

/** PlacedFeature, kept as the raw JSON it was read from; the stand-in does not model its contents. */
public class class_6796 extends RawJson {
    /** DIRECT_CODEC: decodes and encodes the raw JSON. */
    public static final Codec<class_6796> field_35729 = RawJson.codec(class_6796::new);

    public class_6796(JsonElement json) {
        super(json);
    }
}
