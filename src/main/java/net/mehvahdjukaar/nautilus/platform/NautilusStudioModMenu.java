package net.mehvahdjukaar.nautilus.platform;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import net.mehvahdjukaar.nautilus.EditorLauncherScreen;

/** Hooks Nautilus Studio's launcher screen into Mod Menu's config button. */
public class NautilusStudioModMenu implements ModMenuApi {

    /**
     * Mod Menu passes the parent screen to this factory, so the launcher's constructor must take
     * that parent.
     */
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        return EditorLauncherScreen::new;
    }
}
