// Stand-in for Minecraft's IntTag (intermediary class_2497), written from the mod's calls.
package net.minecraft;

import java.io.DataOutput;
import java.io.IOException;

/** An NBT int. */
public record class_2497(int value) implements class_2520 {

    @Override
    public byte method_10711() {
        return 3;
    }

    @Override
    public class_2497 method_10707() {
        return this;
    }

    @Override
    public void writePayload(DataOutput out) throws IOException {
        out.writeInt(value);
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
