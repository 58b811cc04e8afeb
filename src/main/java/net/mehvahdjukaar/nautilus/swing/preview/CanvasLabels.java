/*
 * Builds the labels and rows used by the translucent preview panes. Every label goes through
 * styled, which passes StyledLabels.of a callback that sets the foreground and a scaled font.
 * body, title and small use the canvas text colour from PreviewSurface, while muted uses the
 * theme's muted colour. They differ in weight and size delta: 0, +1, -2 and -1. row and listRow
 * lay components out in an hbox pinned to the common control height, and listRow also pads the row
 * vertically.
 */
package net.mehvahdjukaar.nautilus.swing.preview;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.function.Supplier;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.mehvahdjukaar.nautilus.swing.toolkit.Rows;
import net.mehvahdjukaar.nautilus.swing.toolkit.StyledLabels;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiScale;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiTheme;

/** Translucent label factories that follow the preview canvas colours. */
final class CanvasLabels {

    static JLabel body(String text) {
        return body(text, false);
    }

    static JLabel body(String text, boolean bold) {
        // The bold flag only picks between Font.BOLD and Font.PLAIN; the size delta stays 0.
        return styled(text, PreviewSurface::canvasTextColor, bold ? Font.BOLD : Font.PLAIN, 0);
    }

    static JLabel title(String text) {
        return styled(text, PreviewSurface::canvasTextColor, Font.BOLD, 1);
    }

    static JLabel small(String text) {
        return styled(text, PreviewSurface::canvasTextColor, Font.PLAIN, -2);
    }

    static JLabel muted(String text) {
        return styled(text, UiTheme::mutedColor, Font.PLAIN, -1);
    }

    /**
     * The colour arrives as a supplier and is read only when the callback runs, so the label takes
     * whatever colour is current at that moment.
     */
    static JLabel styled(String text, Supplier<Color> color, int fontStyle, float sizeDelta) {
        return StyledLabels.of(text, l -> {
            l.setForeground(color.get());
            l.setFont(UiScale.labelFont(fontStyle, sizeDelta));
        });
    }

    /** Horizontal row pinned to the common control height, for the translucent panes. */
    static JPanel row(Component... parts) {
        JPanel row = Rows.hbox(parts);
        UiScale.pinRowHeight(row);
        return row;
    }

    /** Vertically padded row for the translucent panes' selectable lists. */
    static JPanel listRow(Component... parts) {
        JPanel row = Rows.hbox(parts);
        // Adds UiScale.small() above and below, with no side padding.
        row.setBorder(BorderFactory.createEmptyBorder(UiScale.small(), 0, UiScale.small(), 0));
        UiScale.pinRowHeight(row);
        return row;
    }
}
