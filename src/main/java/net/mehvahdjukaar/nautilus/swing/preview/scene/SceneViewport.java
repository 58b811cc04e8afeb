package net.mehvahdjukaar.nautilus.swing.preview.scene;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.HierarchyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import net.mehvahdjukaar.nautilus.render.BlockScene;
import net.mehvahdjukaar.nautilus.render.SceneGizmos;
import net.mehvahdjukaar.nautilus.render.SceneRenderService;
import net.mehvahdjukaar.nautilus.render.SceneSlice;
import net.mehvahdjukaar.nautilus.swing.preview.PreviewSurface;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiLang;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiScale;

import org.jetbrains.annotations.Nullable;

/**
 * Renders a {@link BlockScene} through the {@link SceneRenderService}, which delivers the baked
 * image asynchronously. Navigation is an orbit camera: a plain drag orbits, the wheel zooms, and
 * right-, middle- or shift-drag pans when panning is enabled; the camera framing is kept across
 * {@link #setScene} swaps unless a reframe is requested.
 *
 * <p>Overlays are painted live over either the baked image or the "rendering" placeholder.
 */
public final class SceneViewport extends JPanel {
    private final OrbitCamera camera = new OrbitCamera();
    /**
     * Extra passes painted over the baked scene on every repaint, in the order they were added.
     */
    private final List<SceneOverlay> overlays = new ArrayList<>();
    /**
     * The current selection's manipulable gizmos — pulled on every render request.
     */
    private Supplier<SceneGizmos> gizmos = () -> SceneGizmos.NONE;
    /**
     * Fired whenever the camera changes (orbit, pan, zoom, reframe) — never on an ordinary
     * re-render.
     */
    private Runnable onCameraChange = () -> {
    };
    private BlockScene scene = BlockScene.of(List.of());
    private SceneSlice slice = SceneSlice.NONE;
    @Nullable
    private BufferedImage image;
    /**
     * Serial of the latest render request; a stale request that completes without an image is
     * ignored.
     */
    private int renderSeq;
    /**
     * Whether right-, middle- or shift-drags pan the camera; when off, every drag orbits.
     */
    private boolean panEnabled = true;

