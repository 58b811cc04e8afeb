/*
 * Wraps an item stack as a RenderSubject whose identity combines the item's registry id with the
 * int from class_1799.method_57355.
 */
package net.mehvahdjukaar.nautilus.render;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2248;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

import org.jetbrains.annotations.Nullable;

public final class ItemStackSubject implements RenderSubject {

    private final class_1799 stack;
    /**
     * Two subjects with the same item id and the same method_57355 value yield equal identities.
     */
    private final Key key;

    public ItemStackSubject(class_1799 stack) {
        this.stack = stack;
        this.key = new Key(class_7923.field_41178.method_10221(stack.method_7909()),
                class_1799.method_57355(stack));
    }

    @Nullable
    public static ItemStackSubject forId(class_2960 id) {
        return class_7923.field_41178.method_17966(id)
                .map(class_1792::method_7854)
                .map(ItemStackSubject::new)
                .orElse(null);
    }

    @Nullable
    public static ItemStackSubject forBlockId(class_2960 id) {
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
        // Drawn at the local origin, so placement comes from the transform active on the gui.
        ctx.gui().method_51445(stack, 0, 0);
    }

    private record Key(class_2960 item, int components) {
    }
}
