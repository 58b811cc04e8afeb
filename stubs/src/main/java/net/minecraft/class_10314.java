// Stand-in for Minecraft's SmithingRecipeDisplay (intermediary class_10314), written from the mod's calls.
package net.minecraft;

/** A smithing table display. */
public record class_10314(class_10302 comp_3302, class_10302 comp_3303, class_10302 comp_3304, class_10302 comp_3258) implements class_10295 {
}
