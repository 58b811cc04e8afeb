// Stand-in for Minecraft's NonNullList (intermediary class_2371), written from the mod's calls.
package net.minecraft;

import java.util.ArrayList;
import java.util.Objects;

/** A list that refuses null elements. */
public class class_2371<E> extends ArrayList<E> {
    /**
     * Indexed add and addAll still accept null, unlike NonNullList.
     */
    @Override
    public boolean add(E e) {
        return super.add(Objects.requireNonNull(e));
    }

    @Override
    public E set(int index, E e) {
        return super.set(index, Objects.requireNonNull(e));
    }
}
