// Stand-in for Minecraft's Player (intermediary class_1657), written from the mod's calls.
package net.minecraft;

/** A player: a living entity with a name. */
public abstract class class_1657 extends class_1309 {
    private final String name;

    protected class_1657(class_1937 level, String name) {
        super(class_1299.field_6097, level);
        this.name = name;
    }

    public class_2561 method_5477() {
        return class_2561.method_43470(name);
    }
}
