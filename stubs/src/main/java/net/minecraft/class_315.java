// Stand-in for Minecraft's Options (intermediary class_315), written from the callers of class_310.
package net.minecraft;

/** The client's options. */
public class class_315 {

    /** updateResourcePacks: would save the repository's selection as the option; the stand-in keeps no options file. */
    public void method_49598(class_3283 repository) {
    }
}
