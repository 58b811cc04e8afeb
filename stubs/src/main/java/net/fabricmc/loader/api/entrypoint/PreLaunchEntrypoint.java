// Stand-in for Fabric Loader's PreLaunchEntrypoint, written from the mod's calls.
package net.fabricmc.loader.api.entrypoint;

/** The {@code preLaunch} entrypoint: run before the game itself starts. */
@FunctionalInterface
public interface PreLaunchEntrypoint {

    void onPreLaunch();
}
