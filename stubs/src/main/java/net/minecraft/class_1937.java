// Stand-in for Minecraft's Level (intermediary class_1937), written from the mod's calls.
package net.minecraft;

/** A level (dimension): its registries and level data. Holds no blocks or entities. */
public abstract class class_1937 {
    private final class_5455 registries;
    private final class_5217 levelData;

    protected class_1937(class_5455 registries, class_5217 levelData) {
        this.registries = registries;
        this.levelData = levelData;
    }

    /** registryAccess. */
    public class_5455 method_30349() {
        return registries;
    }

    /** getLevelData. */
    public class_5217 method_8401() {
        return levelData;
    }
}
