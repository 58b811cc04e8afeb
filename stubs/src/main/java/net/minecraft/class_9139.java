// Stand-in for Minecraft's StreamCodec (intermediary class_9139), written from the mod's calls.
package net.minecraft;

/** Reads a value from and writes it to a network buffer. */
public interface class_9139<B, V> {

    /** unit: a codec of the one value {@code value}; the stand-in sends no packets, so it neither reads nor writes. */
    static <B, V> class_9139<B, V> method_56431(V value) {
        return new class_9139<>() {
        };
    }
}
