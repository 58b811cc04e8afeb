// Stand-in for Minecraft's BannerPattern (intermediary class_2582): holds the JSON it was decoded from.
package net.minecraft;

import com.google.gson.JsonElement;
import com.mojang.serialization.Codec;

import net.minecraft.standin.RawJson;

/** BannerPattern, kept as the raw JSON it was read from; the stand-in does not model its contents. */
public class class_2582 extends RawJson {
    /** DIRECT_CODEC: decodes and encodes the raw JSON. */
    public static final Codec<class_2582> field_49757 = RawJson.codec(class_2582::new);

    /** assetId: the {@code asset_id} the JSON names, or null. */
    public class_2960 comp_2456() {
        // Minecraft's codec requires asset_id, so its accessor never gives null.
        return stringMember("asset_id").map(class_2960::method_12829).orElse(null);
    }

    public class_2582(JsonElement json) {
        super(json);
    }
}
