// Stand-in for Minecraft's JigsawBlock (intermediary class_3748), written from the mod's calls.
package net.minecraft;

/** The jigsaw block: which way a jigsaw faces and whether two jigsaws connect. */
public final class class_3748 {
    private class_3748() {
    }

    /** getFrontFacing: the first half of the {@code orientation} property ({@code front_top}). */
    public static class_2350 method_26378(class_2680 state) {
        return facing(state, 0);
    }

    private static class_2350 facing(class_2680 state, int part) {
        // A missing or unknown orientation reads as north_up here, while the game requires the
        // property.
        String[] parts = state.properties().getOrDefault("orientation", "north_up").split("_");
        class_2350 d = part < parts.length ? class_2350.byName(parts[part]) : null;
        return d != null ? d : part == 0 ? class_2350.field_11043 : class_2350.field_11036;
    }

    /** canAttach for plain block infos (older form): reads the jigsaw fields from their NBT. */
    public static boolean method_16546(class_3499.class_3501 a, class_3499.class_3501 b) {
        return method_16546(class_3499.class_10326.method_64824(a), class_3499.class_10326.method_64824(b));
    }

    /**
     * canAttach: the jigsaws face each other, the first one's target is the second one's name, and
     * (for a non-rollable joint facing up or down) their tops line up.
     */
    public static boolean method_16546(class_3499.class_10326 a, class_3499.class_10326 b) {
        class_2350 frontA = method_26378(a.comp_3278().comp_1342());
        class_2350 frontB = method_26378(b.comp_3278().comp_1342());
        if (frontA != frontB.method_10153()) return false;
        if (!a.target().equals(b.name())) return false;
        boolean vertical = frontA == class_2350.field_11036 || frontA == class_2350.field_11033;
        boolean rollable = a.jointType().isEmpty() ? !vertical : a.jointType().equals("rollable");
        return rollable || facing(a.comp_3278().comp_1342(), 1) == facing(b.comp_3278().comp_1342(), 1);
    }
}
