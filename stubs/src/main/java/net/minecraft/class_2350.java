// Stand-in for Minecraft's Direction (intermediary class_2350), written from the mod's calls.
package net.minecraft;

import org.jetbrains.annotations.Nullable;

/** The six block faces. */
public enum class_2350 implements class_3542 {
    /** DOWN. */
    field_11033("down", 0, -1, 0),
    /** UP. */
    field_11036("up", 0, 1, 0),
    /** NORTH. */
    field_11043("north", 0, 0, -1),
    /** SOUTH. */
    field_11035("south", 0, 0, 1),
    /** WEST. */
    field_11039("west", -1, 0, 0),
    /** EAST. */
    field_11034("east", 1, 0, 0);

    private final String name;
    private final int stepX;
    private final int stepY;
    private final int stepZ;

    class_2350(String name, int stepX, int stepY, int stepZ) {
        this.name = name;
        this.stepX = stepX;
        this.stepY = stepY;
        this.stepZ = stepZ;
    }

    /** The direction named {@code name}, or null. */
    @Nullable
    public static class_2350 byName(String name) {
        for (class_2350 d : values()) if (d.name.equals(name)) return d;
        return null;
    }

    @Override
    public String method_15434() {
        return name;
    }

    /** getStepX. */
    public int method_10148() {
        return stepX;
    }

    /** getStepY. */
    public int method_10164() {
        return stepY;
    }

    /** getStepZ. */
    public int method_10165() {
        return stepZ;
    }

    /** getOpposite. */
    public class_2350 method_10153() {
        return switch (this) {
            case field_11033 -> field_11036;
            case field_11036 -> field_11033;
            case field_11043 -> field_11035;
            case field_11035 -> field_11043;
            case field_11039 -> field_11034;
            case field_11034 -> field_11039;
        };
    }

    /** getClockWise (about the y axis); vertical directions stay. */
    public class_2350 method_10170() {
        return switch (this) {
            case field_11043 -> field_11034;
            case field_11034 -> field_11035;
            case field_11035 -> field_11039;
            case field_11039 -> field_11043;
            // Up and down come back unchanged here, whereas Minecraft's getClockWise throws an
            // IllegalStateException for a vertical direction.
            default -> this;
        };
    }

    /** Direction.Axis. */
    public enum class_2351 implements class_3542 {
        /** X. */
        field_11048("x"),
        /** Y. */
        field_11052("y"),
        /** Z. */
        field_11051("z");

        private final String name;

        class_2351(String name) {
            this.name = name;
        }

        /** getName. */
        public String method_10174() {
            return name;
        }

        @Override
        public String method_15434() {
            return name;
        }
    }
}
