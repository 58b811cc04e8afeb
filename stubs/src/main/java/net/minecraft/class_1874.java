// Stand-in for Minecraft's AbstractCookingRecipe (intermediary class_1874), written from the mod's calls.
package net.minecraft;

/** A furnace-type recipe (older API); the stand-in's recipes are raw JSON, so none are this. */
public abstract class class_1874 implements class_1860<Object> {

    /** getExperience. */
    public abstract float method_8171();

    /** getCookingTime. */
    public abstract int method_8167();
}
