// Stand-in for Minecraft's Bootstrap (intermediary class_2966), written from the mod's calls.
package net.minecraft;

/** Fills the built-in registries, once, as the game does at start-up. */
public final class class_2966 {
    private static volatile boolean done;

    private class_2966() {
    }

    /** bootStrap: registers the built-in blocks, items, entity types, recipe types and sound events. */
    public static synchronized void method_12851() {
        if (done) return;
        done = true;
        class_2246.field_10124.getClass();
        class_1802.field_8162.getClass();
        class_1299.field_6097.getClass();
        class_3956.field_17545.getClass();
        for (String type : new String[] {"smelting", "blasting", "smoking", "campfire_cooking", "stonecutting", "smithing"}) {
            class_3956.method_17726(type);
        }
        // Only four sound events; the game registers every built-in one.
        for (String sound : new String[] {"block.note_block.harp", "entity.experience_orb.pickup", "ui.button.click", "music_disc.cat"}) {
            class_2960 id = class_2960.method_60656(sound);
            class_2378.method_10230(class_7923.field_41172, id, class_3414.method_47908(id));
        }
    }
}
