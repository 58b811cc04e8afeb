package net.mehvahdjukaar.nautilus.render;

import net.minecraft.class_1304;
import net.minecraft.class_1531;
import net.minecraft.class_1799;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_490;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * An armour stand with the four armour slots set, drawn the way the inventory screen
 * draws its entity.
 *
 * <p><strong>Render-thread only</strong> — a throwaway entity is built on each draw and
 * never added to the world.
 */
public final class ArmorStandSubject implements RenderSubject {

    private final class_1799 head;
    private final class_1799 chest;
    private final class_1799 legs;
    private final class_1799 feet;
    private final float yaw;
    private final Key key;

    public ArmorStandSubject(class_1799 head, class_1799 chest, class_1799 legs, class_1799 feet, float yaw) {
        this.head = head;
        this.chest = chest;
        this.legs = legs;
        this.feet = feet;
        this.yaw = yaw;
        // The key is computed once. Stacks changed after construction keep the old identity, and
        // only hashes are compared, never the stacks themselves.
        this.key = new Key(yaw, hash(head), hash(chest), hash(legs), hash(feet));
    }

    /**
     * Hashes item and components so equal stacks give equal keys; empty stacks hash to 0.
     */
    private static int hash(class_1799 stack) {
        // The empty check keeps all empty stacks on the same key regardless of their contents.
        return stack.method_7960() ? 0 : class_1799.method_57355(stack);
    }

    @Override
    public Object identity() {
        return key;
    }

    @Override
    public void draw(Context ctx) {
        class_310 mc = class_310.method_1551();
        // With no client world loaded, nothing is drawn, since the entity needs a level to be
        // built in.
        if (mc.field_1687 == null) return;

        // Render-only: never added to the world.
        class_1531 stand = new class_1531(mc.field_1687, 0, 0, 0);
        stand.method_6913(true);
        stand.method_6907(true);
        stand.method_5673(class_1304.field_6169, head);
        stand.method_5673(class_1304.field_6174, chest);
        stand.method_5673(class_1304.field_6172, legs);
        stand.method_5673(class_1304.field_6166, feet);

        // Upright at the turned yaw, no pitch.
        stand.field_6283 = stand.field_6220 = yaw;
        stand.method_36456(yaw);
        stand.field_6241 = stand.field_6259 = yaw;
        stand.method_36457(0f);

        class_332 gui = ctx.gui();
        float x = 8;
        float y = 8;
        // Scale depends on half the entity height, floored at 0.5. For example, height 2 gives 6.4
        // / 1 = 6.4, while height 0.4 is floored and gives 6.4 / 0.5 = 12.8.
        float scale = 6.4f / Math.max(0.5f, stand.method_17682() / 2f);
        Vector3f translate = new Vector3f(0f, stand.method_17682() / 2f, 0f);
        // A half turn about Z, because GUI y grows downward. The tilt is folded into the pose and
        // also passed on its own.
        Quaternionf pose = new Quaternionf().rotateZ((float) Math.PI);
        Quaternionf tilt = new Quaternionf().rotateX(0.3f);
        pose.mul(tilt);
        class_490.method_48472(
                gui, x, y, scale, translate, pose, tilt, stand);
    }

    private record Key(float yaw, int head, int chest, int legs, int feet) {
    }
}
