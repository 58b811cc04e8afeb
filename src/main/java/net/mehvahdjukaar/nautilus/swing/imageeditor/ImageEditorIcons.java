/*
 * Supplies the editor's icon seam. Most icons are built once per instance as VectorIcons whose
 * drawing lambdas use coordinates in a 16-unit grid. Painting scales that grid to the current UI
 * scale and colors it with the live foreground, so one drawing serves every scale and theme. The
 * triangle, chevron and arrowHead helpers are shared shape pieces for those lambdas. Resource
 * icons are loaded from the classpath on each request, swapping in a dark-theme SVG variant when
 * one exists.
 */
package net.mehvahdjukaar.nautilus.swing.imageeditor;

import com.formdev.flatlaf.FlatLaf;
import com.formdev.flatlaf.extras.FlatSVGIcon;
import com.formdev.flatlaf.util.UIScale;

import java.awt.BasicStroke;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.util.function.Consumer;

import javax.swing.Icon;

import net.mehvahdjukaar.candle.imageviewer.platform.IconSet;
import net.mehvahdjukaar.candle.imageviewer.platform.Ui;

/**
 * Nautilus-side icon supplier for the shared image editor. Toolbar/canvas glyphs are
 * drawn with {@link Graphics2D} in the live theme's foreground color so they remain
 * readable in both light and dark mode; resource icons are loaded from the classpath
 * as FlatSVGIcons.
 */
final class ImageEditorIcons implements IconSet {

    /**
     * Single shared instance; the icon fields are built when it is constructed, and every getter
     * then returns them unchanged.
     */
    static final ImageEditorIcons INSTANCE = new ImageEditorIcons();

    private ImageEditorIcons() {
    }

