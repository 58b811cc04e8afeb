package net.mehvahdjukaar.nautilus.swing.toolkit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;

import javax.swing.JComponent;

import org.jetbrains.annotations.Nullable;

/// A colour tile: the colour as a filled square, optionally carrying a few info lines
/// drawn in black or white, whichever contrasts with the fill. Custom-painted Swing.
public final class ColorSwatch extends JComponent {
    private static final String[] NO_LINES = new String[0];
    private @Nullable Color color;
    private String[] lines = NO_LINES;

    public ColorSwatch() {
        setBorder(UiTheme.hairlineBorder());
        int s = UiScale.px(96);
        setPreferredSize(new Dimension(s, s));
    }

    /// Shows `color` as a flat tile; null paints the "-" placeholder. `lines` are drawn
    /// top-left in a contrasting ink when present, repainting on change.
    public void set(@Nullable Color color, String... lines) {
        this.color = color;
        // A caller passing an explicit null array gets no lines instead of a NullPointerException
        // in paintComponent.
        this.lines = lines != null ? lines : NO_LINES;
        repaint();
    }

    @Override
    protected void paintComponent(Graphics graphics) {
        Graphics2D g = (Graphics2D) graphics.create();
        Insets insets = getInsets();
        int x = insets.left;
        int y = insets.top;
        int w = getWidth() - insets.left - insets.right;
        int h = getHeight() - insets.top - insets.bottom;

        Color c = this.color;
        if (c == null) {
            g.setColor(UiTheme.surface(0.03f));
            g.fillRect(x, y, w, h);
            g.setColor(UiTheme.mutedColor());
            g.setFont(UiScale.labelFont(Font.PLAIN, 0f));
            FontMetrics fm = g.getFontMetrics();
            // The baseline centers the glyph vertically; for example, h=96, ascent 12 and descent
            // 3 give a baseline of y+51.
            g.drawString("-", x + (w - fm.stringWidth("-")) / 2, y + (h + fm.getAscent()) / 2 - fm.getDescent());
            g.dispose();
            return;
        }

        g.setColor(c);
        g.fillRect(x, y, w, h);

        if (lines.length > 0) { // dark ink on light paint, light ink on dark - readable either way
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            // Mid gray (128,128,128) has a luminance of about 0.50 and gets white ink. Pure yellow
            // (255,255,0) is about 0.89 and gets black.
            g.setColor(luminance(c) > 0.55f ? Color.BLACK : Color.WHITE);
            g.setFont(UiScale.labelFont(Font.BOLD, -1f));
            FontMetrics fm = g.getFontMetrics();
            int pad = UiScale.small();
            int ty = y + pad + fm.getAscent();
            for (String line : lines) {
                // A null line is skipped but still advances ty, leaving a blank row.
                if (line != null) g.drawString(line, x + pad, ty);
                ty += fm.getHeight();
            }
        }
        g.dispose();
    }

    static float luminance(Color c) {
        // The weights sum to 1, so the result runs from 0 for black to 1 for white.
        return (0.299f * c.getRed() + 0.587f * c.getGreen() + 0.114f * c.getBlue()) / 255f;
    }
}
