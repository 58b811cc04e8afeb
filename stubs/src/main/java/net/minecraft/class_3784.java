// Stand-in for Minecraft's StructurePoolElement (intermediary class_3784), written from the mod's calls.
package net.minecraft;

import com.google.gson.JsonElement;
import com.mojang.serialization.Codec;

import java.util.List;

import net.minecraft.standin.RawJson;

/**
 * A template pool element, kept as its JSON. Its templates (the {@code location}s in the JSON) are
 * what callers place; the element itself answers no connectors and no bounds.
 */
public class class_3784 extends RawJson {
    /** CODEC: an {@code element_type} of {@code minecraft:empty_pool_element} reads as {@link class_3777}. */
    public static final Codec<class_3784> field_24953 = RawJson.codec(json ->
            json.isJsonObject() && json.getAsJsonObject().get("element_type") != null
                    && "minecraft:empty_pool_element".equals(String.valueOf(class_2960.method_12829(
                    json.getAsJsonObject().get("element_type").getAsString())))
                    ? new class_3777(json) : new class_3784(json));

    public class_3784(JsonElement json) {
        super(json);
    }

    /**
     * getShuffledJigsawBlocks: the stand-in does not look into elements, so none. Generic in the
     * element type because callers of two game generations expect jigsaw infos or block infos.
     */
    public <T> List<T> method_16627(class_3485 manager, class_2338 pos, class_2470 rotation, class_5819 random) {
        return List.of();
    }

    /** getBoundingBox: not modelled by the stand-in. */
    public class_3341 method_16628(class_3485 manager, class_2338 pos, class_2470 rotation) {
        throw new UnsupportedOperationException("The stand-in does not size pool elements");
    }
}
