// Stand-in for Minecraft's Items (intermediary class_1802), written from the mod's calls.
package net.minecraft;

/** A few of the game's items, registered in the item registry when this class loads: the block items and two plain items. */
public final class class_1802 {
    /** AIR. */
    public static final class_1792 field_8162 = block(class_2246.field_10124);

    static {
        block(class_2246.field_10056);
        block(class_2246.field_10205);
        block(class_2246.field_10431);
        block(class_2246.field_10369);
        block(class_2246.field_16540);
        item("stick");
        item("diamond");
    }

    private class_1802() {
    }

    private static class_1792 block(class_2248 block) {
        return class_2378.method_10230(class_7923.field_41178, class_7923.field_41175.method_10221(block), new class_1747(block));
    }

    private static class_1792 item(String name) {
        return class_2378.method_10230(class_7923.field_41178, class_2960.method_60656(name), new class_1792());
    }
}
