// Stand-in for Minecraft's FurnaceRecipeDisplay (intermediary class_10294), written from the mod's calls.
package net.minecraft;

/** A furnace-type (smelting, blasting, smoking, campfire) display. */
public record class_10294(class_10302 comp_3256, class_10302 comp_3258, int comp_3295, float comp_3296) implements class_10295 {
}
