// Stand-in for Minecraft's ClientLevel (intermediary class_638), written from the mod's calls.
package net.minecraft;

/** The level the client shows: its registries and level data, as the host hands them over. */
public class class_638 extends class_1937 {

    public class_638(class_5455 registries, class_5217 levelData) {
        super(registries, levelData);
    }
}
