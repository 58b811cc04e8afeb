// Stand-in for Fabric API's ServerPlayNetworking, written from the mod's calls. Single-process:
// server and client share one JVM, so a sent payload goes straight to the client's receiver.
package net.fabricmc.fabric.api.networking.v1;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_3222;
import net.minecraft.class_8710;

/** Sending payloads from the server to a player. */
public final class ServerPlayNetworking {

    private ServerPlayNetworking() {
    }

    /**
     * Sends {@code payload} to {@code player}'s client: the payload object itself is handed to the
     * receiver registered through {@link ClientPlayNetworking#registerGlobalReceiver} (the one
     * in-process client stands for every player; nothing is encoded). The type must have been
     * registered in {@link PayloadTypeRegistry#playS2C()}; a type without a client receiver is dropped.
     */
    public static void send(class_3222 player, class_8710 payload) {
        if (PayloadTypeRegistry.playS2C().get(payload.method_56479()) == null) {
            throw new IllegalArgumentException("Payload type not registered for playS2C: " + payload.method_56479());
        }
        // The player is ignored here; Fabric sends only to that player's connection.
        ClientPlayNetworking.deliver(payload);
    }
}
