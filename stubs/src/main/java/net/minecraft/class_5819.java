// Stand-in for Minecraft's RandomSource (intermediary class_5819), written from the mod's calls.
package net.minecraft;

import java.util.Random;

/** A seeded random source. */
public final class class_5819 {
    private final Random random;

    private class_5819(long seed) {
        this.random = new Random(seed);
    }

    /** create(seed). */
    public static class_5819 method_43049(long seed) {
        return new class_5819(seed);
    }

    /** nextInt(bound). */
    public int method_43048(int bound) {
        return random.nextInt(bound);
    }
}
