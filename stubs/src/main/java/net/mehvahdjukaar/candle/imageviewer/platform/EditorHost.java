// Stand-in for the candle image viewer's EditorHost SPI, written from the mod's implementation.
package net.mehvahdjukaar.candle.imageviewer.platform;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JComponent;

import org.jetbrains.annotations.Nullable;

/** The host's windowing: dialogs, popups and keyboard shortcuts. Installed through {@link Host#install}. */
public interface EditorHost {

    void error(Component parent, String message, String title);

    /** True to save, false to discard. */
    boolean confirmSave(Component parent, String message, String title);

    /** The chosen colour, or null when cancelled. */
    @Nullable
    Color chooseColor(Component parent, String title, Color initial, boolean enableOpacity);

    /** Shows {@code content} in a modal OK/Cancel dialog; true on OK. */
    boolean showOkCancelDialog(Component parent, String title, JComponent content, @Nullable JComponent focus);

    /** Shows {@code content} in a floating window near {@code anchor}; {@code onClosed} runs once
     *  when it closes, however that happens. */
    EditorPopup showPopup(JComponent content, @Nullable JComponent focus, @Nullable String title,
                          JComponent anchor, int x, int y, boolean below, boolean cancelOnClickOutside,
                          Runnable onClosed);

    /** Binds the editor's keyboard shortcuts on {@code component}. */
    void bindShortcuts(JComponent component, EditorShortcuts shortcuts);
}
