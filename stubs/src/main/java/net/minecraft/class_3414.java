// Stand-in for Minecraft's SoundEvent (intermediary class_3414), written from the mod's calls.
package net.minecraft;

/** A sound event: the id its sounds are defined under in {@code sounds.json}. */
public final class class_3414 {

    private final class_2960 id;

    private class_3414(class_2960 id) {
        this.id = id;
    }

    /** createVariableRangeEvent */
    public static class_3414 method_47908(class_2960 id) {
        return new class_3414(id);
    }
}
