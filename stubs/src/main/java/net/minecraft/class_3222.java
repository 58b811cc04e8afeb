// Stand-in for Minecraft's ServerPlayer (intermediary class_3222), written from the mod's calls.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

/** A player connected to the (integrated) server. */
public class class_3222 extends class_1657 {
    private final MinecraftServer server;
    private final class_3218 level;

    public class_3222(MinecraftServer server, class_3218 level, String name) {
        super(level, name);
        this.server = server;
        this.level = level;
    }

    /** level: the server level the player is in. */
    public class_3218 method_51469() {
        return level;
    }

    /** Host hook: a command source for this player (permission level 4, as the owner of a single-player world). */
    public class_2168 commandSource() {
        return new class_2168(server, this, 4, method_5477().getString());
    }

    /** Chat feedback to this player, printed to stdout by the stand-in. */
    public void sendSystemMessage(class_2561 message) {
        System.out.println(message.getString());
    }
}
