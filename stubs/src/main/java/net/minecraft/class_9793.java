// Stand-in for Minecraft's JukeboxSong (intermediary class_9793): holds the JSON it was decoded from.
package net.minecraft;

import com.google.gson.JsonElement;
import com.mojang.serialization.Codec;

import net.minecraft.standin.RawJson;

/** JukeboxSong, kept as the raw JSON it was read from; the stand-in does not model its contents. */
public class class_9793 extends RawJson {
    /** DIRECT_CODEC: decodes and encodes the raw JSON. */
    public static final Codec<class_9793> field_52027 = RawJson.codec(class_9793::new);

    /** description: the {@code description} text (a plain string, or the {@code text}/{@code translate} of an object). */
    public class_2561 comp_2836() {
        return textMember("description");
    }

    /** lengthInSeconds. */
    public float comp_2837() {
        return (float) numberMember("length_in_seconds", 0);
    }

    /** comparatorOutput. */
    public int comp_2838() {
        return (int) numberMember("comparator_output", 0);
    }

    public class_9793(JsonElement json) {
        super(json);
    }
}
