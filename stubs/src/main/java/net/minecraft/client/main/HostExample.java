// Host example: plays the part of Fabric's launcher and the Minecraft client + integrated server
// (which are not served here) so the mod can be started and used. Not part of the mod.
package net.minecraft.client.main;

import com.terraformersmc.modmenu.api.ModMenuApi;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.entrypoint.PreLaunchEntrypoint;
import net.minecraft.class_2170;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_437;
import net.minecraft.class_638;
import net.minecraft.class_7157;
import net.minecraft.server.MinecraftServer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.stream.Collectors;

/**
 * Starts the mod as the game would: reads {@code fabric.mod.json} through the loader stand-in,
 * calls its {@code preLaunch} and {@code main} entrypoints, starts an integrated server with one
 * player and a client in that world, then reads typed lines from standard input:
 * <ul>
 *   <li>{@code /<command>}: runs a command as the player;</li>
 *   <li>{@code console /<command>}: runs it as the server console;</li>
 *   <li>{@code click <label>}: presses a button of the current screen;</li>
 *   <li>{@code modmenu}: opens the mod's Mod Menu config screen;</li>
 *   <li>{@code disconnect}: leaves the world; {@code quit}: stops.</li>
 * </ul>
 * The client thread ticks the current screen 20 times a second, as the game does, and the changes
 * of screen and of the text it draws are printed. Usage: {@code HostExample [gameDir]} (default {@code run}).
 */
public final class HostExample {

    public static void main(String[] args) throws Exception {
        Path gameDir = Path.of(args.length > 0 ? args[0] : "run").toAbsolutePath();
        FabricLoader loader = FabricLoader.getInstance();
        loader.getEntrypoints("preLaunch", PreLaunchEntrypoint.class).forEach(PreLaunchEntrypoint::onPreLaunch);
        // Only the preLaunch and main entrypoints run here; Fabric's client launch also runs the
        // client entrypoints after main.
        loader.getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);

        class_310 client = class_310.hostStart(gameDir, "Player");
        MinecraftServer server = MinecraftServer.startIntegrated(gameDir.resolve("saves/world"));
        server.submit(() -> CommandRegistrationCallback.EVENT.invoker().register(server.method_3734().method_9235(),
                class_7157.of(server.method_30611()), class_2170.class_5364.field_25421)).join();
        class_3222 player = server.addPlayer("Player");
        client.hostJoin(server, new class_638(server.method_30611(), server.method_30002().method_8401()));
        System.out.println("World loaded. Type /nautilus, click <label>, modmenu, console /<command>, disconnect or quit.");

        LinkedBlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread input = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line; (line = in.readLine()) != null; ) lines.add(line);
            } catch (Exception ignored) {
            }
            lines.add("quit");
        }, "Host input");
        input.setDaemon(true);
        input.start();

        class_437 shown = null;
        List<String> shownText = List.of();
        boolean inWorld = true;
        while (true) {
            String line = lines.poll();
            if (line != null && !(line = line.trim()).isEmpty()) {
                if (line.equals("quit")) break;
                if (line.startsWith("/")) {
                    if (inWorld) server.runCommand(player.commandSource(), line);
                    else System.out.println("Not in a world.");
                } else if (line.startsWith("console ")) {
                    server.runCommand(server.method_3739(), line.substring(8).trim());
                } else if (line.startsWith("click ")) {
                    String label = line.substring(6).trim();
                    if (!client.hostPress(label)) System.out.println("No active button '" + label + "' on this screen.");
                } else if (line.equals("modmenu")) {
                    for (ModMenuApi api : loader.getEntrypoints("modmenu", ModMenuApi.class)) {
                        client.method_1507(api.getModConfigScreenFactory().create(client.field_1755));
                    }
                } else if (line.equals("disconnect")) {
                    if (inWorld) {
                        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(client.method_1562(), client);
                        client.hostDisconnect();
                        client.method_1507(null);
                        inWorld = false;
                        System.out.println("Left the world.");
                    }
                } else {
                    System.out.println("Unknown input: " + line);
                }
            }
            client.hostTick();
            if (client.field_1755 != shown) {
                shown = client.field_1755;
                System.out.println(shown == null ? "[screen] none" : "[screen] " + client.hostScreenTitle()
                        + " | buttons: " + client.hostButtons().stream().map(Object::toString)
                        .collect(Collectors.joining(", ")));
            }
            if (!client.hostText().equals(shownText)) {
                shownText = client.hostText();
                if (!shownText.isEmpty()) System.out.println("[text] " + String.join(" | ", shownText));
            }
            // The pause is skipped while typed lines are waiting, so ticks then come faster than
            // the game's 20 a second.
            if (line == null) Thread.sleep(50);
        }
        server.stop();
        System.exit(0);
    }
}
