// Stand-in for Minecraft's StructureProcessorList (intermediary class_5497): holds the JSON it was decoded from.
package net.minecraft;

import com.google.gson.JsonElement;

import net.minecraft.standin.RawJson;

/** StructureProcessorList, kept as the raw JSON it was read from; the stand-in does not model its contents. */
public class class_5497 extends RawJson {
    public class_5497(JsonElement json) {
        super(json);
    }
}
