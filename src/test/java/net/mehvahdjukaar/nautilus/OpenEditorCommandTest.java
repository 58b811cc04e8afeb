/*
 * Checks that both /nautilus_studio and /nautilus send the open request to a player and refuse the
 * console. The test runs the Fabric entry point, starts an integrated server in a temporary world
 * and fires the command registration callback. It then swaps the network sender for a list so each
 * send can be counted. Console output goes to a buffer so the refusal lines can be counted, and
 * both the stream and the server are restored in finally.
 */
package net.mehvahdjukaar.nautilus;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.mehvahdjukaar.nautilus.platform.NautilusStudioFabric;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_7157;
import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

class OpenEditorCommandTest {

    @Test
    void playersReachTheSenderAndTheConsoleIsRefused(@TempDir Path world) {
        new NautilusStudioFabric().onInitialize();
        MinecraftServer server = MinecraftServer.startIntegrated(world);
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        try {
            // submit(...).join() runs registration through the server's own executor and waits for
            // it, so the commands exist before any is run.
            server.submit(() -> CommandRegistrationCallback.EVENT.invoker().register(server.method_3734().method_9235(),
                    class_7157.of(server.method_30611()), class_2170.class_5364.field_25421)).join();
            List<class_3222> sent = new ArrayList<>();
            // With sent::add as the sender, each player the command targets is recorded without
            // any real networking.
            NautilusNetwork.setSender(sent::add);
            class_3222 player = server.addPlayer("Tester");

            server.runCommand(player.commandSource(), "/nautilus_studio");
            server.runCommand(player.commandSource(), "/nautilus");
            // Each of the two player runs sends exactly once, to the same player.
            assertEquals(List.of(player, player), sent);

            // Output is redirected only now, so the buffer holds just what the console runs print.
            System.setOut(new PrintStream(printed, true));
            server.runCommand(server.method_3739(), "/nautilus_studio");
            server.runCommand(server.method_3739(), "/nautilus");
            // Still two: neither console run reaches the sender.
            assertEquals(2, sent.size());
        } finally {
            System.setOut(out);
            server.stop();
        }
        // The key is resolved after the server stops to get the refusal text that the printed
        // lines are matched against.
        String refusal = class_2561.method_43471("command.nautilus_studio.open.not_a_player").getString();
        assertFalse(refusal.startsWith("command."), "the refusal comes from the mod's lang file");
        // Exactly two printed lines end with the refusal, one per console run.
        assertEquals(2, printed.toString().lines().filter(l -> l.endsWith(refusal)).count(), printed.toString());
    }
}
