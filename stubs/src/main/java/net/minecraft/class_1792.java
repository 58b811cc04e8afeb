// Stand-in for Minecraft's Item (intermediary class_1792), written from the mod's calls.
package net.minecraft;

/** An item type: a registry entry that stacks are made of. */
public class class_1792 implements class_1935 {

    /** getDescriptionId. */
    public String method_7876() {
        return class_156.method_646("item", class_7923.field_41178.method_10221(this));
    }

    /** getDefaultInstance: one of this item. */
    public class_1799 method_7854() {
        return new class_1799(this);
    }

    @Override
    public class_1792 method_8389() {
        return this;
    }

    @Override
    public String toString() {
        return String.valueOf(class_7923.field_41178.method_10221(this));
    }
}
