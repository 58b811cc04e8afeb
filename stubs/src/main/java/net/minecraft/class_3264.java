// Stand-in for Minecraft's PackType (intermediary class_3264), written from the mod's calls.
package net.minecraft;

/** Which half of the game a pack feeds: client resources ({@code assets/}) or server data ({@code data/}). */
public enum class_3264 {
    /** CLIENT_RESOURCES. */
    field_14188("assets"),
    /** SERVER_DATA. */
    field_14190("data");

    private final String directory;

    class_3264(String directory) {
        this.directory = directory;
    }

    /** getDirectory: the top folder of this pack type inside a pack. */
    public String method_14413() {
        return directory;
    }
}
