// Stand-in for Minecraft's RecipeDisplay (intermediary class_10295), written from the mod's calls.
package net.minecraft;

/** How a recipe shows in the recipe book. */
public interface class_10295 {

    /** result. */
    class_10302 comp_3258();
}
