// Stand-in for Minecraft's DoubleTag (intermediary class_2489), written from the mod's calls.
package net.minecraft;

import java.io.DataOutput;
import java.io.IOException;

/** An NBT double. */
public record class_2489(double value) implements class_2520 {

    @Override
    public byte method_10711() {
        return 6;
    }

    @Override
    public class_2489 method_10707() {
        return this;
    }

    @Override
    public void writePayload(DataOutput out) throws IOException {
        out.writeDouble(value);
    }

    @Override
    public String toString() {
        return Double.isFinite(value) ? value + "d" : "0d";
    }
}
