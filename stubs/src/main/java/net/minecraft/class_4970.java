// Stand-in for Minecraft's BlockBehaviour (intermediary class_4970), written from the mod's calls.
package net.minecraft;

/** The base of every block. */
public abstract class class_4970 {

    /** getDescriptionId. */
    public abstract String method_63499();
}
