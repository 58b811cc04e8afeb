// Stand-in for Minecraft's ByteTag (intermediary class_2481), written from the mod's calls.
package net.minecraft;

import java.io.DataOutput;
import java.io.IOException;

/** An NBT byte. */
public record class_2481(byte value) implements class_2520 {

    @Override
    public byte method_10711() {
        return 1;
    }

    @Override
    public class_2481 method_10707() {
        return this;
    }

    @Override
    public void writePayload(DataOutput out) throws IOException {
        out.writeByte(value);
    }

    @Override
    public String toString() {
        return value + "b";
    }
}
