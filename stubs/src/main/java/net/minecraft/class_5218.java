// Stand-in for Minecraft's LevelResource (intermediary class_5218), written from the mod's calls.
package net.minecraft;

/** A well-known folder or file inside a world folder. */
public final class class_5218 {
    /** DATAPACK_DIR. */
    public static final class_5218 field_24186 = new class_5218("datapacks");

    private final String id;

    private class_5218(String id) {
        this.id = id;
    }

    /** getId: the relative path inside the world folder. */
    public String method_27423() {
        return id;
    }

    @Override
    public String toString() {
        return "/" + id;
    }
}
