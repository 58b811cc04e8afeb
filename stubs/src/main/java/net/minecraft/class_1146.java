// Stand-in for Minecraft's WeighedSoundEvents (intermediary class_1146), written from the callers of class_310.
package net.minecraft;

/** The sounds defined for one sound event in the loaded {@code sounds.json} files. */
public class class_1146 {

    private final class_2960 id;

    public class_1146(class_2960 id) {
        this.id = id;
    }
}
