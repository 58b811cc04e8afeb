// Stand-in for Minecraft's SlotDisplay (intermediary class_10302), written from the mod's calls.
package net.minecraft;

import java.util.List;

/** What a recipe slot shows. */
public interface class_10302 {

    /** resolveForStacks: every stack the slot can show. */
    List<class_1799> method_64738(class_10352 context);

    /** resolveForFirstStack: the first of them, or empty. */
    default class_1799 method_64742(class_10352 context) {
        List<class_1799> all = method_64738(context);
        return all.isEmpty() ? class_1799.field_8037 : all.getFirst();
    }
}
