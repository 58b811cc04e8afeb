// Stand-in for Minecraft's TagFile (intermediary class_7475), written from the mod's calls.
package net.minecraft;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

/** A tag file: its entries ({@code values}) and whether it replaces lower packs' entries. */
public record class_7475(List<class_3497> entries, boolean replace) {

    /** CODEC. */
    public static final Codec<class_7475> field_39269 = RecordCodecBuilder.create(i -> i.group(
            class_3497.field_39266.listOf().fieldOf("values").forGetter(class_7475::entries),
            Codec.BOOL.optionalFieldOf("replace", false).forGetter(class_7475::replace)
    ).apply(i, class_7475::new));
}
