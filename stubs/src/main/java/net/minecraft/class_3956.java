// Stand-in for Minecraft's RecipeType (intermediary class_3956), written from the mod's calls.
package net.minecraft;

/** A recipe type: a registry entry naming a kind of recipe. */
public interface class_3956<T> {
    /** CRAFTING. */
    class_3956<class_1860<?>> field_17545 = method_17726("crafting");

    /** register: a new type under {@code minecraft:<name>}. */
    static <T> class_3956<T> method_17726(String name) {
        class_3956<T> type = new class_3956<>() {
            @Override
            public String toString() {
                return name;
            }
        };
        return class_2378.method_10230(class_7923.field_41188, class_2960.method_60656(name), type);
    }
}
