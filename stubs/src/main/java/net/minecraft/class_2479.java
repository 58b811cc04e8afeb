// Stand-in for Minecraft's ByteArrayTag (intermediary class_2479), written from the mod's calls.
package net.minecraft;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

/** An NBT byte array. */
public final class class_2479 implements class_2520 {
    private final byte[] values;

    public class_2479(byte[] values) {
        // Clones the array, unlike Minecraft, whose tag keeps the caller's array, so later writes
        // to that array don't reach this tag.
        this.values = values.clone();
    }

    @Override
    public byte method_10711() {
        return 7;
    }

    @Override
    public class_2479 method_10707() {
        return new class_2479(values);
    }

    @Override
    public void writePayload(DataOutput out) throws IOException {
        out.writeInt(values.length);
        for (byte v : values) out.writeByte(v);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2479 other && Arrays.equals(values, other.values);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(values);
    }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder("[B;");
        for (int i = 0; i < values.length; i++) {
            if (i > 0) out.append(',');
            out.append(values[i]).append("b");
        }
        return out.append(']').toString();
    }
}
