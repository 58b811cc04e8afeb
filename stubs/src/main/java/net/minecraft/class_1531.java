// Stand-in for Minecraft's ArmorStand (intermediary class_1531), written from the mod's calls.
package net.minecraft;

/** An armor stand: a living entity that wears items, with optional arms and base plate. */
public class class_1531 extends class_1309 {

    private boolean showArms;
    private boolean noBasePlate;

    public class_1531(class_1937 level, double x, double y, double z) {
        super(class_1299.field_6131, level);
        method_5814(x, y, z);
    }

    /** setShowArms */
    public void method_6913(boolean showArms) {
        this.showArms = showArms;
    }

    /** setNoBasePlate */
    public void method_6907(boolean noBasePlate) {
        this.noBasePlate = noBasePlate;
    }
}
