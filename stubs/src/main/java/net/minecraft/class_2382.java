// Stand-in for Minecraft's Vec3i (intermediary class_2382), written from the mod's calls.
package net.minecraft;

/** An integer 3D vector. */
public class class_2382 implements Comparable<class_2382> {
    private final int x;
    private final int y;
    private final int z;

    public class_2382(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** getX. */
    public int method_10263() {
        return x;
    }

    /** getY. */
    public int method_10264() {
        return y;
    }

    /** getZ. */
    public int method_10260() {
        return z;
    }

    /** get(axis). */
    public int method_30558(class_2350.class_2351 axis) {
        return switch (axis) {
            case field_11048 -> x;
            case field_11052 -> y;
            case field_11051 -> z;
        };
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2382 v && v.x == x && v.y == y && v.z == z;
    }

    @Override
    public int hashCode() {
        return (y + z * 31) * 31 + x;
    }

    @Override
    public int compareTo(class_2382 o) {
        if (y != o.y) return Integer.compare(y, o.y);
        if (z != o.z) return Integer.compare(z, o.z);
        return Integer.compare(x, o.x);
    }

    @Override
    public String toString() {
        // Prints as [1, 2, 3] here; Minecraft's Vec3i prints as Vec3i{x=1, y=2, z=3}.
        return "[" + x + ", " + y + ", " + z + "]";
    }
}
