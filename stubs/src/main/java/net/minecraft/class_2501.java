// Stand-in for Minecraft's LongArrayTag (intermediary class_2501), written from the mod's calls.
package net.minecraft;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

/** An NBT long array. */
public final class class_2501 implements class_2520 {
    private final long[] values;

    public class_2501(long[] values) {
        // The array is cloned here, unlike Minecraft, which stores the passed array as is, so
        // caller edits would show through there.
        this.values = values.clone();
    }

    @Override
    public byte method_10711() {
        return 12;
    }

    @Override
    public class_2501 method_10707() {
        return new class_2501(values);
    }

    @Override
    public void writePayload(DataOutput out) throws IOException {
        out.writeInt(values.length);
        for (long v : values) out.writeLong(v);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2501 other && Arrays.equals(values, other.values);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(values);
    }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder("[L;");
        for (int i = 0; i < values.length; i++) {
            if (i > 0) out.append(',');
            out.append(values[i]).append("L");
        }
        return out.append(']').toString();
    }
}
