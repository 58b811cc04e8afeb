// Stand-in for Minecraft's BlockState (intermediary class_2680), written from the mod's calls.
package net.minecraft;

import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

/** A block with property values (names and values as strings, kept sorted by name). */
public final class class_2680 {
    private final class_2248 block;
    private final Map<String, String> properties;

    public class_2680(class_2248 block, Map<String, String> properties) {
        this.block = block;
        this.properties = Collections.unmodifiableMap(new TreeMap<>(properties));
    }

    /** is(block). */
    public boolean method_27852(class_2248 other) {
        return block == other;
    }

    /** isAir. */
    public boolean method_26215() {
        return block.isAirBlock();
    }

    /** getRenderShape: air is invisible, every other block a model. */
    public class_2464 method_26217() {
        // Minecraft asks the block for its shape, so some non-air blocks are invisible there.
        return method_26215() ? class_2464.field_11455 : class_2464.field_11458;
    }

    /** The property values. */
    public Map<String, String> properties() {
        return properties;
    }

    /** A state of the same block with {@code name} set to {@code value}. */
    public class_2680 with(String name, String value) {
        Map<String, String> copy = new TreeMap<>(properties);
        // Any name and value is accepted here; Minecraft's setValue takes a declared property and
        // throws when the state lacks it.
        copy.put(name, value);
        return new class_2680(block, copy);
    }

    /**
     * rotate: turns the direction-valued properties ({@code facing}, {@code axis}, the jigsaw
     * {@code orientation}) by {@code rotation}; other properties stay.
     */
    public class_2680 method_26186(class_2470 rotation) {
        Map<String, String> copy = new TreeMap<>(properties);
        for (Map.Entry<String, String> e : properties.entrySet()) {
            String v = e.getValue();
            switch (e.getKey()) {
                case "facing", "horizontal_facing" -> {
                    class_2350 d = class_2350.byName(v);
                    if (d != null) copy.put(e.getKey(), rotation.method_10503(d).method_15434());
                }
                case "axis" -> {
                    boolean quarter = rotation == class_2470.field_11463 || rotation == class_2470.field_11465;
                    if (quarter && v.equals("x")) copy.put("axis", "z");
                    else if (quarter && v.equals("z")) copy.put("axis", "x");
                }
                case "orientation" -> {
                    int cut = v.indexOf('_');
                    if (cut > 0) {
                        class_2350 front = class_2350.byName(v.substring(0, cut));
                        class_2350 top = class_2350.byName(v.substring(cut + 1));
                        if (front != null && top != null) {
                            copy.put("orientation", rotation.method_10503(front).method_15434() + "_"
                                    + rotation.method_10503(top).method_15434());
                        }
                    }
                }
                default -> {
                }
            }
        }
        return new class_2680(block, copy);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2680 s && s.block == block && s.properties.equals(properties);
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(block) * 31 + properties.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder(String.valueOf(class_7923.field_41175.method_10221(block)));
        if (!properties.isEmpty()) {
            out.append('[');
            properties.forEach((k, v) -> out.append(out.charAt(out.length() - 1) == '[' ? "" : ",").append(k).append('=').append(v));
            out.append(']');
        }
        return out.toString();
    }
}
