// Stand-in for Minecraft's ServerLevel (intermediary class_3218), written from the mod's calls.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

/** A server-side level: the server, its registries and its respawn point. */
public class class_3218 extends class_1937 {
    public class_3218(MinecraftServer server, class_2338 spawn) {
        super(server.method_30611(), () -> new class_5217.RespawnData(spawn, 0f, 0f));
    }

    /** getSharedSpawnPos (older name): the respawn point. */
    public class_2338 method_43126() {
        return method_8401().method_74893().method_74897();
    }
}
