// Stand-in for Minecraft's User (intermediary class_320), written from the callers of class_310.
package net.minecraft;

/** The signed-in player. */
public class class_320 {

    private final String name;

    public class_320(String name) {
        this.name = name;
    }

    /** getName */
    public String method_1676() {
        return name;
    }
}
