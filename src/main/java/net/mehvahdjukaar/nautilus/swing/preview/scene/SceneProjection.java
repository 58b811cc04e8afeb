package net.mehvahdjukaar.nautilus.swing.preview.scene;

/**
 * The viewport's projection for the current frame — the canvas size plus its camera.
 * {@link SceneOverlay}s reason about on-screen placement through this, so they never need to
 * reach into the viewport.
 */
public final class SceneProjection {

    private final int width;
    private final int height;
    private final OrbitCamera camera;

    /**
     * Package-private, so only code in this package creates projections.
     */
    SceneProjection(int width, int height, OrbitCamera camera) {
        this.width = width;
        this.height = height;
        this.camera = camera;
    }

    /** Canvas width in pixels. */
    public int width() {
        return width;
    }

    /** Canvas height in pixels. */
    public int height() {
        return height;
    }

    /**
     * The current orbit state, live (not a frozen copy) — read {@link OrbitCamera#yaw()} /
     * {@link OrbitCamera#pitch()} for screen-space orientation overlays like the axis gizmo.
     */
    public OrbitCamera camera() {
        // Because the camera is live, values read after a frame may already reflect later
        // orbiting.
        return camera;
    }
}
