// Stand-in for Minecraft's SimpleSoundInstance (intermediary class_1109), written from the mod's calls.
package net.minecraft;

/** A sound event played at a volume and pitch. */
public class class_1109 implements class_1113 {

    private final class_3414 sound;
    private final float volume;
    private final float pitch;

    protected class_1109(class_3414 sound, float volume, float pitch) {
        this.sound = sound;
        this.volume = volume;
        this.pitch = pitch;
    }

    /** forUI: a sound heard as interface audio, not placed in the world. */
    public static class_1109 method_4757(class_3414 sound, float pitch, float volume) {
        return new class_1109(sound, volume, pitch);
    }
}
