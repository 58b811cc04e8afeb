// Stand-in for Minecraft's VertexSorting (intermediary class_8251), written from the mod's calls.
package net.minecraft;

/** The order translucent vertices are drawn in. Only used as a type. */
public interface class_8251 {
}
