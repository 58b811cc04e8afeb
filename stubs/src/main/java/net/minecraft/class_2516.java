// Stand-in for Minecraft's ShortTag (intermediary class_2516), written from the mod's calls.
package net.minecraft;

import java.io.DataOutput;
import java.io.IOException;

/** An NBT short. */
public record class_2516(short value) implements class_2520 {

    @Override
    public byte method_10711() {
        return 2;
    }

    @Override
    public class_2516 method_10707() {
        return this;
    }

    @Override
    public void writePayload(DataOutput out) throws IOException {
        out.writeShort(value);
    }

    @Override
    public String toString() {
        return value + "s";
    }
}
