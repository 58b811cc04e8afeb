package net.mehvahdjukaar.nautilus.swing.preview.scene;

import net.mehvahdjukaar.nautilus.render.BlockScene;
import net.mehvahdjukaar.nautilus.render.SceneCamera;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Orbit camera state: yaw/pitch/distance around a target, with fit-to-scene
 * framing and clamped zoom.
 */
public final class OrbitCamera {

    /**
     * Yaw and pitch are in degrees; these also back the toolbar's iso preset, which passes the
     * same 35/28.
     */
    public static final float DEFAULT_YAW = 35f;
    public static final float DEFAULT_PITCH = 28f;
    private static final float FOV = 45f;

    private float yaw = DEFAULT_YAW;
    private float pitch = DEFAULT_PITCH;
    private float distance = 8f;
    private final Vector3f target = new Vector3f(0.5f, 0.5f, 0.5f);
    private float sceneRadius = 1f;
    private Runnable onChange = () -> {
    };

    public void setOnChange(Runnable listener) {
        this.onChange = listener;
    }

    /**
     * Reset focus/distance to fit the scene.
     */
    public void frame(BlockScene scene, boolean resetOrientation) {
        // Must be set before defaultDistance(), which reads sceneRadius.
        this.sceneRadius = scene.radius();
        this.target.set(scene.center());
        this.distance = defaultDistance();
        if (resetOrientation) {
            this.yaw = DEFAULT_YAW;
            this.pitch = DEFAULT_PITCH;
        }
        this.onChange.run();
    }

    public void orbit(int dx, int dy) {
        this.yaw += dx * 0.55f;
        // Pitch stays within ±89, never reaching ±90. Yaw is unbounded and can pass 360; the HUD
        // wraps it with floorMod.
        this.pitch = Math.clamp(this.pitch + dy * 0.55f, -89f, 89f);
        this.onChange.run();
    }

    /**
     * Pans the focus point within the view plane; speed scales with distance.
     */
    public void pan(int dx, int dy) {
        // Inverse of the view rotation (negated yaw, then negated pitch), so the axes below are
        // the camera's right and up in world space.
        Matrix4f inv = new Matrix4f()
                .rotateY((float) Math.toRadians(-this.yaw))
                .rotateX((float) Math.toRadians(-this.pitch));
        Vector3f right = inv.transformDirection(new Vector3f(1, 0, 0), new Vector3f());
        Vector3f up = inv.transformDirection(new Vector3f(0, 1, 0), new Vector3f());
        // At distance 10 the scale is 0.016, so a 100 px drag moves the target 1.6 units.
        float scale = this.distance * 0.0016f;
        this.target.sub(right.mul(dx * scale)).add(up.mul(dy * scale));
        this.onChange.run();
    }

    public void zoom(float factor) {
        // With radius 2 the distance stays within [1.2, 32]; a factor of zero lands on the
        // minimum.
        this.distance = Math.clamp(this.distance * factor,
                this.sceneRadius * 0.6f, this.sceneRadius * 12f + 8f);
        this.onChange.run();
    }

    /**
     * Snaps to a preset orientation, keeping distance.
     */
    public void setOrientation(float newYaw, float newPitch) {
        this.yaw = newYaw;
        this.pitch = Math.clamp(newPitch, -89f, 89f);
        this.onChange.run();
    }

    public float yaw() {
        return this.yaw;
    }

    public float pitch() {
        return this.pitch;
    }

    /**
     * Returns the live vector, not a copy; changing it moves the camera without firing onChange.
     */
    public Vector3f target() {
        return this.target;
    }

    private float defaultDistance() {
        // Fit the bounding sphere into the vertical FOV with some margin.
        float fit = (float) (this.sceneRadius / Math.tan(Math.toRadians(FOV * 0.5)));
        return fit * 1.35f;
    }

    /**
     * Copies the current orientation and framing into a camera value.
     */
    public SceneCamera snapshot() {
        // Target is copied so the snapshot does not follow later pans.
        return new SceneCamera(this.yaw, this.pitch, this.distance, new Vector3f(this.target), FOV);
    }
}
