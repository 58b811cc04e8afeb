package net.mehvahdjukaar.nautilus.render;

import net.minecraft.class_10017;
import net.minecraft.class_11684;
import net.minecraft.class_12075;
import net.minecraft.class_1304;
import net.minecraft.class_1531;
import net.minecraft.class_1799;
import net.minecraft.class_308;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_897;
import net.minecraft.class_898;

import org.joml.Quaternionf;

/** A posed armor stand wearing four items. Its {@linkplain Key identity} hashes the items and their components. */
public final class ArmorStandSubject implements RenderSubject {

    private final class_1799 head, chest, legs, feet;
    private final float yaw;
    private final Key key;

    /**
     * The key is computed once here, so the identity does not follow later changes to the stacks.
     */
    public ArmorStandSubject(class_1799 head, class_1799 chest, class_1799 legs, class_1799 feet, float yaw) {
        this.head = head;
        this.chest = chest;
        this.legs = legs;
        this.feet = feet;
        this.yaw = yaw;
        this.key = new Key(yaw, hash(head), hash(chest), hash(legs), hash(feet));
    }

    /**
     * A stack for which method_7960 holds contributes 0 instead of its method_57355 hash.
     */
    private static int hash(class_1799 stack) {
        return stack.method_7960() ? 0 : class_1799.method_57355(stack);
    }

    @Override
    public Object identity() {
        return key;
    }

    @Override
    public void draw(Context ctx) {
        class_310 mc = class_310.method_1551();
        if (mc.field_1687 == null) return; // creating an entity needs a level

        // A fresh stand is built on every draw at the origin and only used to extract render
        // state.
        class_1531 stand = new class_1531(mc.field_1687, 0.0, 0.0, 0.0);
        stand.method_6913(true); // showArms: held items show
        stand.method_6907(true); // no base plate
        stand.method_5673(class_1304.field_6169, head);
        stand.method_5673(class_1304.field_6174, chest);
        stand.method_5673(class_1304.field_6172, legs);
        stand.method_5673(class_1304.field_6166, feet);
        // The same yaw goes into every rotation field, so the key's yaw alone fixes the pose.
        stand.field_6283 = stand.field_6220 = yaw;
        stand.method_36456(yaw);
        stand.field_6241 = stand.field_6259 = yaw;
        stand.method_36457(0.0F);

        class_898 dispatcher = mc.method_1561();
        class_897<? super class_1531, ?> renderer = dispatcher.method_3953(stand);
        class_10017 state = renderer.method_62425(stand, 1.0F);
        // Written after method_62425, so whatever light that extraction filled in is not used.
        state.field_61820 = 15728880; // full-bright light
        state.field_61821 = 0;

        int size = ctx.sizePx();
        // Clamping the height to 0.5 caps fit at size / 1.1; a 2.0-high stand in a 64 px tile
        // gives 64 / 2.6 ≈ 24.6.
        float height = Math.max(0.5F, stand.method_17682());
        float fit = size / (height + 0.6F); // scale so the stand plus some margin fits the tile
        class_4587 pose = ctx.pose();

        // The origin sits at the horizontal center, 90% of the way down the tile.
        pose.method_46416(size / 2.0F, size * 0.9F, 0.0F);
        // negative z flips the depth axis of the tile pose
        pose.method_22905(fit, fit, -fit);
        // A half-turn about Z flips x and y to match the tile pose, then a 6° tilt about X.
        Quaternionf orientation = new Quaternionf().rotateZ((float) Math.PI);
        orientation.mul(new Quaternionf().rotateX((float) Math.toRadians(6)));
        pose.method_22907(orientation);

        // Lighting is chosen before the submit, so the queued draw uses it.
        mc.field_1773.method_71114().method_71034(class_308.class_11274.field_60028);
        // submit through the game renderer's feature collector, then draw it
        class_11684 nodes = mc.field_1773.method_72911();
        class_12075 camera = new class_12075();
        dispatcher.method_72976(state, camera, 0.0, 0.0, 0.0, pose, nodes.method_73003());
        nodes.method_73002();
    }

    /**
     * Only hashes are kept, so two stack sets whose hashes collide at the same yaw share one cache
     * entry.
     */
    private record Key(float yaw, int head, int chest, int legs, int feet) {
    }
}
