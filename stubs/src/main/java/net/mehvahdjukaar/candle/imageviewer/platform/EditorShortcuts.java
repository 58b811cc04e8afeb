// Stand-in for the candle image viewer's EditorShortcuts, written from the mod's calls.
package net.mehvahdjukaar.candle.imageviewer.platform;

/** The editor actions the host binds to its keyboard shortcuts ({@link EditorHost#bindShortcuts}). */
public final class EditorShortcuts {

    public final ShortcutAction undo;
    public final ShortcutAction redo;
    public final ShortcutAction copy;
    public final ShortcutAction cut;
    public final ShortcutAction paste;
    public final ShortcutAction save;

    public EditorShortcuts(ShortcutAction undo, ShortcutAction redo, ShortcutAction copy,
                           ShortcutAction cut, ShortcutAction paste, ShortcutAction save) {
        this.undo = undo;
        this.redo = redo;
        this.copy = copy;
        this.cut = cut;
        this.paste = paste;
        this.save = save;
    }
}
