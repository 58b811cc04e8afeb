/*
 * Draws an armor stand wearing four given item stacks, turned to a fixed yaw, into a square
 * preview. The constructor fixes the equipment and yaw and builds a value key from them, so equal
 * outfits map to the same cached image. Each draw builds a throwaway stand in the current client
 * level and extracts its render state. It then fits and orients the pose in the canvas, submits
 * the state through the entity dispatcher and flushes the feature dispatcher.
 */
package net.mehvahdjukaar.nautilus.render;

import com.mojang.blaze3d.platform.Lighting;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.feature.FeatureRenderDispatcher;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.item.ItemStack;

import org.joml.Quaternionf;

public final class ArmorStandSubject implements RenderSubject {

    private final ItemStack head;
    private final ItemStack chest;
    private final ItemStack legs;
    private final ItemStack feet;
    private final float yaw;
    private final Key key;

    public ArmorStandSubject(ItemStack head, ItemStack chest, ItemStack legs, ItemStack feet, float yaw) {
        this.head = head;
        this.chest = chest;
        this.legs = legs;
        this.feet = feet;
        this.yaw = yaw;
        // The key is computed once. Stacks that differ only in ways the item-and-components hash
        // ignores, such as count, produce the same key.
        this.key = new Key(yaw, hash(head), hash(chest), hash(legs), hash(feet));
    }

    private static int hash(ItemStack i) {
        // Every empty stack maps to 0, so different empty stacks key identically.
        return i.isEmpty() ? 0 : ItemStack.hashItemAndComponents(i);
    }

    @Override
    public Object identity() {
        return key;
    }

    @Override
    public void draw(Context ctx) {
        Minecraft mc = Minecraft.getInstance();
        // An entity can only be constructed inside a level, so without one nothing is drawn.
        if (mc.level == null) return;

        ArmorStand stand = new ArmorStand(mc.level, 0, 0, 0);
        stand.setShowArms(true);
        stand.setNoBasePlate(true);
        stand.setItemSlot(EquipmentSlot.HEAD, head);
        stand.setItemSlot(EquipmentSlot.CHEST, chest);
        stand.setItemSlot(EquipmentSlot.LEGS, legs);
        stand.setItemSlot(EquipmentSlot.FEET, feet);
        // The old and current values are set equal, so any interpolation between them still yields
        // the requested yaw.
        stand.yBodyRot = stand.yBodyRotO = yaw;
        stand.setYRot(yaw);
        stand.yHeadRot = stand.yHeadRotO = yaw;
        stand.setXRot(0f);

        EntityRenderDispatcher dispatcher = mc.getEntityRenderDispatcher();
        EntityRenderer<? super ArmorStand, ?> renderer = dispatcher.getRenderer(stand);
        EntityRenderState state = renderer.createRenderState(stand, 1f);
        // Full-bright light and no outline, independent of the stand's world position.
        state.lightCoords = 0xF000F0;
        state.outlineColor = 0;

        int size = ctx.sizePx();
        float height = Math.max(0.5f, stand.getBbHeight());
        // The 0.6 adds headroom, and the 0.5 floor stops a tiny hitbox from blowing up the scale.
        // For example, with size 64 and height 2, fit = 64 / 2.6 ≈ 24.6 pixels per block.
        float fit = size / (height + 0.6f);

        PoseStack pose = ctx.pose();
        // The origin sits at the horizontal centre and 90% down, so the feet land near the bottom
        // edge.
        pose.translate(size / 2f, size * 0.9f, 0f);
        pose.scale(fit, fit, -fit);
        // A half turn about Z turns the model upright in the canvas. The X rotation of about 6
        // degrees tilts it slightly.
        Quaternionf orientation = new Quaternionf().rotateZ((float) Math.PI);
        orientation.mul(new Quaternionf().rotateX(0.10471976f));
        pose.mulPose(orientation);

        mc.gameRenderer.getLighting().setupFor(Lighting.Entry.ENTITY_IN_UI);
        FeatureRenderDispatcher features = mc.gameRenderer.getFeatureRenderDispatcher();
        CameraRenderState camera = new CameraRenderState();
        // This only queues the render into the node storage. The following renderAllFeatures call
        // is what actually draws it.
        dispatcher.submit(state, camera, 0d, 0d, 0d, pose, features.getSubmitNodeStorage());
        features.renderAllFeatures();
    }

    /**
     * Record equality over yaw and the four slot hashes defines cache identity.
     */
    private record Key(float yaw, int head, int chest, int legs, int feet) {
    }
}
