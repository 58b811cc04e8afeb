// Stand-in for Minecraft's WorldVersion (intermediary class_6489), written from the mod's calls.
package net.minecraft;

/** The running game's version data. */
public interface class_6489 {

    /** packVersion: the pack format this version reads for {@code type}. */
    class_11555 method_70592(class_3264 type);
}
