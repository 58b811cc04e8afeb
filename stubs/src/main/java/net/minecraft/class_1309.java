// Stand-in for Minecraft's LivingEntity (intermediary class_1309), written from the mod's calls.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

/** A living entity: equipment slots and body/head rotations. */
public abstract class class_1309 extends class_1297 {
    /** yBodyRot. */
    public float field_6283;
    /** yBodyRotO. */
    public float field_6220;
    /** yHeadRot. */
    public float field_6241;
    /** yHeadRotO. */
    public float field_6259;

    private final Map<class_1304, class_1799> equipment = new HashMap<>();

    protected class_1309(class_1299<?> type, class_1937 level) {
        super(type, level);
    }

    /** setItemSlot. */
    public void method_5673(class_1304 slot, class_1799 stack) {
        equipment.put(slot, stack);
    }

    /** getMainHandItem. */
    public class_1799 method_6047() {
        return equipment.getOrDefault(class_1304.field_6173, class_1799.field_8037);
    }
}
