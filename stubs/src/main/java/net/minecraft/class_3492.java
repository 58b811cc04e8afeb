// Stand-in for Minecraft's StructurePlaceSettings (intermediary class_3492), written from the mod's calls.
package net.minecraft;

/** How a structure template is placed; the mod only sets the rotation (about the template origin). */
public class class_3492 {
    private class_2470 rotation = class_2470.field_11467;

    /** setRotation. */
    public class_3492 method_15123(class_2470 rotation) {
        this.rotation = rotation;
        return this;
    }

    /** getRotation. */
    public class_2470 method_15113() {
        return rotation;
    }
}
