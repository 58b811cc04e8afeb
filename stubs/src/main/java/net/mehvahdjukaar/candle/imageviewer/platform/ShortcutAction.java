// Stand-in for the candle image viewer's ShortcutAction, written from the mod's calls.
package net.mehvahdjukaar.candle.imageviewer.platform;

/** An editor action a keyboard shortcut triggers. */
public interface ShortcutAction {

    boolean isEnabled();

    void run();
}
