// Stand-in for Minecraft's Block (intermediary class_2248), written from the mod's calls.
package net.minecraft;

import java.util.Map;

/** A block type: a registry entry with a default state and an item form. */
public class class_2248 extends class_4970 implements class_1935 {
    private final class_2680 defaultState;
    private final boolean air;

    /** A block whose default state has the given properties. */
    public class_2248(Map<String, String> defaultProperties) {
        this(defaultProperties, false);
    }

    class_2248(Map<String, String> defaultProperties, boolean air) {
        this.air = air;
        this.defaultState = new class_2680(this, defaultProperties);
    }

    boolean isAirBlock() {
        return air;
    }

    /** defaultBlockState. */
    public final class_2680 method_9564() {
        return defaultState;
    }

    /** asItem: the item registered for this block, or air. */
    @Override
    public class_1792 method_8389() {
        class_1792 item = class_1747.itemOf(this);
        return item != null ? item : class_1802.field_8162;
    }

    @Override
    public String method_63499() {
        return class_156.method_646("block", class_7923.field_41175.method_10221(this));
    }

    @Override
    public String toString() {
        return "Block{" + class_7923.field_41175.method_10221(this) + "}";
    }
}
