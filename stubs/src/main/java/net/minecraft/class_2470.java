// Stand-in for Minecraft's Rotation (intermediary class_2470), written from the mod's calls.
package net.minecraft;

/** A quarter-turn rotation about the y axis. */
public enum class_2470 implements class_3542 {
    /** NONE. */
    field_11467("none"),
    /** CLOCKWISE_90. */
    field_11463("clockwise_90"),
    /** CLOCKWISE_180. */
    field_11464("180"),
    /** COUNTERCLOCKWISE_90. */
    field_11465("counterclockwise_90");

    private final String name;

    class_2470(String name) {
        this.name = name;
    }

    /** getRandom. */
    public static class_2470 method_16548(class_5819 random) {
        return values()[random.method_43048(values().length)];
    }

    /** rotate(direction): vertical directions stay. */
    public class_2350 method_10503(class_2350 direction) {
        class_2350 d = direction;
        for (int i = 0; i < ordinal(); i++) d = d.method_10170();
        return d;
    }

    @Override
    public String method_15434() {
        return name;
    }
}
