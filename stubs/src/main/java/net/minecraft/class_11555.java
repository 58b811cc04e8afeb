// Stand-in for Minecraft's PackFormat (intermediary class_11555), written from the mod's calls.
package net.minecraft;

/** A pack format version: major and minor. */
public record class_11555(int comp_4416, int minor) implements Comparable<class_11555> {

    /** of(major): minor 0. */
    public static class_11555 method_72319(int major) {
        return new class_11555(major, 0);
    }

    /** minorRange: the range holding just this version. */
    public class_6122<class_11555> method_72318() {
        return new class_6122<>(this, this);
    }

    @Override
    public int compareTo(class_11555 o) {
        return comp_4416 != o.comp_4416 ? Integer.compare(comp_4416, o.comp_4416) : Integer.compare(minor, o.minor);
    }

    @Override
    public String toString() {
        return minor == 0 ? String.valueOf(comp_4416) : comp_4416 + "." + minor;
    }
}
