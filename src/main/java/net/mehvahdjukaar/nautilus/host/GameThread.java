package net.mehvahdjukaar.nautilus.host;

import java.util.function.Consumer;

import net.minecraft.class_310;
import net.minecraft.server.MinecraftServer;

/** Runs work on the game's client thread or integrated-server thread, reporting failures as a message. */
public final class GameThread {

    /** A piece of work that runs with the client or server and may fail. */
    @FunctionalInterface
    public interface Job<T> {
        void run(T target) throws Exception;
    }

    private GameThread() {}

    /** Runs {@code job} on the integrated server's thread; {@code onError} gets the message when there is no server or the job fails. */
    public static void onServerThread(Job<MinecraftServer> job, Consumer<String> onError) {
        // Both the lookup and the submission are inside the try, so a failure while scheduling
        // reaches onError instead of propagating to the caller.
        try {
            class_310 mc = class_310.method_1551();
            MinecraftServer server = mc == null ? null : mc.method_1576();
            if (server == null) {
                onError.accept("No integrated server running");
                return;
            }
            // Returns at once. The job runs later on the server thread, and so do its error
            // reports.
            server.execute(() -> runGuarded(job, server, onError));
        } catch (Throwable t) {
            onError.accept(String.valueOf(t));
        }
    }

    /** Runs {@code job} on the client thread; {@code onError} gets the message when there is no client or the job fails. */
    public static void onClientThread(Job<class_310> job, Consumer<String> onError) {
        try {
            class_310 mc = class_310.method_1551();
            if (mc == null) {
                onError.accept("No Minecraft client running");
                return;
            }
            mc.execute(() -> runGuarded(job, mc, onError));
        } catch (Throwable t) {
            onError.accept(String.valueOf(t));
        }
    }

    /**
     * Catches Throwable, not only Exception, so errors thrown inside the job are reported too.
     * onError runs on the same game thread as the job.
     */
    private static <T> void runGuarded(Job<T> job, T target, Consumer<String> onError) {
        try {
            job.run(target);
        } catch (Throwable t) {
            onError.accept(String.valueOf(t));
        }
    }
}
