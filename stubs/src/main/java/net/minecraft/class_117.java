// Stand-in for Minecraft's LootItemFunction (intermediary class_117): holds the JSON it was decoded from.
package net.minecraft;

import com.google.gson.JsonElement;

import net.minecraft.standin.RawJson;

/** LootItemFunction, kept as the raw JSON it was read from; the stand-in does not model its contents. */
public class class_117 extends RawJson {
    public class_117(JsonElement json) {
        super(json);
    }
}
