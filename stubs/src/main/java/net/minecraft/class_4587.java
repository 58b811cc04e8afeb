// Stand-in for Minecraft's PoseStack (intermediary class_4587), written from the mod's calls.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

/** A stack of transforms: each entry is a position matrix and the normal matrix that goes with it. */
public class class_4587 {

    private final Deque<class_4665> stack = new ArrayDeque<>();

    public class_4587() {
        stack.push(new class_4665(new Matrix4f(), new Matrix3f()));
    }

    /** pushPose: a copy of the top entry goes on top. */
    public void method_22903() {
        class_4665 top = stack.peek();
        stack.push(new class_4665(new Matrix4f(top.pose), new Matrix3f(top.normal)));
    }

    /** popPose */
    public void method_22909() {
        if (stack.size() == 1) throw new IllegalStateException("Pose stack underflow");
        stack.pop();
    }

    /** last: the top entry. */
    public class_4665 method_23760() {
        return stack.peek();
    }

    /** translate */
    public void method_46416(float x, float y, float z) {
        stack.peek().pose.translate(x, y, z);
    }

    /** scale; the normal matrix takes the inverse scale (only the sign for a uniform one). */
    public void method_22905(float x, float y, float z) {
        class_4665 top = stack.peek();
        top.pose.scale(x, y, z);
        if (x == y && y == z) {
            if (x < 0) top.normal.scale(-1.0F);
        } else {
            // The game also multiplies these by the inverse cube root of their product; this stub
            // leaves the normal matrix unnormalised.
            top.normal.scale(1.0F / x, 1.0F / y, 1.0F / z);
        }
    }

    /** mulPose (rotation) */
    public void method_22907(Quaternionf rotation) {
        class_4665 top = stack.peek();
        top.pose.rotate(rotation);
        top.normal.rotate(rotation);
    }

    /** mulPose (matrix) */
    public void method_34425(Matrix4f matrix) {
        class_4665 top = stack.peek();
        top.pose.mul(matrix);
        top.normal.mul(matrix.normal(new Matrix3f()));
    }

    /** PoseStack.Pose: one entry of the stack. */
    public static final class class_4665 {
        final Matrix4f pose;
        final Matrix3f normal;

        class_4665(Matrix4f pose, Matrix3f normal) {
            this.pose = pose;
            this.normal = normal;
        }
    }
}
