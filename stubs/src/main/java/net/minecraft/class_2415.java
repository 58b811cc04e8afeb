// Stand-in for Minecraft's Mirror (intermediary class_2415), written from the mod's calls.
package net.minecraft;

/** A mirroring of structure placement. */
public enum class_2415 implements class_3542 {
    /** NONE. */
    field_11302("none"),
    /** LEFT_RIGHT (flips z). */
    field_11300("left_right"),
    /** FRONT_BACK (flips x). */
    field_11301("front_back");

    private final String name;

    class_2415(String name) {
        this.name = name;
    }

    @Override
    public String method_15434() {
        return name;
    }
}
