package net.mehvahdjukaar.nautilus;

import net.minecraft.class_3222;

/**
 * Loader-agnostic plumbing for the "open the editor" packet. The {@link #sender} is the only
 * loader-specific piece: the loader module installs it through {@link #setSender}. Until then,
 * sending does nothing.
 */
public final class NautilusNetwork {

    /** Sends the open-editor packet to {@code player} over the loader's packet channel. */
    @FunctionalInterface
    public interface Sender {
        void sendOpenEditor(class_3222 player);
    }

    /**
     * The no-op default means sends before setSender are silently dropped instead of throwing. The
     * field is volatile so that a sender installed on one thread is seen by server threads.
     */
    private static volatile Sender sender = p -> {};

    /** Installs the loader's sender. */
    public static void setSender(Sender s) {
        // Replaces any earlier sender. Passing null makes later sends throw NullPointerException.
        sender = s;
    }

    /** Server-side: ask {@code player}'s client to open the editor. */
    public static void sendOpenEditor(class_3222 player) {
        sender.sendOpenEditor(player);
    }
}
