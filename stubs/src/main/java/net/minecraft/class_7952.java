// Stand-in for Minecraft's SpriteSources (intermediary class_7952), written from the mod's calls.
package net.minecraft;

import com.mojang.serialization.Codec;

import java.util.List;

import net.minecraft.standin.RawJson;

/** Holder of the atlas-file codec: a {@code sources} list of sprite sources, each kept as raw JSON. */
public final class class_7952 {
    /** FILE_CODEC. */
    public static final Codec<List<class_7948>> field_41397 = RawJson.codec(class_7948::new).listOf().fieldOf("sources").codec();

    private class_7952() {
    }
}
