/*
 * A Swing panel base that turns mouse drags and wheel input into calls on its own OrbitCamera and
 * displays the latest frame a subclass produces. Camera changes, resizes and the panel becoming
 * visible all lead to the abstract requestRender. A subclass checks canRender before working, tags
 * each render with nextRenderSeq, drops stale results with isCurrentRender, and hands the frame to
 * setImage, which repaints. Painting fills the scene color, stretches the frame over the panel,
 * runs the overlay hook, and shows a centered placeholder label while no frame is set.
 */
package net.mehvahdjukaar.nautilus.swing.preview.scene;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.HierarchyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import net.mehvahdjukaar.nautilus.render.SceneRenderService;
import net.mehvahdjukaar.nautilus.swing.preview.PreviewSurface;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiLang;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiScale;

import org.jetbrains.annotations.Nullable;

/** Shared Swing skeleton for an orbit-camera viewport: drag orbits, and
 *  rmb/mmb/shift-drag pans while {@link #setPanEnabled panning is on};
 *  the mouse wheel zooms. Subclasses render the frame and hand it over
 *  through {@link #setImage}.
 */
public abstract class OrbitViewport extends JPanel {

    private final OrbitCamera camera = new OrbitCamera();

    private @Nullable BufferedImage image;
    private int renderSeq;
    private boolean panEnabled = true;

    protected OrbitViewport() {
        setOpaque(true);
        // Every camera change goes through onCameraMoved, which by default requests a new render.
        this.camera.setOnChange(this::onCameraMoved);

        MouseAdapter mouse = new MouseAdapter() {
            private int lastX;
            private int lastY;

            // Records the press point so the first drag event measures its delta from it, not from
            // wherever the previous gesture ended.
            @Override
            public void mousePressed(MouseEvent e) {
                this.lastX = e.getX();
                this.lastY = e.getY();
            }

            @Override
            public void mouseDragged(MouseEvent e) {
                // Deltas are incremental: the anchor moves to the current point after each event,
                // so a 30px drag delivered in three events gives three moves of about 10px.
                int dx = e.getX() - this.lastX;
                int dy = e.getY() - this.lastY;
                this.lastX = e.getX();
                this.lastY = e.getY();
                // With panning disabled, every drag orbits, whatever the button or Shift state.
                boolean pan = OrbitViewport.this.panEnabled && (SwingUtilities.isRightMouseButton(e)
                        || SwingUtilities.isMiddleMouseButton(e) || e.isShiftDown());
                if (pan) {
                    OrbitViewport.this.camera.pan(dx, dy);
                } else {
                    OrbitViewport.this.camera.orbit(dx, dy);
                }
            }

            @Override
            public void mouseWheelMoved(MouseWheelEvent e) {
                // The factor compounds per wheel step: one notch gives 1.10, two give 1.21, minus
                // one gives about 0.909, and a fractional trackpad rotation of 0.5 gives about
                // 1.049.
                OrbitViewport.this.camera.zoom((float) Math.pow(1.10f, e.getPreciseWheelRotation()));
            }
        };
        addMouseListener(mouse);
        addMouseMotionListener(mouse);
        addMouseWheelListener(mouse);

        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                requestRender();
            }
        });
        // canRender is false while the panel is not showing, so a render is requested again once
        // it becomes visible.
        addHierarchyListener(e -> {
            if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0 && isShowing()) {
                requestRender();
            }
        });
    }

    public final OrbitCamera camera() {
        return this.camera;
    }

    /** drag-panning is on by default; pure-orbit viewers turn it off */
    public final void setPanEnabled(boolean panEnabled) {
        this.panEnabled = panEnabled;
    }

    protected abstract void requestRender();

    protected void onCameraMoved() {
        requestRender();
    }

    // bookkeeping

    protected final boolean canRender() {
        return getWidth() > 0 && getHeight() > 0 && isShowing();
    }

    /**
     * Pre-increment, so each call returns a new, larger number and the field always holds the
     * newest one issued.
     */
    protected final int nextRenderSeq() {
        return ++this.renderSeq;
    }

    /** a render is worth presenting only while no newer one has been issued */
    protected final boolean isCurrentRender(int seq) {
        // If renders 3 and 4 were issued and 3 finishes last, 3 does not equal 4, so its frame is
        // discarded.
        return seq == this.renderSeq;
    }

    /**
     * Passing null brings back the placeholder text on the next paint.
     */
    protected final void setImage(@Nullable BufferedImage img) {
        this.image = img;
        repaint();
    }

    public void dispose() {
        SceneRenderService.get().cancel(this);
    }

    // sizing / painting

    @Override
    public Dimension getPreferredSize() {
        return new Dimension(UiScale.px(380), UiScale.px(300));
    }

    @Override
    protected final void paintComponent(Graphics g) {
        int w = getWidth();
        int h = getHeight();
        // Works on a copy so the color and font changes here do not carry over to the caller's
        // Graphics.
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setColor(PreviewSurface.sceneColor());
        g2.fillRect(0, 0, w, h);
        if (this.image != null) {
            // The frame is scaled to the panel's current size, even when its own size differs.
            g2.drawImage(this.image, 0, 0, w, h, null);
        }
        paintOverImage(g2, w, h);
        // Drawn after the overlay hook, so the placeholder stays on top. For a 380px width and
        // 80px text, x is (380 - 80) / 2 = 150, and y is the baseline at half the height.
        if (this.image == null) {
            g2.setFont(UiScale.labelFont(Font.PLAIN, 0));
            g2.setColor(PreviewSurface.sceneTextColor());
            String text = UiLang.get("preview.scene.rendering");
            int tw = g2.getFontMetrics().stringWidth(text);
            g2.drawString(text, (w - tw) / 2, h / 2);
        }
        g2.dispose();
    }

    /** hook for painting over the rendered frame */
    protected void paintOverImage(Graphics2D g2, int width, int height) {
    }
}
