// Stand-in for Minecraft's SpriteSource (intermediary class_7948): holds the JSON it was decoded from.
package net.minecraft;

import com.google.gson.JsonElement;

import net.minecraft.standin.RawJson;

/** SpriteSource, kept as the raw JSON it was read from; the stand-in does not model its contents. */
public class class_7948 extends RawJson {
    public class_7948(JsonElement json) {
        super(json);
    }
}
