// Stand-in for Minecraft's ContextKey (intermediary class_169), written from the mod's calls.
package net.minecraft;

/** A typed key of a context map (loot parameters, slot display context). */
public final class class_169<T> {
    private final class_2960 name;

    public class_169(class_2960 name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "<parameter " + name + ">";
    }
}
