// Stand-in for Minecraft's FloatTag (intermediary class_2494), written from the mod's calls.
package net.minecraft;

import java.io.DataOutput;
import java.io.IOException;

/** An NBT float. */
public record class_2494(float value) implements class_2520 {

    @Override
    public byte method_10711() {
        return 5;
    }

    @Override
    public class_2494 method_10707() {
        return this;
    }

    @Override
    public void writePayload(DataOutput out) throws IOException {
        out.writeFloat(value);
    }

    @Override
    public String toString() {
        return Float.isFinite(value) ? value + "f" : "0f";
    }
}