    /**
     * Open arc on an 8-unit circle centred at (8, 8), starting at 30 degrees and sweeping 260
     * counterclockwise; the arrowhead strokes meet at (4.5, 4.5).
     */
    private final Icon undo = glyph(g -> {
        g.draw(new Arc2D.Float(4, 4, 8, 8, 30, 260, Arc2D.OPEN));
        arrowHead(g, 4.5f, 4.5f, 4.5f, 8, 8, 4.5f);
    });
    private final Icon redo = glyph(g -> {
        // Mirror of undo: negative angles sweep clockwise, and the arrowhead tip sits at (11.5,
        // 4.5).
        g.draw(new Arc2D.Float(4, 4, 8, 8, -70, -260, Arc2D.OPEN));
        arrowHead(g, 11.5f, 4.5f, 8, 4.5f, 11.5f, 8);
    });
    private final Icon save = glyph(g -> {
        g.draw(new RoundRectangle2D.Float(3, 3, 10, 10, 2, 2));
        g.draw(new Rectangle2D.Float(5.5f, 3, 5f, 3.5f));
        g.draw(new Rectangle2D.Float(5, 8.5f, 6, 4.5f));
    });
    private final Icon copy = glyph(g -> {
        g.draw(new RoundRectangle2D.Float(5, 5, 7, 7, 1.5f, 1.5f));
        g.draw(new RoundRectangle2D.Float(3, 3, 7, 7, 1.5f, 1.5f));
    });
    private final Icon cut = glyph(g -> {
        g.draw(new Line2D.Float(5, 5, 12, 12));
        g.draw(new Line2D.Float(12, 4, 7, 9));
        g.draw(new Ellipse2D.Float(3, 10, 3, 3));
        g.draw(new Ellipse2D.Float(6.5f, 10, 3, 3));
    });
    private final Icon paste = glyph(g -> {
        g.draw(new RoundRectangle2D.Float(3.5f, 4, 9, 9.5f, 1.5f, 1.5f));
        g.draw(new RoundRectangle2D.Float(5.5f, 2.5f, 5, 2.5f, 1f, 1f));
    });
    /**
     * Play, pause and the frame steps are filled rather than stroked, so the 1.4-unit stroke does
     * not thicken them.
     */
    private final Icon play = glyph(g -> g.fill(triangle(5, 4, 5, 12, 12, 8)));
    private final Icon pause = glyph(g -> {
        g.fill(new Rectangle2D.Float(5, 4, 2.2f, 8));
        g.fill(new Rectangle2D.Float(8.8f, 4, 2.2f, 8));
    });
    private final Icon prevFrame = glyph(g -> {
        g.fill(new Rectangle2D.Float(4, 4, 1.6f, 8));
        g.fill(triangle(12, 4, 12, 12, 6.5f, 8));
    });
    private final Icon nextFrame = glyph(g -> {
        g.fill(triangle(4, 4, 4, 12, 9.5f, 8));
        g.fill(new Rectangle2D.Float(10.4f, 4, 1.6f, 8));
    });
    private final Icon autoDetect = glyph(g -> {
        Path2D.Float bolt = new Path2D.Float();
        bolt.moveTo(9, 2);
        bolt.lineTo(4, 9);
        bolt.lineTo(7.5, 9);
        bolt.lineTo(7, 14);
        bolt.lineTo(12, 7);
        bolt.lineTo(8.5, 7);
        bolt.closePath();
        g.fill(bolt);
    });
    private final Icon zoomIn = glyph(g -> {
        g.draw(new Ellipse2D.Float(3, 3, 8, 8));
        g.draw(new Line2D.Float(10, 10, 13.5f, 13.5f));
        g.draw(new Line2D.Float(7, 5, 7, 9));
        g.draw(new Line2D.Float(5, 7, 9, 7));
    });
    private final Icon zoomOut = glyph(g -> {
        g.draw(new Ellipse2D.Float(3, 3, 8, 8));
        g.draw(new Line2D.Float(10, 10, 13.5f, 13.5f));
        g.draw(new Line2D.Float(5, 7, 9, 7));
    });
    /**
     * Eight short strokes forming brackets at the four corners of a square spanning 3 to 13 on
     * each axis.
     */
    private final Icon fit = glyph(g -> {
        g.draw(new Line2D.Float(3, 5, 3, 3));
        g.draw(new Line2D.Float(3, 3, 5, 3));
        g.draw(new Line2D.Float(11, 3, 13, 3));
        g.draw(new Line2D.Float(13, 3, 13, 5));
        g.draw(new Line2D.Float(13, 11, 13, 13));
        g.draw(new Line2D.Float(13, 13, 11, 13));
        g.draw(new Line2D.Float(5, 13, 3, 13));
        g.draw(new Line2D.Float(3, 13, 3, 11));
    });
    /**
     * Each chevron is two strokes through a middle point; arrowUp, for example, goes from (4, 10)
     * to (8, 6) to (12, 10).
     */
    private final Icon arrowUp = glyph(g -> chevron(g, 4, 10, 8, 6, 12, 10));
    private final Icon arrowDown = glyph(g -> chevron(g, 4, 6, 8, 10, 12, 6));
    private final Icon arrowRight = glyph(g -> chevron(g, 6, 4, 10, 8, 6, 12));
    private final Icon add = glyph(g -> {
        g.draw(new Line2D.Float(8, 3.5f, 8, 12.5f));
        g.draw(new Line2D.Float(3.5f, 8, 12.5f, 8));
    });
    private final Icon remove = glyph(g -> g.draw(new Line2D.Float(3.5f, 8, 12.5f, 8)));
    private final Icon merge = glyph(g -> {
        chevron(g, 5, 3, 8, 6.5f, 11, 3);
        chevron(g, 5, 7.5f, 8, 11, 11, 7.5f);
        g.draw(new Line2D.Float(4, 13, 12, 13));
    });

    @Override
    public Icon undo() {
        return undo;
    }

    @Override
    public Icon redo() {
        return redo;
    }

    @Override
    public Icon save() {
        return save;
    }

    @Override
    public Icon copy() {
        return copy;
    }

    @Override
    public Icon cut() {
        return cut;
    }

    @Override
    public Icon paste() {
        return paste;
    }

    @Override
    public Icon play() {
        return play;
    }

    @Override
    public Icon pause() {
        return pause;
    }

    @Override
    public Icon prevFrame() {
        return prevFrame;
    }

    @Override
    public Icon nextFrame() {
        return nextFrame;
    }

    @Override
    public Icon autoDetect() {
        return autoDetect;
    }

    @Override
    public Icon zoomIn() {
        return zoomIn;
    }

