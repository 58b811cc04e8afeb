// Stand-in for Minecraft's ItemDisplayContext (intermediary class_811), written from the mod's calls.
package net.minecraft;

/** Where an item is shown, which picks the model transform. */
public enum class_811 {
    /** GUI */
    field_4317
}
