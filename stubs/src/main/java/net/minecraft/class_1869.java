// Stand-in for Minecraft's ShapedRecipe (intermediary class_1869), written from the mod's calls.
package net.minecraft;

/** A shaped crafting recipe (older API); the stand-in's recipes are raw JSON, so none are this. */
public abstract class class_1869 implements class_1860<Object> {

    /** getWidth. */
    public abstract int method_8150();

    /** getHeight. */
    public abstract int method_8158();
}
