package net.mehvahdjukaar.nautilus.swing.preview;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;

import javax.imageio.ImageIO;
import javax.swing.JComponent;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

import net.mehvahdjukaar.nautilus.NautilusMod;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiScale;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiTheme;

import org.jetbrains.annotations.Nullable;

/**
 * A checkered canvas that draws a {@link BufferedImage}. {@link Fit#PIXEL} shows the image at an
 * integer zoom; {@link Fit#FIT_WIDTH} scales it to the enclosing viewport's width (at most 4x).
 * Down-scaling is bilinear, everything else nearest-neighbour so texels stay crisp.
 */
final class ImagePane extends JComponent {

    enum Fit {PIXEL, FIT_WIDTH}

    private final Fit fit;
    @Nullable
    private BufferedImage image;
    private int scale = 1;

    ImagePane(Fit fit) {
        this.fit = fit;
    }

    void setImage(@Nullable BufferedImage img) {
        this.image = img;
        // An image with no pixels, or a null one, keeps the previous scale.
        if (fit == Fit.PIXEL && img != null && img.getWidth() > 0 && img.getHeight() > 0) {
            int target = UiScale.px(160);
            // Example: px(160)=160 with a 16x16 texture gives 10x; anything over 160px gives 1x.
            scale = Math.max(1, Math.min(target / img.getWidth(), target / img.getHeight()));
        }
        revalidate();
        repaint();
    }

    /** The drawn image, or {@code null} until one is set. */
    @Nullable BufferedImage image() {
        return image;
    }

    /** Width the image is fitted into: the enclosing viewport's width minus a margin. */
    private int fitWidth() {
        Container p = SwingUtilities.getAncestorOfClass(JViewport.class, this);
        // The margin leaves room for the viewport's scrollbar and border; never narrower than 64
        // scaled pixels.
        if (p != null && p.getWidth() > 0) return Math.max(UiScale.px(64), p.getWidth() - UiScale.px(24));
        // Not under a sized viewport yet: the image's own width, or a default without an image.
        return image != null ? image.getWidth() : UiScale.px(200);
    }

    private Dimension imageSize() {
        if (image == null) return new Dimension(0, 0);
        if (fit == Fit.PIXEL) {
            return new Dimension(image.getWidth() * scale, image.getHeight() * scale);
        }
        // Height keeps the aspect ratio and rounds up: a 512x256 image fitted to 400 wide is 200
        // high.
        int w = Math.min(fitWidth(), image.getWidth() * 4);
        int h = (int) Math.ceil(image.getHeight() * ((double) w / image.getWidth()));
        return new Dimension(w, h);
    }

    @Override
    public Dimension getPreferredSize() {
        if (image == null) {
            return fit == Fit.PIXEL ? new Dimension(UiScale.px(96), UiScale.px(96))
                    : new Dimension(UiScale.px(200), UiScale.px(120));
        }
        return imageSize();
    }

    @Override
    protected void paintComponent(Graphics g) {
        if (image == null) return;
        Dimension d = imageSize();
        // Centered horizontally; FIT_WIDTH stays top-aligned so tall atlases start at the top.
        int x = (getWidth() - d.width) / 2;
        int y = fit == Fit.PIXEL ? (getHeight() - d.height) / 2 : 0;
        paintChecker(g, x, y, d.width, d.height);
        // The hints go on a copy so they do not leak into the shared Graphics of later painting.
        Graphics2D g2 = (Graphics2D) g.create();
        boolean down = d.width < image.getWidth();
        g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, down
                ? RenderingHints.VALUE_INTERPOLATION_BILINEAR : RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
        g2.drawImage(image, x, y, d.width, d.height, null);
        g2.dispose();
    }

    /** Conventional checkerboard that shows where a texture is transparent. */
    static void paintChecker(Graphics g, int x, int y, int w, int h) {
        Color canvas = PreviewSurface.canvasColor();
        Color light = UiTheme.mix(canvas, Color.WHITE, 0.06f);
        Color dark = UiTheme.mix(canvas, Color.BLACK, 0.18f);
        int cell = UiScale.px(8);
        for (int cy = 0; cy * cell < h; cy++) {
            for (int cx = 0; cx * cell < w; cx++) {
                g.setColor(((cx + cy) % 2 == 0) ? light : dark);
                int px = x + cx * cell, py = y + cy * cell;
                // The last row and column are clipped so the checker never spills past the image.
                g.fillRect(px, py, Math.min(cell, x + w - px), Math.min(cell, y + h - py));
            }
        }
    }

    /** Decodes image bytes, or {@code null} if empty/unreadable. */
    @Nullable
    static BufferedImage decode(byte @Nullable [] bytes) {
        if (bytes == null || bytes.length == 0) return null;
        try {
            // ImageIO.read returns null when no reader handles the format, and callers treat that
            // like a failure.
            return ImageIO.read(new ByteArrayInputStream(bytes));
        } catch (Throwable t) {
            NautilusMod.LOGGER.warn("Failed to decode preview image", t);
            return null;
        }
    }
}
