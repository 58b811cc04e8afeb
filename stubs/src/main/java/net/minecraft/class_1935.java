// Stand-in for Minecraft's ItemLike (intermediary class_1935), written from the mod's calls.
package net.minecraft;

/** Anything with an item form. */
public interface class_1935 {

    /** asItem. */
    class_1792 method_8389();
}
