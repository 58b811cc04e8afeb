// Stand-in for Minecraft's ListTag (intermediary class_2499), written from the mod's calls.
package net.minecraft;

import java.io.DataOutput;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/** An NBT list. Elements may be of different types (written wrapped in compounds, as the game does). */
public final class class_2499 extends AbstractList<class_2520> implements class_2520 {
    private final List<class_2520> items = new ArrayList<>();

    @Override
    public class_2520 get(int index) {
        return items.get(index);
    }

    /** get(index). */
    public class_2520 method_10534(int index) {
        return items.get(index);
    }

    @Override
    public class_2520 set(int index, class_2520 tag) {
        return items.set(index, tag);
    }

    @Override
    public void add(int index, class_2520 tag) {
        items.add(index, tag);
    }

    @Override
    public class_2520 remove(int index) {
        return items.remove(index);
    }

    @Override
    public int size() {
        return items.size();
    }

    /** getCompoundOrEmpty(index). */
    public class_2487 method_68582(int index) {
        return index >= 0 && index < items.size() && items.get(index) instanceof class_2487 c ? c : new class_2487();
    }

    /** getIntOr(index). */
    public int method_68576(int index, int fallback) {
        return index >= 0 && index < items.size() ? class_2487.asInt(items.get(index), fallback) : fallback;
    }

    /** getInt(index): 0 when not a number. */
    public int method_10600(int index) {
        return method_68576(index, 0);
    }

    /** getCompound(index): a new empty compound when not a compound. */
    public class_2487 method_10602(int index) {
        return method_68582(index);
    }

    @Override
    public byte method_10711() {
        return 9;
    }

    @Override
    public class_2499 method_10707() {
        class_2499 copy = new class_2499();
        for (class_2520 t : items) copy.items.add(t.method_10707());
        return copy;
    }

    /** The common element type id, or -1 when the elements differ in type (0 when empty). */
    byte elementType() {
        byte type = 0;
        for (class_2520 t : items) {
            if (type == 0) type = t.method_10711();
            else if (type != t.method_10711()) return -1;
        }
        return type;
    }

    @Override
    public void writePayload(DataOutput out) throws IOException {
        byte type = elementType();
        out.writeByte(type < 0 ? 10 : type);
        out.writeInt(items.size());
        for (class_2520 t : items) {
            if (type < 0 && !(t instanceof class_2487)) {
                class_2487 wrapper = new class_2487();
                wrapper.method_10566("", t);
                wrapper.writePayload(out);
            } else {
                t.writePayload(out);
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2499 l && l.items.equals(items);
    }

    @Override
    public int hashCode() {
        return items.hashCode();
    }

    @Override
    public String toString() {
        return class_5625.compact(this);
    }
}
