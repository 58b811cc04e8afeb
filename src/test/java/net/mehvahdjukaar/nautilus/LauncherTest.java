/*
 * Runs the mod's Fabric wiring end to end in a hosted client and an integrated server. The server
 * sends the open-editor packet, which must put up the launcher screen. Pressing its open button
 * must start the Swing workbench. A disconnect event must close it again. Finally, Mod Menu's
 * config factory must build the same launcher screen.
 */
package net.mehvahdjukaar.nautilus;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.mehvahdjukaar.nautilus.platform.NautilusStudioFabric;
import net.mehvahdjukaar.nautilus.platform.NautilusStudioModMenu;
import net.mehvahdjukaar.nautilus.swing.shell.SwingWorkbench;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_638;
import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Packet, launcher button, disconnect and Mod Menu, through the mod's own wiring. */
class LauncherTest {

    @Test
    void thePacketOpensTheLauncherWhoseButtonOpensTheWorkbenchAndLeavingClosesIt(@TempDir Path dir) throws Exception {
        // Initialization runs first, so the packet and disconnect handlers are registered before
        // they are used.
        new NautilusStudioFabric().onInitialize();
        class_310 mc = class_310.hostStart(dir, "Tester");
        MinecraftServer server = MinecraftServer.startIntegrated(dir.resolve("saves/world"));
        try {
            mc.hostJoin(server, new class_638(server.method_30611(), server.method_30002().method_8401()));
            NautilusNetwork.sendOpenEditor(server.addPlayer("Tester"));
            // One client tick handles the packet that was just sent.
            mc.hostTick();
            assertInstanceOf(EditorLauncherScreen.class, mc.field_1755);

            // The button is found by its translated label; hostPress must report that it was
            // pressed.
            assertTrue(mc.hostPress(class_2561.method_43471("screen.nautilus_studio.open").getString()));
            await(mc, SwingWorkbench::isOpen);

            // The disconnect event is fired directly through its invoker rather than by really
            // leaving the server.
            ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(mc.method_1562(), mc);
            await(mc, () -> !SwingWorkbench.isOpen());

            assertInstanceOf(EditorLauncherScreen.class,
                    new NautilusStudioModMenu().getModConfigScreenFactory().create(mc.field_1755));
        } finally {
            // In finally, so the server stops even when an assertion fails.
            server.stop();
        }
    }

    /**
     * Polls up to 600 times with a tick and a 50 ms sleep each, about 30 seconds at most. The last
     * check fails the test if the condition never became true.
     */
    private static void await(class_310 mc, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            mc.hostTick();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }
}
