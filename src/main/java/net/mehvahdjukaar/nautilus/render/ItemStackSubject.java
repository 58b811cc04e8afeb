package net.mehvahdjukaar.nautilus.render;

import net.minecraft.class_10444;
import net.minecraft.class_11684;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2248;
import net.minecraft.class_2960;
import net.minecraft.class_308;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4608;
import net.minecraft.class_7923;
import net.minecraft.class_811;

import org.jetbrains.annotations.Nullable;

/** A single item stack. Its {@linkplain Key identity} is the item id plus a hash of the stack's item and components. */
public final class ItemStackSubject implements RenderSubject {

    private final class_1799 stack;
    private final Key key;

    public ItemStackSubject(class_1799 stack) {
        this.stack = stack;
        // Two stacks of the same item whose component hashes collide share one cache entry.
        this.key = new Key(class_7923.field_41178.method_10221(stack.method_7909()),
                class_1799.method_57355(stack));
    }

    @Nullable
    public static ItemStackSubject forId(class_2960 id) {
        // Returns null when the id is not in the registry.
        return class_7923.field_41178.method_17966(id)
                .map(class_1792::method_7854).map(ItemStackSubject::new).orElse(null);
    }

    /**
     * The item form of a block id. {@code null} for unknown ids or blocks without an item form.
     */
    @Nullable
    public static ItemStackSubject forBlockId(class_2960 id) {
        // Blocks whose method_8389 gives class_1802.field_8162 count as having no item form and
        // yield null.
        return class_7923.field_41175.method_17966(id)
                .map(class_2248::method_8389)
                .filter(item -> item != class_1802.field_8162)
                .map(class_1792::method_7854)
                .map(ItemStackSubject::new)
                .orElse(null);
    }

    @Override
    public Object identity() {
        return key;
    }

    @Override
    public void draw(Context ctx) {
        class_310 mc = class_310.method_1551();
        class_10444 state = new class_10444();
        // Unlike ArmorStandSubject there is no level check; field_1687 is passed through as it is,
        // null included.
        mc.method_65386().method_65598(state, stack, class_811.field_4317, mc.field_1687, null, 0);
        // Returns before the pose is touched.
        if (state.method_65606()) return;

        int size = ctx.sizePx();
        class_4587 pose = ctx.pose();
        // Centering and scaling by the full tile size make one model unit span the whole tile.
        pose.method_46416(size / 2.0F, size / 2.0F, 0.0F);
        // negative y: the tile pose is y-down
        pose.method_22905(size, -size, size);

        // The lighting choice follows the state's method_65608 and is set before the submit.
        mc.field_1773.method_71114().method_71034(
                state.method_65608() ? class_308.class_11274.field_60027 : class_308.class_11274.field_60026);
        // submit through the game renderer's feature collector, then draw it
        class_11684 nodes = mc.field_1773.method_72911();
        state.method_65604(pose, nodes.method_73003(), 15728880, class_4608.field_21444, 0);
        nodes.method_73002();
    }

    private record Key(class_2960 item, int components) {
    }
}
