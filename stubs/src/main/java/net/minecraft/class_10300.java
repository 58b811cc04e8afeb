// Stand-in for Minecraft's ShapedCraftingRecipeDisplay (intermediary class_10300), written from the mod's calls.
package net.minecraft;

import java.util.List;

/** A shaped crafting grid display. */
public record class_10300(int comp_3268, int comp_3269, List<class_10302> comp_3270, class_10302 comp_3258) implements class_10295 {
}
