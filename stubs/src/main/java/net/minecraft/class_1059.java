// Stand-in for Minecraft's TextureAtlas (intermediary class_1059), written from the mod's calls.
package net.minecraft;

/** A texture atlas: sprites stitched into one texture, known by its texture id. */
public class class_1059 extends class_1044 {

    private final class_2960 location;

    public class_1059(class_2960 location) {
        this.location = location;
    }

    /** location */
    public class_2960 method_24106() {
        return location;
    }
}
