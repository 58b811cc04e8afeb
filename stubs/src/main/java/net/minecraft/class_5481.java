// Stand-in for Minecraft's FormattedCharSequence (intermediary class_5481), written from the mod's calls.
package net.minecraft;

/** One laid-out line of text, as the font's wrapping gives it. */
@FunctionalInterface
public interface class_5481 {

    /** Stand-in only: the characters of the line. */
    String text();
}
