// Stand-in for Minecraft's MetadataSectionType (intermediary class_7677), written from the mod's calls.
package net.minecraft;

import com.mojang.serialization.Codec;

/** A named section of a {@code .mcmeta} file and the codec of its value. */
public record class_7677<T>(String name, Codec<T> comp_3437) {
}
