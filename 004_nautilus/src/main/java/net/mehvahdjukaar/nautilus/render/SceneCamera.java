/*
 * Orbit camera around target with a perspective projection using fixed near and far planes.
 */
package net.mehvahdjukaar.nautilus.render;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public record SceneCamera(float yawDeg, float pitchDeg, float distance, Vector3f target, float fovDeg) {

    private static final float NEAR = 0.05f;
    private static final float FAR = 512f;

    public Matrix4f projection(float aspect) {
        return new Matrix4f().perspective(
                (float) Math.toRadians(fovDeg), Math.max(aspect, 0.001f), NEAR, FAR);
    }

    public Matrix4f view() {
        // Moves target to the origin first, then yaws, pitches and backs off by distance, so
        // rotation orbits the target.
        return new Matrix4f()
                .translate(0, 0, -distance)
                .rotateX((float) Math.toRadians(pitchDeg))
                .rotateY((float) Math.toRadians(yawDeg))
                .translate(-target.x, -target.y, -target.z);
    }

    public Matrix4f viewProjection(int width, int height) {
        // A zero or negative height falls back to aspect 1; projection also floors aspect at
        // 0.001.
        float aspect = height <= 0 ? 1f : (float) width / height;
        return projection(aspect).mul(view());
    }
}
