// Stand-in for Minecraft's EquipmentSlot (intermediary class_1304), written from the mod's calls.
package net.minecraft;

/** The slots an entity wears or holds items in. */
public enum class_1304 {
    /** MAINHAND */
    field_6173,
    /** FEET */
    field_6166,
    /** LEGS */
    field_6172,
    /** CHEST */
    field_6174,
    /** HEAD */
    field_6169
}
