// Stand-in for Minecraft's LongTag (intermediary class_2503), written from the mod's calls.
package net.minecraft;

import java.io.DataOutput;
import java.io.IOException;

/** An NBT long. */
public record class_2503(long value) implements class_2520 {

    @Override
    public byte method_10711() {
        return 4;
    }

    @Override
    public class_2503 method_10707() {
        return this;
    }

    @Override
    public void writePayload(DataOutput out) throws IOException {
        out.writeLong(value);
    }

    @Override
    public String toString() {
        return value + "L";
    }
}
