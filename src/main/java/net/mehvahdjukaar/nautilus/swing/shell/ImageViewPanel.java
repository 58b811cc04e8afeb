/*
 * Displays one image on a canvas sized to the image times an integer scale, inside a scroll pane,
 * with a caption underneath. Ctrl or Cmd with the mouse wheel moves the scale one step at a time.
 * The caption and canvas are refreshed after each change, and the tab title is the file's name.
 */
package net.mehvahdjukaar.nautilus.swing.shell;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.nio.file.Path;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

import net.mehvahdjukaar.nautilus.swing.toolkit.UiLang;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiScale;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiTheme;

/**
 * Zoomable image viewer: ctrl/cmd+scroll zooms about the cursor with
 * nearest-neighbour scaling so pixel art stays crisp. Shown as a workbench tab.
 */
final class ImageViewPanel extends JPanel implements WorkbenchTab {

    /**
     * zoomAt clamps the scale to these bounds, but the starting scale only gets the lower bound.
     */
    private static final int MIN_SCALE = 1;
    private static final int MAX_SCALE = 64;

    private final BufferedImage image;
    private final Canvas canvas;
    private final JScrollPane scroll;
    private final JLabel caption;
    private final Path file;
    private final String name;
    /**
     * Screen pixels per image pixel. Canvas size, painting and the caption all read it, so a
     * change must be followed by revalidate, repaint and updateCaption, as zoomAt does.
     */
    private int scale;

    ImageViewPanel(BufferedImage image, Path file) {
        super(new BorderLayout());
        this.image = image;
        this.file = file;
        this.name = String.valueOf(file.getFileName());
        // Start so the larger side spans about 128 scaled pixels.
        this.scale = Math.max(MIN_SCALE, UiScale.px(128) / Math.max(image.getWidth(), image.getHeight()));

        this.canvas = new Canvas();
        this.scroll = new JScrollPane(canvas);
        scroll.setBorder(BorderFactory.createEmptyBorder());
        scroll.getVerticalScrollBar().setUnitIncrement(UiScale.px(16));
        scroll.getHorizontalScrollBar().setUnitIncrement(UiScale.px(16));
        add(scroll, BorderLayout.CENTER);

        this.caption = new JLabel("", SwingConstants.CENTER);
        caption.setForeground(UiTheme.mutedColor());
        caption.setBorder(BorderFactory.createEmptyBorder(UiScale.small(), 0, UiScale.small(), 0));
        add(caption, BorderLayout.SOUTH);
        updateCaption();

        scroll.addMouseWheelListener(e -> {
            if (e.isControlDown() || e.isMetaDown()) {
                e.consume();
                // Negative rotation zooms in one step and positive zooms out. A zero rotation,
                // which fine-grained wheels can send, changes nothing.
                if (e.getWheelRotation() != 0) zoomAt(e.getPoint(), e.getWheelRotation() < 0 ? 1 : -1);
            } else {
                // Plain wheel events are passed on to the parent container.
                scroll.getParent().dispatchEvent(e);
            }
        });
    }

    /**
     * Converts the cursor to image coordinates at the old scale, then moves the viewport so that
     * point lands under the cursor at the new scale. For example, view x 100, cursor x 20 and
     * scale 4 to 5 give image x 30 and new view x 130. Negative positions clamp to 0.
     */
    private void zoomAt(Point viewportPoint, int direction) {
        int old = scale;
        int next = Math.clamp(old + direction, MIN_SCALE, MAX_SCALE);
        if (next == old) return;
        // Keep the image point under the cursor fixed on screen.
        Point view = scroll.getViewport().getViewPosition();
        double imgX = (view.x + viewportPoint.x) / (double) old;
        double imgY = (view.y + viewportPoint.y) / (double) old;
        scale = next;
        canvas.revalidate();
        int newX = (int) Math.round(imgX * next - viewportPoint.x);
        int newY = (int) Math.round(imgY * next - viewportPoint.y);
        scroll.getViewport().setViewPosition(new Point(Math.max(0, newX), Math.max(0, newY)));
        canvas.repaint();
        updateCaption();
    }

    @Override
    public JComponent component() {
        return this;
    }

    @Override
    public String title() {
        return name;
    }

    @Override
    public Path file() {
        return file;
    }

    private void updateCaption() {
        caption.setText(UiLang.get("image.caption", name, image.getWidth(), image.getHeight(), scale));
    }

    private final class Canvas extends JComponent {
        @Override
        public Dimension getPreferredSize() {
            return new Dimension(image.getWidth() * scale, image.getHeight() * scale);
        }

        @Override
        protected void paintComponent(Graphics g) {
            super.paintComponent(g);
            // Paints on a copy of the graphics so the interpolation hint does not carry over to
            // other painting.
            Graphics2D g2 = (Graphics2D) g.create();
            g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                    RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
            int w = image.getWidth() * scale;
            int h = image.getHeight() * scale;
            // Centered when smaller than the viewport.
            int x = Math.max(0, (getWidth() - w) / 2);
            int y = Math.max(0, (getHeight() - h) / 2);
            g2.drawImage(image, x, y, w, h, null);
            g2.dispose();
        }
    }
}
