// Stand-in for Minecraft's ItemStackRenderState (intermediary class_10444), written from the mod's calls.
package net.minecraft;

import org.jetbrains.annotations.Nullable;

/** The item an item model resolver chose to draw, and how. */
public class class_10444 {

    @Nullable private class_1799 stack;
    @Nullable private class_811 displayContext;

    /** Stand-in only: what the resolver sets. */
    void set(@Nullable class_1799 stack, @Nullable class_811 displayContext) {
        this.stack = stack;
        this.displayContext = displayContext;
    }

    /** isEmpty: true when there is no item to draw. */
    public boolean method_65606() {
        return stack == null || stack.method_7960();
    }

    /** usesBlockLight: no 3D item model is baked, so items are lit flat. */
    public boolean method_65608() {
        return false;
    }

    /** submit */
    public void method_65604(class_4587 pose, class_11684.SubmitNodeStorage storage, int light, int overlay, int outlineColor) {
        storage.submit(this);
    }
}
