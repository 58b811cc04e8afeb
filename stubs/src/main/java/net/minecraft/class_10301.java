// Stand-in for Minecraft's ShapelessCraftingRecipeDisplay (intermediary class_10301), written from the mod's calls.
package net.minecraft;

import java.util.List;

/** A shapeless crafting display. */
public record class_10301(List<class_10302> comp_3271, class_10302 comp_3258) implements class_10295 {
}
