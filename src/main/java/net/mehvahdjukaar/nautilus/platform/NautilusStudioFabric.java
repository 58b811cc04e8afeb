package net.mehvahdjukaar.nautilus.platform;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.fabric.api.resource.v1.ResourceLoader;
import net.fabricmc.loader.api.FabricLoader;
import net.mehvahdjukaar.nautilus.EditorLauncherScreen;
import net.mehvahdjukaar.nautilus.NautilusApiReloader;
import net.mehvahdjukaar.nautilus.NautilusMod;
import net.mehvahdjukaar.nautilus.NautilusNetwork;
import net.mehvahdjukaar.nautilus.NautilusStudioApi;
import net.mehvahdjukaar.nautilus.OpenEditorCommand;
import net.mehvahdjukaar.nautilus.OpenEditorPayload;
import net.minecraft.class_3264;

/**
 * Fabric entrypoint. Initializes the mod and wires the editor-open packet: the server sends
 * {@link OpenEditorPayload} to a player, whose client then opens the editor. Also registers the
 * client reload listener that reads the data-driven integrations.
 */
public class NautilusStudioFabric implements ModInitializer {

    @Override
    public void onInitialize() {
        FabricLoader loader = FabricLoader.getInstance();
        // Empty string when the container is not found.
        String version = loader.getModContainer("nautilus_studio")
                .map(c -> c.getMetadata().getVersion().getFriendlyString())
                .orElse("");
        // Likewise empty when codecui is not loaded.
        String codecUiVersion = loader.getModContainer("codecui")
                .map(c -> c.getMetadata().getVersion().getFriendlyString()).orElse("");
        // The mod is initialized before any handler is registered. The payload type is then
        // registered before its client receiver and before the server sender that sends it, since
        // Fabric requires a payload type to be registered before it is received or sent.
        NautilusMod.init(loader.isDevelopmentEnvironment(), false, version, codecUiVersion);

        // Close the editor when leaving a server.
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> NautilusStudioApi.close());

        // Register the Nautilus Studio launch packet type
        PayloadTypeRegistry.playS2C().register(OpenEditorPayload.TYPE, OpenEditorPayload.STREAM_CODEC);

        // The server asks this client to open the editor; open it on the client thread.
        ClientPlayNetworking.registerGlobalReceiver(OpenEditorPayload.TYPE,
                (payload, context) -> context.client().execute(EditorLauncherScreen::openStandalone));

        // Lets the server side send the packet above to a player.
        NautilusNetwork.setSender(player -> ServerPlayNetworking.send(player, OpenEditorPayload.INSTANCE));

        // The command only reaches players through the sender installed above.
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) ->
                OpenEditorCommand.register(dispatcher));

        // Reload API data together with client resources
        ResourceLoader.get(class_3264.field_14188)
                .registerReloadListener(NautilusApiReloader.ID, NautilusApiReloader.INSTANCE);
    }
}
