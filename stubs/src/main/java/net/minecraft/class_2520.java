// Stand-in for Minecraft's Tag (intermediary class_2520), written from the mod's calls.
package net.minecraft;

import java.io.DataOutput;
import java.io.IOException;

/** An NBT value. {@link #toString()} is its compact SNBT. */
public interface class_2520 {

    /** getId: the binary type id. */
    byte method_10711();

    /** copy. */
    class_2520 method_10707();

    /** Writes the payload (without type id or name) in the binary NBT format. */
    void writePayload(DataOutput out) throws IOException;
}
