// Stand-in for Minecraft's TextureTarget (intermediary class_6367), written from the mod's calls.
package net.minecraft;

/** An off-screen render target of a fixed size. */
public class class_6367 extends class_276 {

    public class_6367(String label, int width, int height, boolean useDepth) {
        super(label, useDepth);
        method_1231(width, height);
    }
}
