// Stand-in for Minecraft's BoundingBox (intermediary class_3341), written from the mod's calls.
package net.minecraft;

import java.util.Iterator;
import java.util.Optional;

/** An integer box, inclusive on both ends. */
public class class_3341 {
    private final int minX;
    private final int minY;
    private final int minZ;
    private final int maxX;
    private final int maxY;
    private final int maxZ;

    /** The box of one block. */
    public class_3341(class_2338 pos) {
        this(pos.method_10263(), pos.method_10264(), pos.method_10260(), pos.method_10263(), pos.method_10264(), pos.method_10260());
    }

    /** A box from corners given in any order. */
    public class_3341(int x0, int y0, int z0, int x1, int y1, int z1) {
        // Corners are taken in any order without a word here, while the game's six-int constructor
        // takes min then max and logs inverted bounds before swapping them.
        this.minX = Math.min(x0, x1);
        this.minY = Math.min(y0, y1);
        this.minZ = Math.min(z0, z1);
        this.maxX = Math.max(x0, x1);
        this.maxY = Math.max(y0, y1);
        this.maxZ = Math.max(z0, z1);
    }

    /** encapsulatingPositions: the smallest box holding every position, or empty for none. */
    public static Optional<class_3341> method_35411(Iterable<class_2338> positions) {
        Iterator<class_2338> it = positions.iterator();
        if (!it.hasNext()) return Optional.empty();
        class_3341 box = new class_3341(it.next());
        while (it.hasNext()) box = box.union(new class_3341(it.next()));
        return Optional.of(box);
    }

    /** encapsulatingBoxes: the smallest box holding every box, or empty for none. */
    public static Optional<class_3341> method_35413(Iterable<class_3341> boxes) {
        Iterator<class_3341> it = boxes.iterator();
        if (!it.hasNext()) return Optional.empty();
        class_3341 box = it.next();
        while (it.hasNext()) box = box.union(it.next());
        return Optional.of(box);
    }

    private class_3341 union(class_3341 o) {
        return new class_3341(Math.min(minX, o.minX), Math.min(minY, o.minY), Math.min(minZ, o.minZ),
                Math.max(maxX, o.maxX), Math.max(maxY, o.maxY), Math.max(maxZ, o.maxZ));
    }

    /** intersects. */
    public boolean method_14657(class_3341 o) {
        return maxX >= o.minX && minX <= o.maxX && maxZ >= o.minZ && minZ <= o.maxZ && maxY >= o.minY && minY <= o.maxY;
    }

    /** minX. */
    public int method_35415() {
        return minX;
    }

    /** minY. */
    public int method_35416() {
        return minY;
    }

    /** minZ. */
    public int method_35417() {
        return minZ;
    }

    /** maxX. */
    public int method_35418() {
        return maxX;
    }

    /** maxY. */
    public int method_35419() {
        return maxY;
    }

    /** maxZ. */
    public int method_35420() {
        return maxZ;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_3341 b && b.minX == minX && b.minY == minY && b.minZ == minZ
                && b.maxX == maxX && b.maxY == maxY && b.maxZ == maxZ;
    }

    @Override
    public int hashCode() {
        return ((((minX * 31 + minY) * 31 + minZ) * 31 + maxX) * 31 + maxY) * 31 + maxZ;
    }

    @Override
    public String toString() {
        return "BoundingBox{minX=" + minX + ", minY=" + minY + ", minZ=" + minZ + ", maxX=" + maxX + ", maxY=" + maxY + ", maxZ=" + maxZ + "}";
    }
}
