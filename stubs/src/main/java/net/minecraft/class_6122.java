// Stand-in for Minecraft's InclusiveRange (intermediary class_6122), written from the mod's calls.
package net.minecraft;

/** A range including both ends. */
public record class_6122<T extends Comparable<T>>(T minInclusive, T maxInclusive) {
    public class_6122 {
        if (minInclusive.compareTo(maxInclusive) > 0) throw new IllegalArgumentException("min > max: " + minInclusive + " > " + maxInclusive);
    }
}
