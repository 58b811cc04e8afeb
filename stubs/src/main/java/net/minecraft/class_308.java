// Stand-in for Minecraft's Lighting (intermediary class_308), written from the mod's calls.
package net.minecraft;

import org.jetbrains.annotations.Nullable;

/** The light directions draws are lit with; holds the setup last chosen. */
public class class_308 {

    @Nullable private class_11274 current;

    /** setupFor */
    public void method_71034(class_11274 entry) {
        // Only stores the entry; the game also uploads the light directions.
        this.current = entry;
    }

    /** Lighting.Entry: the setups there are. */
    public enum class_11274 {
        /** LEVEL */
        field_60025,
        /** ITEMS_FLAT */
        field_60026,
        /** ITEMS_3D */
        field_60027,
        /** ENTITY_IN_UI */
        field_60028
    }
}
