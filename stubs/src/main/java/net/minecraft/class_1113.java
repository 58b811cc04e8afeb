// Stand-in for Minecraft's SoundInstance (intermediary class_1113), written from the callers of class_310.
package net.minecraft;

/** A sound to play. */
public interface class_1113 {
}
