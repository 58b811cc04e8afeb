// Stand-in for Minecraft's CommandSourceStack (intermediary class_2168), written from the mod's calls.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

import org.jetbrains.annotations.Nullable;

/** Who runs a command: the console or an entity, with a permission level. Feedback goes to stdout. */
public class class_2168 {
    private final MinecraftServer server;
    @Nullable
    private final class_1297 entity;
    private final int permissionLevel;
    private final String textName;

    public class_2168(MinecraftServer server, @Nullable class_1297 entity, int permissionLevel, String textName) {
        this.server = server;
        this.entity = entity;
        this.permissionLevel = permissionLevel;
        this.textName = textName;
    }

    /** getEntity: the entity running the command, or null for the console. */
    @Nullable
    public class_1297 method_9228() {
        return entity;
    }

    /** hasPermission. */
    public boolean method_9259(int level) {
        return permissionLevel >= level;
    }

    /** sendFailure. */
    public void method_9213(class_2561 message) {
        // Sent as given, unlike the game, which colours failures red.
        deliver(message);
    }

    private void deliver(class_2561 message) {
        if (entity instanceof class_3222 player) player.sendSystemMessage(message);
        else System.out.println("[" + textName + "] " + message.getString());
    }
}
