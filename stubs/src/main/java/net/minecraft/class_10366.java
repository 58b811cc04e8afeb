// Stand-in for Minecraft's ProjectionType (intermediary class_10366), written from the mod's calls.
package net.minecraft;

/** The kind of projection a projection matrix is. */
public enum class_10366 {
    /** PERSPECTIVE */
    field_54953,
    /** ORTHOGRAPHIC */
    field_54954
}
