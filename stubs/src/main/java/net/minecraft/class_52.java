// Stand-in for Minecraft's LootTable (intermediary class_52): holds the JSON it was decoded from.
package net.minecraft;

import com.google.gson.JsonElement;
import com.mojang.serialization.Codec;

import java.util.List;

import net.minecraft.standin.RawJson;

/** LootTable, kept as the raw JSON it was read from; the stand-in does not model its contents. */
public class class_52 extends RawJson {
    /** DIRECT_CODEC: decodes and encodes the raw JSON. */
    public static final Codec<class_52> field_50021 = RawJson.codec(class_52::new);

    /** getRandomItems: the stand-in rolls no loot, so always empty. */
    public List<class_1799> method_51878(class_8567 params) {
        return List.of();
    }

    public class_52(JsonElement json) {
        super(json);
    }
}
