// Stand-in for Minecraft's GlyphProviderDefinition (intermediary class_389), written from the mod's calls.
package net.minecraft;

import com.google.gson.JsonElement;
import com.mojang.serialization.Codec;

import net.minecraft.standin.RawJson;

/** A font's glyph provider definition; only the conditional entry type is used. */
public interface class_389 {

    /** GlyphProviderDefinition.Conditional: one font provider entry, kept as raw JSON. */
    final class class_9245 extends RawJson {
        /** CODEC. */
        public static final Codec<class_9245> field_49122 = RawJson.codec(class_9245::new);

        public class_9245(JsonElement json) {
            super(json);
        }
    }
}
