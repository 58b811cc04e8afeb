package net.mehvahdjukaar.nautilus.render;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Turntable orbit camera: yaw/pitch angles, distance to the target, target point, and vertical FOV,
 * building the perspective projection and the view matrix.
 */
public record SceneCamera(float yawDeg, float pitchDeg, float distance, Vector3f target, float fovDeg) {
    /**
     * Geometry nearer than 0.05 or farther than 512 is clipped, so a large orbit distance cuts off
     * the scene.
     */
    private static final float NEAR = 0.05F;
    private static final float FAR = 512.0F;

    public Matrix4f projection(float aspect) {
        // The aspect clamp keeps a zero-height viewport from giving a degenerate projection.
        return new Matrix4f().perspective((float) Math.toRadians(fovDeg), Math.max(aspect, 0.001F), NEAR, FAR);
    }

    /**
     * World -> camera view matrix. Orbits {@link #target}: translate back by distance, pitch about X,
     * yaw about Y, then move the target to the origin.
     */
    public Matrix4f view() {
        // JOML post-multiplies, so points get the last translate first, then yaw, pitch and the
        // back-off.
        return new Matrix4f()
                .translate(0, 0, -distance)
                .rotateX((float) Math.toRadians(pitchDeg))
                .rotateY((float) Math.toRadians(yawDeg))
                .translate(-target.x, -target.y, -target.z);
    }
}
