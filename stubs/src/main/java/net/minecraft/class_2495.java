// Stand-in for Minecraft's IntArrayTag (intermediary class_2495), written from the mod's calls.
package net.minecraft;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

/** An NBT int array. */
public final class class_2495 implements class_2520 {
    private final int[] values;

    public class_2495(int[] values) {
        // Copies the given array, unlike Minecraft, where the tag holds the caller's array itself
        // and sees its later changes.
        this.values = values.clone();
    }

    @Override
    public byte method_10711() {
        return 11;
    }

    @Override
    public class_2495 method_10707() {
        return new class_2495(values);
    }

    @Override
    public void writePayload(DataOutput out) throws IOException {
        out.writeInt(values.length);
        for (int v : values) out.writeInt(v);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2495 other && Arrays.equals(values, other.values);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(values);
    }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder("[I;");
        for (int i = 0; i < values.length; i++) {
            if (i > 0) out.append(',');
            out.append(values[i]).append("");
        }
        return out.append(']').toString();
    }
}
