/*
 * Holds a replaceable sender that delivers the open-editor message to a player; the default does
 * nothing until a platform sets one with setSender.
 */
package net.mehvahdjukaar.nautilus;

import net.minecraft.server.level.ServerPlayer;

public final class NautilusNetwork {
    private static volatile Sender sender = player -> {};

    public static void setSender(Sender s) {
        sender = s;
    }

    public static void sendOpenEditor(ServerPlayer player) {
        sender.sendOpenEditor(player);
    }

    @FunctionalInterface
    public interface Sender {
        void sendOpenEditor(ServerPlayer player);
    }
}
