// Stand-in for Minecraft's ItemModelResolver (intermediary class_10442), written from the callers of class_310.
package net.minecraft;

import org.jetbrains.annotations.Nullable;

/** Fills an item render state with the item to draw. */
public class class_10442 {

    /** updateForTopItem */
    public void method_65598(class_10444 state, class_1799 stack, class_811 displayContext, @Nullable class_638 level,
                             @Nullable class_1309 owner, int seed) {
        // Level, owner, seed ignored.
        state.set(stack, displayContext);
    }
}
