// Stand-in for Minecraft's Ingredient (intermediary class_1856), written from the mod's calls.
package net.minecraft;

import java.util.List;

/** A recipe input: the item stacks it accepts. */
public final class class_1856 {
    private final List<class_1799> items;

    public class_1856(List<class_1799> items) {
        this.items = List.copyOf(items);
    }

    /** isEmpty. */
    public boolean method_8103() {
        return items.isEmpty();
    }

    /** getItems. */
    public class_1799[] method_8105() {
        return items.toArray(new class_1799[0]);
    }
}
