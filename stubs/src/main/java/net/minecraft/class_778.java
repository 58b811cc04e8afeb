// Stand-in for Minecraft's ModelBlockRenderer (intermediary class_778), written from the mod's calls.
package net.minecraft;

/** Writes a block model's quads into a vertex consumer. */
public class class_778 {

    /** renderModel: the stand-in's models have no quads, so nothing is written. */
    public static void method_3367(class_4587.class_4665 pose, class_4588 consumer, class_1087 model,
                                   float r, float g, float b, int light, int overlay) {
    }
}
