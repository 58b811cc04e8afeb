// Stand-in for Minecraft's ClientPacketListener (intermediary class_634), written from the mod's calls.
package net.minecraft;

/** The client's end of its connection to a world; exists while the client is in one. */
public class class_634 {

    private final class_310 minecraft;

    public class_634(class_310 minecraft) {
        this.minecraft = minecraft;
    }
}
