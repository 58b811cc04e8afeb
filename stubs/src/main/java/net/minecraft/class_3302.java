// Stand-in for Minecraft's PreparableReloadListener (intermediary class_3302), written from the mod's calls.
package net.minecraft;

/** Something that rebuilds its state from the resources whenever they are (re)loaded. */
public interface class_3302 {

    /**
     * Host hook: reads {@code manager} and applies the result, all at once on the calling thread
     * (the game prepares off-thread and applies on its main thread).
     */
    void hostReload(class_3300 manager);
}
