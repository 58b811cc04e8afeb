// Stand-in for Minecraft's Entity (intermediary class_1297), written from the mod's calls.
package net.minecraft;

/** An entity: type, level, position, rotation and size. No physics or ticking. */
public abstract class class_1297 {
    private final class_1299<?> type;
    private final class_1937 level;
    private class_243 position = class_243.field_1353;
    private float yRot;
    private float xRot;

    protected class_1297(class_1299<?> type, class_1937 level) {
        this.type = type;
        this.level = level;
    }

    /** position. */
    public class_243 method_73189() {
        return position;
    }

    /** position (older name). */
    public class_243 method_19538() {
        return position;
    }

    /** setPos. */
    public void method_5814(double x, double y, double z) {
        position = new class_243(x, y, z);
    }

    /** setYRot. */
    public void method_36456(float yRot) {
        this.yRot = yRot;
    }

    /** setXRot. */
    public void method_36457(float xRot) {
        this.xRot = xRot;
    }

    /** getBbHeight: the height of the entity type. */
    public float method_17682() {
        // Fixed per type in this stub, unlike the game, which uses the entity's current
        // dimensions.
        return type.height();
    }
}
