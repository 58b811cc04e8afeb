// Stand-in for Minecraft's CommonComponents (intermediary class_5244), written from the mod's calls.
package net.minecraft;

/** Texts shared by many screens. */
public final class class_5244 {

    /** GUI_BACK */
    public static final class_2561 field_24339 = class_2561.method_43471("gui.back");

    private class_5244() {
    }
}
