// Stand-in for Minecraft's StonecutterRecipeDisplay (intermediary class_10315), written from the mod's calls.
package net.minecraft;

/** A stonecutter display. */
public record class_10315(class_10302 comp_3305, class_10302 comp_3258) implements class_10295 {
}
