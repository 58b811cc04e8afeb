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
import javax.swing.Timer;

import net.mehvahdjukaar.nautilus.render.SceneCamera;
import net.mehvahdjukaar.nautilus.render.SceneRenderService;
import net.mehvahdjukaar.nautilus.swing.preview.PreviewSurface;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiLang;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiScale;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

/**
 * An on-demand 3D viewport: renders a {@link SceneCamera} offscreen via the shared
 * {@link SceneRenderService} and displays the result, with optional timer-driven animation.
 *
 * <p>The host supplies rendering through a {@link Renderer}: the viewport calls
 * {@link Renderer#advance()} on a timer tick (animation) or on an explicit {@link #step()}, then
 * asks the host to draw for the current camera snapshot.
 */
public final class LiveViewport extends JPanel {

    /** The host's scene source: advances animation state and draws the scene. */
    public interface Renderer {
        /** Advance animation by one frame (called on timer ticks and manual steps). */
        void advance();

        /** Draw everything for the given camera pose/size. */
        void render(SceneCamera camera, int width, int height);
    }

    private final OrbitCamera camera = new OrbitCamera();
    private final Timer timer;

    private @Nullable Renderer renderer;
    private boolean playing;
    private boolean panEnabled = true;

    private @Nullable BufferedImage image;
    private int renderSeq;

    public LiveViewport() {
        // Ticks every 33 ms, about 30 frames per second, until setFrameRate changes the delay.
        // Each tick advances one frame and rerenders.
        this.timer = new Timer(33, e -> requestRender(true));

        setOpaque(true);
        // The listener is set before the first frame call. That call's rerender request returns
        // early because no renderer is set yet.
        camera.setOnChange(() -> requestRender(false));
        camera.frame(new Vector3f(), 1f, true);
        installNavigation();

        // Re-render when shown/resized so the offscreen image always matches the panel.
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                requestRender(false);
            }
        });
        addHierarchyListener(e -> {
            // Rerenders only on becoming visible, because requests made while hidden are dropped
            // and the image may be stale until now.
            if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0 && isShowing()) {
                requestRender(false);
            }
        });
    }

    /** Camera controls: wheel zoom, drag orbit, and pan (right/middle-drag or shift-drag). */
    private void installNavigation() {
        MouseAdapter mouse = new MouseAdapter() {
            private int lastX, lastY;

            @Override
            public void mousePressed(MouseEvent e) {
                // Reset on press so the first drag delta is measured from the press point, not
                // from where the previous drag ended.
                lastX = e.getX();
                lastY = e.getY();
            }

            @Override
            public void mouseDragged(MouseEvent e) {
                int dx = e.getX() - lastX;
                int dy = e.getY() - lastY;
                lastX = e.getX();
                lastY = e.getY();
                // With panning disabled, right-, middle- and shift-drags fall through to orbit.
                boolean pan = panEnabled && (SwingUtilities.isRightMouseButton(e)
                    || SwingUtilities.isMiddleMouseButton(e) || e.isShiftDown());
                if (pan) {
                    camera.pan(dx, dy);
                }
                else {
                    camera.orbit(dx, dy);
                }
            }

            @Override
            public void mouseWheelMoved(MouseWheelEvent e) {
                // One notch of positive rotation multiplies distance by 1.1 (zoom out), and a
                // negative notch by about 0.91. Fractional trackpad rotation scales smoothly.
                camera.zoom((float) Math.pow(1.1f, e.getPreciseWheelRotation()));
            }
        };
        addMouseListener(mouse);
        addMouseMotionListener(mouse);
        addMouseWheelListener(mouse);
    }

    public OrbitCamera camera() {
        return camera;
    }

    public void setRenderer(@Nullable Renderer renderer) {
        this.renderer = renderer;
        requestRender(false);
    }

    /** Frame the camera on a model of the given size/center. */
    public void frame(Vector3f center, float radius, boolean resetOrientation) {
        camera.frame(center, radius, resetOrientation);
    }

    /** Start/stop the animation timer. */
    public void setPlaying(boolean playing) {
        this.playing = playing;
        if (playing) timer.start();
        else timer.stop();
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setFrameRate(int fps) {
        // Fps is clamped to 1..240. 60 gives a 16 ms delay, 240 gives 4 ms, and zero or negative
        // falls back to 1000 ms.
        timer.setDelay(1000 / Math.clamp(fps, 1, 240));
    }

    /** Enable/disable drag panning. */
    public void setPanEnabled(boolean panEnabled) {
        this.panEnabled = panEnabled;
    }

    /** Advance one frame and rerender. */
    public void step() {
        requestRender(true);
    }

    /** Rerender at the current state without advancing animation. */
    public void refresh() {
        requestRender(false);
    }

    public void dispose() {
        timer.stop();
        SceneRenderService.get().cancel(this);
    }

    private void requestRender(boolean advance) {
        Renderer current = this.renderer;
        int w = getWidth();
        int h = getHeight();
        // Skipped requests never reach the content callback, so a timer tick while hidden or
        // zero-sized does not advance the animation.
        if (current == null || w <= 0 || h <= 0 || !isShowing()) return;
        int seq = ++renderSeq;
        // The pose is captured now, so camera moves after this point do not alter this render.
        SceneCamera snap = camera.snapshot();
        SceneRenderService.get().requestContent(this, w, h, (cw, ch) -> {
            if (advance) current.advance();
            current.render(snap, cw, ch);
        }, result -> {
            // A missing result from a superseded request is ignored.
            if (seq != renderSeq && result == null) return;
            // Any non-null result is shown even when superseded. A null from the latest request
            // clears the image back to the placeholder text.
            this.image = result;
            repaint();
        });
    }

    @Override
    public Dimension getPreferredSize() {
        return new Dimension(UiScale.px(380), UiScale.px(300));
    }

    @Override
    protected void paintComponent(Graphics g) {
        int w = getWidth();
        int h = getHeight();
        // Works on a copy so font and color changes do not leak to the caller's graphics.
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setColor(PreviewSurface.canvasColor());
        g2.fillRect(0, 0, w, h);
        if (image != null) {
            // Scaled to the current size, so after a resize the previous image stretches until the
            // new render arrives.
            g2.drawImage(image, 0, 0, w, h, null);
        }
        else {
            g2.setFont(UiScale.labelFont(Font.PLAIN, 0f));
            g2.setColor(PreviewSurface.canvasTextColor());
            String text = UiLang.get("preview.scene.rendering");
            int tw = g2.getFontMetrics().stringWidth(text);
            g2.drawString(text, (w - tw) / 2, h / 2);
        }
        g2.dispose();
    }
}
