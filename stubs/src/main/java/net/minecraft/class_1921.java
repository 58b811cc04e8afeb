// Stand-in for Minecraft's RenderType (intermediary class_1921), written from the mod's calls.
package net.minecraft;

/** A named way of drawing vertices (format, shader, blending). */
public final class class_1921 {

    private final String name;

    public class_1921(String name) {
        this.name = name;
    }
}
