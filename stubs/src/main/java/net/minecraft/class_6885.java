// Stand-in for Minecraft's HolderSet (intermediary class_6885), written from the mod's calls.
package net.minecraft;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** An ordered set of holders; {@link class_6888} is the one a tag names. */
public interface class_6885<T> extends Iterable<class_6880<T>> {

    /** HolderSet.Named: the members of one tag. */
    final class class_6888<T> implements class_6885<T> {
        private final class_6862<T> key;
        private final List<class_6880<T>> contents = new ArrayList<>();

        class_6888(class_6862<T> key) {
            this.key = key;
        }

        /** key. */
        public class_6862<T> method_40251() {
            return key;
        }

        void add(class_6880<T> holder) {
            if (!contents.contains(holder)) contents.add(holder);
        }

        @Override
        public Iterator<class_6880<T>> iterator() {
            return contents.iterator();
        }

        @Override
        public String toString() {
            return "NamedSet(" + key + ")" + contents;
        }
    }
}