    @Override
    public Icon zoomOut() {
        return zoomOut;
    }

    @Override
    public Icon fit() {
        return fit;
    }

    @Override
    public Icon arrowUp() {
        return arrowUp;
    }

    @Override
    public Icon arrowDown() {
        return arrowDown;
    }

    @Override
    public Icon arrowRight() {
        return arrowRight;
    }

    @Override
    public Icon add() {
        return add;
    }

    @Override
    public Icon remove() {
        return remove;
    }

    @Override
    public Icon merge() {
        return merge;
    }

    @Override
    public Icon resource(String path) {
        // Strips one leading slash, since class-loader resource names have none.
        String clean = path.startsWith("/") ? path.substring(1) : path;
        // under a dark theme, prefer a "_dark.svg" variant when one is on the classpath
        String name = clean;
        if (FlatLaf.isLafDark()) {
            int dot = clean.lastIndexOf('.');
            // Replaces the last extension, or appends when there is no dot: "icons/grid.svg" and
            // "icons/grid" both become "icons/grid_dark.svg". The result always ends in .svg.
            String dark = (dot >= 0 ? clean.substring(0, dot) : clean) + "_dark.svg";
            // Falls back to the light name when no such variant exists on this class's loader.
            if (ImageEditorIcons.class.getClassLoader().getResource(dark) != null) {
                name = dark;
            }
        }
        // A new icon is created on every call, and the dark check is made at call time, so an icon
        // fetched before a theme switch keeps its old variant.
        return new FlatSVGIcon(name);
    }

    private static Path2D.Float triangle(float x1, float y1, float x2, float y2, float x3, float y3) {
        Path2D.Float p = new Path2D.Float();
        p.moveTo(x1, y1);
        p.lineTo(x2, y2);
        p.lineTo(x3, y3);
        p.closePath();
        return p;
    }

    /**
     * Draws two segments that meet at (x2, y2).
     */
    private static void chevron(Graphics2D g, float x1, float y1, float x2, float y2, float x3, float y3) {
        g.draw(new Line2D.Float(x1, y1, x2, y2));
        g.draw(new Line2D.Float(x2, y2, x3, y3));
    }

    /**
     * Two strokes out from the tip, one to point a and one to point b.
     */
    private static void arrowHead(Graphics2D g, float tipX, float tipY, float ax, float ay, float bx, float by) {
        g.draw(new Line2D.Float(tipX, tipY, ax, ay));
        g.draw(new Line2D.Float(tipX, tipY, bx, by));
    }

    /**
     * A small vector icon in a 16-unit design grid (scaled to the current UI scale),
     * stroked/filled in the live foreground color.
     */
    private static Icon glyph(Consumer<Graphics2D> draw) {
        return new VectorIcon(draw);
    }

    /**
     * Holds no state but the drawing lambda; size and color are re-read on every call, so the icon
     * follows UI scale and theme changes.
     */
    private record VectorIcon(Consumer<Graphics2D> draw) implements Icon {
        private static final int GRID = 16;

        @Override
        public int getIconWidth() {
            // At 1.5x UI scale this returns 24 pixels.
            return UIScale.scale(GRID);
        }

        @Override
        public int getIconHeight() {
            return UIScale.scale(GRID);
        }

        @Override
        public void paintIcon(Component c, Graphics g, int x, int y) {
            // The copy is translated to (x, y) and clipped to the icon's bounds, so lambdas draw
            // from (0, 0) and cannot spill outside. Changes to the copy leave the caller's
            // graphics untouched.
            Graphics2D g2 = (Graphics2D) g.create(x, y, getIconWidth(), getIconHeight());
            try {
                g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                g2.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
                g2.setColor(Ui.foreground());
                // Scale factor from grid units to pixels, e.g. 24 / 16 = 1.5; it also scales the
                // stroke width set next, so 1.4 units become 2.1 pixels.
                double s = getIconWidth() / (double) GRID;
                g2.scale(s, s);
                g2.setStroke(new BasicStroke(1.4f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
                draw.accept(g2);
            } finally {
                // The copy holds native resources and must be released even if a lambda throws.
                g2.dispose();
            }
        }
    }
}
