// Stand-in for Minecraft's StructureProcessorType (intermediary class_3828), written from the mod's calls.
package net.minecraft;

import com.mojang.serialization.Codec;

import net.minecraft.standin.RawJson;

/** Holder of the processor-list codec. */
public interface class_3828 {
    /** DIRECT_CODEC: a processor list, kept as raw JSON. */
    Codec<class_5497> field_25876 = RawJson.codec(class_5497::new);
}
