// Stand-in for Fabric Loader's ModInitializer, written from the mod's calls.
package net.fabricmc.api;

/** The {@code main} entrypoint: run once when the game starts, on both sides. */
@FunctionalInterface
public interface ModInitializer {

    void onInitialize();
}
