/*
 * Wires Nautilus Studio into Fabric at startup. It reads the version strings of the two mods,
 * initialises the shared core, and then registers the Fabric hooks. Those hooks cover the
 * dynamic-registry provider, API shutdown on disconnect, an open-editor payload, the command and a
 * client resource reload listener. The clientbound payload type and its codec are registered
 * before the receiver that handles it and the sender that emits it.
 */
package net.mehvahdjukaar.nautilus.platform;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.registry.DynamicRegistries;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.fabric.api.resource.v1.ResourceLoader;
import net.fabricmc.loader.api.FabricLoader;
import net.mehvahdjukaar.nautilus.DatapackRegistries;
import net.mehvahdjukaar.nautilus.EditorLauncherScreen;
import net.mehvahdjukaar.nautilus.NautilusApiReloader;
import net.mehvahdjukaar.nautilus.NautilusMod;
import net.mehvahdjukaar.nautilus.NautilusNetwork;
import net.mehvahdjukaar.nautilus.NautilusStudioApi;
import net.mehvahdjukaar.nautilus.OpenEditorCommand;
import net.mehvahdjukaar.nautilus.OpenEditorPayload;
import net.minecraft.server.packs.PackType;

/**
 * Fabric entry point for Nautilus Studio: registry provider setup, disconnect cleanup,
 * the open-editor command and payload networking, and the client reload listener.
 */
public class NautilusStudioFabric implements ModInitializer {
    @Override
    public void onInitialize() {
        FabricLoader loader = FabricLoader.getInstance();
        // A missing mod container yields an empty version string instead of failing.
        String nsVersion = loader.getModContainer("nautilus_studio")
                .map(c -> c.getMetadata().getVersion().getFriendlyString()).orElse("");
        String cuiVersion = loader.getModContainer("codecui")
                .map(c -> c.getMetadata().getVersion().getFriendlyString()).orElse("");
        // Core initialisation runs before any of the registrations below, so they can rely on the
        // initialised state.
        NautilusMod.init(loader.isDevelopmentEnvironment(), false, nsVersion, cuiVersion);

        // Passed as a method reference, so each call through the provider asks Fabric for its
        // dynamic registries at that moment rather than using a snapshot.
        DatapackRegistries.setModdedRegistriesProvider(DynamicRegistries::getDynamicRegistries);

        // Close the API on disconnect
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) ->
                NautilusStudioApi.close());

        // S→C: server tells client to open the standalone editor
        PayloadTypeRegistry.clientboundPlay().register(OpenEditorPayload.TYPE, OpenEditorPayload.STREAM_CODEC);
        // The payload carries no data. Receiving it only queues the standalone editor opening as a
        // task on the client.
        ClientPlayNetworking.registerGlobalReceiver(OpenEditorPayload.TYPE, (payload, context) ->
                context.client().execute(EditorLauncherScreen::openStandalone));

        // Wire the platform-specific sender so NautilusNetwork works on Fabric
        NautilusNetwork.setSender(player -> ServerPlayNetworking.send(player, OpenEditorPayload.INSTANCE));

        // Open-editor command
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) ->
                OpenEditorCommand.register(dispatcher));

        // Reload API data together with client resources
        ResourceLoader.get(PackType.CLIENT_RESOURCES)
                .registerReloadListener(NautilusApiReloader.ID, NautilusApiReloader.INSTANCE);
    }
}
