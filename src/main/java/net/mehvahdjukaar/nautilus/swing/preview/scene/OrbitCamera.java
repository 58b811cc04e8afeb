package net.mehvahdjukaar.nautilus.swing.preview.scene;

import net.mehvahdjukaar.nautilus.render.BlockScene;
import net.mehvahdjukaar.nautilus.render.SceneCamera;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Orbit/pan/zoom camera state for the 3D viewports: yaw, pitch, distance and target.
 *
 * <p>{@link #snapshot()} copies the current pose into an immutable {@link SceneCamera} for the
 * renderer; {@link #frame(BlockScene, boolean)} fits a newly loaded model to view.
 */
public final class OrbitCamera {

    /** Vertical field of view, degrees. */
    private static final float FOV = 45f;

    /** Default yaw, degrees. */
    public static final float DEFAULT_YAW = 35f;

    /** Default pitch, degrees looking down. */
    public static final float DEFAULT_PITCH = 28f;

    private float yaw = DEFAULT_YAW;
    private float pitch = DEFAULT_PITCH;
    private float distance = 8f;
    private final Vector3f target = new Vector3f(0.5f, 0.5f, 0.5f);

    /** Radius of the current scene content, used to clamp zoom and pick the framing distance. */
    private float sceneRadius = 1f;

    /**
     * No-op until setOnChange installs a listener.
     */
    private Runnable onChange = () -> {
    };

    /** Register a listener fired after any camera mutation (orbit, pan, zoom, framing). */
    public void setOnChange(Runnable listener) {
        this.onChange = listener;
    }

    /** Frame the camera on a freshly loaded scene, optionally resetting the orbit orientation. */
    public void frame(BlockScene scene, boolean resetOrientation) {
        frame(scene.center(), scene.radius(), resetOrientation);
    }

    /** Frame the camera on a known center/radius. */
    public void frame(Vector3f center, float radius, boolean resetOrientation) {
        this.sceneRadius = radius;
        this.target.set(center);
        this.distance = defaultDistance();
        if (resetOrientation) {
            this.yaw = DEFAULT_YAW;
            this.pitch = DEFAULT_PITCH;
        }
        onChange.run();
    }

    /** Orbit the camera by a mouse delta. */
    public void orbit(int dx, int dy) {
        // 0.55 degrees per pixel. Yaw is unbounded, and pitch stays short of vertical at ±89.
        yaw += dx * 0.55f;
        pitch = Math.clamp(pitch + dy * 0.55f, -89f, 89f);
        onChange.run();
    }

    /** Pan the orbit target along the camera's right/up axes by a mouse delta. */
    public void pan(int dx, int dy) {
        // Camera basis in world space: inverse of the yaw/pitch rotation.
        Matrix4f inv = new Matrix4f()
            .rotateY((float) Math.toRadians(-yaw))
            .rotateX((float) Math.toRadians(-pitch));
        // This rotation must stay the inverse of the pitch-then-yaw rotation, the same order the
        // axis gizmo uses.
        Vector3f right = inv.transformDirection(new Vector3f(1f, 0f, 0f), new Vector3f());
        Vector3f up = inv.transformDirection(new Vector3f(0f, 1f, 0f), new Vector3f());
        // Pan speed scales with distance: at distance 8, a 100 px drag moves the target 1.28
        // units.
        float scale = distance * 0.0016f;
        // Right is subtracted and up added, so with screen y growing downward the scene follows
        // the cursor.
        target.sub(right.mul(dx * scale)).add(up.mul(dy * scale));
        onChange.run();
    }

    /** Zoom by a multiplicative factor (>1 zooms out), clamped to a sane range. */
    public void zoom(float factor) {
        // The range is 0.6r to 12r + 8, so with radius 1 it is 0.6 to 20.
        distance = Math.clamp(distance * factor, sceneRadius * 0.6f, sceneRadius * 12f + 8f);
        onChange.run();
    }

    /** Snap to an orientation preset (e.g. isometric, front, top) without changing the target. */
    public void setOrientation(float newYaw, float newPitch) {
        this.yaw = newYaw;
        this.pitch = Math.clamp(newPitch, -89f, 89f);
        onChange.run();
    }

    public float yaw() {
        return yaw;
    }

    public float pitch() {
        return pitch;
    }

    /**
     * Returns the live vector, and mutating it changes the pose without firing onChange.
     */
    public Vector3f target() {
        return target;
    }

    private float defaultDistance() {
        // Fit the bounding sphere into the vertical FOV with a little breathing room.
        return (float) (sceneRadius / Math.tan(Math.toRadians(FOV / 2f))) * 1.35f;
    }

    /** Immutable snapshot of the current pose for a render. */
    public SceneCamera snapshot() {
        // The target is copied so later pans do not move a pose already handed to a render.
        return new SceneCamera(yaw, pitch, distance, new Vector3f(target), FOV);
    }
}
