// Stand-in for Mod Menu's ModMenuApi, written from the mod's calls.
package com.terraformersmc.modmenu.api;

/** The {@code modmenu} entrypoint: gives Mod Menu the screen its config button opens. */
public interface ModMenuApi {

    ConfigScreenFactory<?> getModConfigScreenFactory();
}
