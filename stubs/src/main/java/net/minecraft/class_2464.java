// Stand-in for Minecraft's RenderShape (intermediary class_2464), written from the mod's calls.
package net.minecraft;

/** How a block state is drawn. */
public enum class_2464 {
    /** INVISIBLE */
    field_11455,
    /** MODEL */
    field_11458
}
