// Stand-in for Minecraft's VertexConsumer (intermediary class_4588), written from the mod's calls.
package net.minecraft;

/** Takes vertices one attribute at a time. */
public interface class_4588 {

    /** addVertex, transformed by the pose. */
    class_4588 method_56824(class_4587.class_4665 pose, float x, float y, float z);

    /** setColor */
    class_4588 method_22915(float r, float g, float b, float a);

    /** setNormal, transformed by the pose. */
    class_4588 method_60831(class_4587.class_4665 pose, float x, float y, float z);

    /** setLineWidth */
    class_4588 method_75298(float width);
}
