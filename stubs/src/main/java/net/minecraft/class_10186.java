// Stand-in for Minecraft's EquipmentClientInfo (intermediary class_10186): holds the JSON it was decoded from.
package net.minecraft;

import com.google.gson.JsonElement;
import com.mojang.serialization.Codec;

import net.minecraft.standin.RawJson;

/** EquipmentClientInfo, kept as the raw JSON it was read from; the stand-in does not model its contents. */
public class class_10186 extends RawJson {
    /** CODEC: decodes and encodes the raw JSON. */
    public static final Codec<class_10186> field_54120 = RawJson.codec(class_10186::new);

    public class_10186(JsonElement json) {
        super(json);
    }
}
