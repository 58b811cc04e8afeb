package net.mehvahdjukaar.nautilus.swing.preview;

import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JLabel;

import net.mehvahdjukaar.nautilus.swing.toolkit.UiScale;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiTheme;

/**
 * One-line status readout shown beneath a preview's canvas (a hint, "loading", or an inline
 * error).
 */
public final class PreviewStatus extends JLabel {
    public PreviewStatus() {
        // A single space rather than empty text, so the label keeps one line of height before the
        // first status arrives.
        super(" ");
        setFont(UiScale.labelFont(Font.PLAIN, -1f));
        setForeground(UiTheme.mutedColor());
    }

    /**
     * Resets the muted colour, because the same label switches between hints and errors.
     */
    public void info(String message) {
        setForeground(UiTheme.mutedColor());
        setText(message);
    }

    /**
     * The colour stays set until the next info() call.
     */
    public void error(String message) {
        setForeground(UiTheme.errorColor());
        setText(message);
    }

    @Override
    public void setText(String text) {
        super.setText(text);
        // Full text on hover, so status lines truncated in a narrow preview stay recoverable.
        setToolTipText(text == null || text.isBlank() ? null : text);
    }

    @Override
    public Dimension getMinimumSize() {
        // Zero minimum width: text truncates instead of forcing the preview's minimum width.
        Dimension d = super.getMinimumSize();
        return new Dimension(0, d.height);
    }
}