    public SceneViewport() {
        setOpaque(true);
        // Every camera move re-bakes, repaints, and only then notifies the outside listener.
        camera.setOnChange(() -> {
            requestRender();
            repaint();
            onCameraChange.run();
        });
        MouseAdapter mouse = new MouseAdapter() {
            private int lastX;
            private int lastY;

            @Override
            public void mousePressed(MouseEvent e) {
                lastX = e.getX();
                lastY = e.getY();
            }

            @Override
            public void mouseDragged(MouseEvent e) {
                // Deltas are measured from the previous event rather than from the press, so each
                // drag event moves the camera only by its own increment.
                int dx = e.getX() - lastX;
                int dy = e.getY() - lastY;
                lastX = e.getX();
                lastY = e.getY();
                // Right / middle / shift drag pans when panning is enabled; any other drag orbits.
                boolean pan = SceneViewport.this.panEnabled
                    && (SwingUtilities.isRightMouseButton(e) || SwingUtilities.isMiddleMouseButton(e)
                    || e.isShiftDown());
                if (pan) camera.pan(dx, dy);
                else camera.orbit(dx, dy);
            }

            @Override
            public void mouseWheelMoved(MouseWheelEvent e) {
                // Each wheel notch scales the zoom by a factor of 1.1.
                camera.zoom((float) Math.pow(1.1f, e.getPreciseWheelRotation()));
            }
        };
        addMouseListener(mouse);
        addMouseMotionListener(mouse);
        addMouseWheelListener(mouse);
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                // A new size needs a new bake; until it arrives, the old image is stretched to
                // fill the panel.
                requestRender();
            }
        });
        // Requests are skipped while hidden, so render as soon as the viewport becomes visible.
        addHierarchyListener(e -> {
            if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0 && isShowing())
                requestRender();
        });
    }

    public OrbitCamera camera() {
        return camera;
    }

    public BlockScene scene() {
        return scene;
    }

    /**
     * Swaps the scene and re-bakes; reframes the camera when {@code reframe} (a new selection).
     */
    public void setScene(BlockScene newScene, boolean reframe) {
        this.scene = newScene;
        // Without a reframe the camera stays put, so the bake and repaint are requested directly
        // in the else branch.
        if (reframe) camera.frame(newScene, true);
        else {
            requestRender();
            repaint();
        }
    }

    public SceneSlice slice() {
        return slice;
    }

    public void setSlice(SceneSlice newSlice) {
        this.slice = newSlice;
        requestRender();
        repaint();
    }

    /**
     * Adds a pass painted over the baked scene on every repaint (overlays stack in order).
     */
    public void addOverlay(SceneOverlay overlay) {
        overlays.add(overlay);
    }

    /**
     * Sets the selection's manipulable {@link SceneGizmos}, pulled on every render request; pass
     * a supplier of {@link SceneGizmos#NONE} to clear.
     */
    public void setGizmos(Supplier<SceneGizmos> gizmos) {
        this.gizmos = gizmos;
    }

    /**
     * Re-bakes the current scene, for when its model data changed after the last bake.
     */
    public void refresh() {
        requestRender();
        repaint();
    }

    /**
     * Sets the listener fired whenever the camera changes (see the field).
     */
    public void setOnCameraChange(Runnable onCameraChange) {
        this.onCameraChange = onCameraChange;
    }

    /** Whether right-, middle- or shift-drags pan the camera — see {@link #panEnabled}. */
    public void setPanEnabled(boolean panEnabled) {
        this.panEnabled = panEnabled;
    }

    public boolean isPanEnabled() {
        return panEnabled;
    }

    /**
     * Cancels any pending render for this viewport.
     */
    public void dispose() {
        // This only cancels work queued with the render service; the panel itself stays usable.
        SceneRenderService.get().cancel(this);
    }

    private void requestRender() {
        int w = getWidth();
        int h = getHeight();
        // Not yet laid out, or not on screen: nothing to render for.
        if (w <= 0 || h <= 0 || !isShowing()) return;
        // The serial is captured per request and compared with the field when the callback runs. A
        // superseded request that still delivers an image is shown; only a superseded empty result
        // is dropped.
        final int seq = ++renderSeq;
        SceneRenderService.get().request(this, scene, camera.snapshot(), slice, gizmos.get(), w, h, img -> {
            if (seq != renderSeq && img == null) return; // superseded and produced nothing
            image = img;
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
        // A copy of the graphics context is used, so the colour, hint and font changes below do
        // not leak into other painting.
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setColor(PreviewSurface.canvasColor());
        g2.fillRect(0, 0, w, h);
        // The baked image is scaled to the current size, so a bake from an older size still fills
        // the panel until a fresh one lands.
        if (image != null) g2.drawImage(image, 0, 0, w, h, null);
        // One projection shared by all overlays.
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        // The projection uses the live camera, so overlays follow the camera at once even while
        // the bake lags behind.
        SceneProjection proj = new SceneProjection(w, h, camera);
        for (SceneOverlay overlay : overlays) overlay.paint(g2, proj);
        // The placeholder is drawn after the overlays so it stays on top of them.
        if (image == null) {
            g2.setFont(UiScale.labelFont(Font.PLAIN, 0f));
            g2.setColor(PreviewSurface.canvasTextColor());
            String text = UiLang.get("preview.scene.rendering");
            int tw = g2.getFontMetrics().stringWidth(text);
            // This centres the text horizontally; h / 2 is the baseline, so the text sits just
            // above the vertical centre.
            g2.drawString(text, (w - tw) / 2, h / 2);
        }
        g2.dispose();
    }
}
