// Stand-in for Minecraft's LootItemFunctions (intermediary class_131), written from the mod's calls.
package net.minecraft;

import com.mojang.serialization.Codec;

import net.minecraft.standin.RawJson;

/** Holder of the item-modifier codec. */
public final class class_131 {
    /** ROOT_CODEC: an item modifier file, kept as raw JSON. */
    public static final Codec<class_117> field_50023 = RawJson.codec(class_117::new);

    private class_131() {
    }
}
