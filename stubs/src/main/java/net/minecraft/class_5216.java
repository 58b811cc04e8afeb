// Stand-in for Minecraft's NormalNoise (intermediary class_5216), written from the mod's calls.
package net.minecraft;

import com.google.gson.JsonElement;
import com.mojang.serialization.Codec;

import net.minecraft.standin.RawJson;

/** Noise; only its parameters type is used. */
public final class class_5216 {
    private class_5216() {
    }

    /** NormalNoise.NoiseParameters, kept as raw JSON. */
    public static final class class_5487 extends RawJson {
        /** DIRECT_CODEC. */
        public static final Codec<class_5487> field_35424 = RawJson.codec(class_5487::new);

        public class_5487(JsonElement json) {
            super(json);
        }
    }
}
