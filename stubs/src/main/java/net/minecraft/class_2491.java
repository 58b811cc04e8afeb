// Stand-in for Minecraft's EndTag (intermediary class_2491), written from the mod's calls.
package net.minecraft;

import java.io.DataOutput;

/** The NBT end marker, used as the element type of an empty list. */
public final class class_2491 implements class_2520 {
    /** INSTANCE. */
    public static final class_2491 field_21033 = new class_2491();

    private class_2491() {
    }

    @Override
    public byte method_10711() {
        return 0;
    }

    @Override
    public class_2491 method_10707() {
        return this;
    }

    @Override
    public void writePayload(DataOutput out) {
    }

    @Override
    public String toString() {
        return "END";
    }
}
