package net.mehvahdjukaar.nautilus.platform;

import net.fabricmc.loader.api.entrypoint.PreLaunchEntrypoint;
import net.mehvahdjukaar.nautilus.AwtBootstrap;

/**
 * Warms up AWT ({@link AwtBootstrap}) at pre-launch instead of only when the editor first opens.
 */
public class NautilusStudioFabricPreLaunch implements PreLaunchEntrypoint {

    /**
     * Fabric runs pre-launch entrypoints before the main ones, so AWT is ready before any screen
     * exists.
     */
    @Override
    public void onPreLaunch() {
        AwtBootstrap.warmUp();
    }
}
