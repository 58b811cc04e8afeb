// Stand-in for Minecraft's ItemStack (intermediary class_1799), written from the mod's calls.
package net.minecraft;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Objects;

/** An item with a count. The stand-in has no data components. */
public final class class_1799 {
    /** EMPTY. */
    public static final class_1799 field_8037 = new class_1799((class_1935) null, 0);

    /** CODEC: {@code {id, count}} read against the item registry; the stand-in drops the components it is given. */
    public static final Codec<class_1799> field_24671 = RecordCodecBuilder.create(i -> i.group(
            class_2960.field_25139.fieldOf("id").forGetter(s -> class_7923.field_41178.method_10221(s.method_7909())),
            Codec.INT.optionalFieldOf("count", 1).forGetter(class_1799::method_7947)
    ).apply(i, (id, count) -> new class_1799(class_7923.field_41178.method_63535(id), count)));

    private final class_1792 item;
    private final int count;

    public class_1799(class_1935 item) {
        this(item, 1);
    }

    public class_1799(class_1935 item, int count) {
        this.item = item == null ? null : item.method_8389();
        this.count = count;
    }

    /** getItem: air for the empty stack. */
    public class_1792 method_7909() {
        return method_7960() ? class_1802.field_8162 : item;
    }

    /** getCount. */
    public int method_7947() {
        return method_7960() ? 0 : count;
    }

    /** isEmpty. */
    public boolean method_7960() {
        return item == null || item == class_1802.field_8162 || count <= 0;
    }

    /** typeHolder (getRegistryEntry): the item's reference in the item registry. */
    public class_6880<class_1792> method_41409() {
        return class_7923.field_41178.method_46746(class_5321.method_29179(class_7924.field_41197,
                class_7923.field_41178.method_10221(method_7909()))).orElseThrow();
    }

    /** getHoverName: the item's translated name. */
    public class_2561 method_7964() {
        return class_2561.method_43471(method_7909().method_7876());
    }

    /** hashItemAndComponents. */
    public static int method_57355(class_1799 stack) {
        // Hashes only the item in this stub, unlike the game, which adds the components.
        return stack.method_7960() ? 0 : Objects.hashCode(stack.item) * 31;
    }

    @Override
    public String toString() {
        return method_7947() + " " + method_7909();
    }
}
