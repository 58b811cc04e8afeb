package net.mehvahdjukaar.nautilus.render;

import com.mojang.blaze3d.platform.Lighting;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.feature.FeatureRenderDispatcher;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;

import org.jetbrains.annotations.Nullable;

/**
 * A {@link RenderSubject} that draws a single {@link ItemStack} through the regular item-model pipeline.
 */
public final class ItemStackSubject implements RenderSubject {

    private final ItemStack stack;
    private final Key key;

    public ItemStackSubject(ItemStack stack) {
        this.stack = stack;
        // Identity is the registry id plus the item-and-components hash, so stacks that hash equal
        // share a cached image.
        this.key = new Key(BuiltInRegistries.ITEM.getKey(stack.getItem()), ItemStack.hashItemAndComponents(stack));
    }

    @Nullable
    public static ItemStackSubject forId(Identifier id) {
        // null, not an exception, when the id is not a registered item.
        return BuiltInRegistries.ITEM.getOptional(id)
                .map(Item::getDefaultInstance)
                .map(ItemStackSubject::new)
                .orElse(null);
    }

    /** The inventory item a block id maps to (e.g. {@code minecraft:stone_slab} → the slab item). */
    @Nullable
    public static ItemStackSubject forBlockId(Identifier id) {
        return BuiltInRegistries.BLOCK.getOptional(id)
                .map(Block::asItem)
                .filter(i -> i != Items.AIR)
                .map(Item::getDefaultInstance)
                .map(ItemStackSubject::new)
                .orElse(null);
    }

    @Override
    public Object identity() {
        return key;
    }

    @Override
    public void draw(Context ctx) {
        Minecraft mc = Minecraft.getInstance();

        // GUI display context mirrors inventory rendering.
        ItemStackRenderState renderState = new ItemStackRenderState();
        // No entity and a fixed seed of 0, so randomized models resolve the same way on every
        // render.
        mc.getItemModelResolver().updateForTopItem(renderState, stack, ItemDisplayContext.GUI, mc.level, null, 0);
        // Nothing to draw, e.g. for an empty stack; the pose is left untouched.
        if (renderState.isEmpty()) return;

        int size = ctx.sizePx();
        PoseStack pose = ctx.pose();

        // Centre in the canvas, scale to its size and flip y.
        pose.translate(size / 2f, size / 2f, 0f);
        // One model unit spans the whole canvas; y is negative because canvas y grows downward.
        pose.scale(size, -size, size);

        // Match inventory item rendering: block-shaped items get 3D lighting, flat items/sprites do not.
        mc.gameRenderer.getLighting().setupFor(renderState.usesBlockLight() ? Lighting.Entry.ITEMS_3D : Lighting.Entry.ITEMS_FLAT);
        FeatureRenderDispatcher features = mc.gameRenderer.getFeatureRenderDispatcher();
        renderState.submit(pose, features.getSubmitNodeStorage(), 0xF000F0/*full bright*/, OverlayTexture.NO_OVERLAY, 0/*outline color*/);
        // Draws what submit() queued; it must come after it.
        features.renderAllFeatures();
    }

    private record Key(Identifier item, int components) {}
}
