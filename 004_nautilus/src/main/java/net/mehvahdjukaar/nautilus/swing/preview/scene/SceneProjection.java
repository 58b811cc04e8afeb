/*
 * Carries one paint pass's combined matrix, canvas size, camera, scene and slice, so overlays can
 * map world coordinates to canvas pixels. project applies the homogeneous transform and the
 * viewport mapping. drawSeg and drawBox build on it, and they drop any segment with an endpoint
 * behind the camera instead of clipping it.
 */
package net.mehvahdjukaar.nautilus.swing.preview.scene;

import java.awt.Graphics2D;

import net.mehvahdjukaar.nautilus.render.BlockScene;
import net.mehvahdjukaar.nautilus.render.SceneSlice;
import net.minecraft.class_3341;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;
import org.joml.Vector4f;

/**
 * Projection / world-primitive helpers handed to {@link SceneOverlay}s, built
 * from the viewport's combined view-projection matrix.
 */
public final class SceneProjection {

    private final Matrix4f mvp;
    private final int width;
    private final int height;
    private final OrbitCamera camera;
    private final BlockScene scene;
    private final SceneSlice slice;

    /**
     * The matrix is stored as given, not copied.
     */
    SceneProjection(Matrix4f mvp, int width, int height, OrbitCamera camera, BlockScene scene, SceneSlice slice) {
        this.mvp = mvp;
        this.width = width;
        this.height = height;
        this.camera = camera;
        this.scene = scene;
        this.slice = slice;
    }

    public int width() {
        return this.width;
    }

    public int height() {
        return this.height;
    }

    public OrbitCamera camera() {
        return this.camera;
    }

    public BlockScene scene() {
        return this.scene;
    }

    public SceneSlice slice() {
        return this.slice;
    }

    /**
     * Projects a world point to canvas pixels, or {@code null} behind the camera.
     */
    public float @Nullable [] project(double x, double y, double z) {
        Vector4f v = new Vector4f((float) x, (float) y, (float) z, 1f);
        this.mvp.transform(v);
        // A w at or below 1e-4 means the point is at or behind the camera plane, where the
        // perspective divide would flip or blow up the coordinates.
        if (v.w <= 1e-4f) return null;
        float ndcX = v.x / v.w;
        float ndcY = v.y / v.w;
        // Maps NDC -1..1 onto 0..width, flipping y because screen y grows downward: ndcY 1 gives 0
        // and -1 gives height; ndcX 0 on an 800-wide canvas gives 400.
        return new float[]{(ndcX * 0.5f + 0.5f) * this.width, (1f - (ndcY * 0.5f + 0.5f)) * this.height};
    }

    /**
     * Draws a projected segment, skipping points behind the camera.
     */
    public void drawSeg(Graphics2D g, double ax, double ay, double az, double bx, double by, double bz) {
        float[] a = project(ax, ay, az);
        float[] b = project(bx, by, bz);
        // If either end is behind the camera, the whole segment is skipped, so lines passing near
        // the camera can vanish rather than be cut short.
        if (a == null || b == null) return;
        g.drawLine(Math.round(a[0]), Math.round(a[1]), Math.round(b[0]), Math.round(b[1]));
    }

    /**
     * Draws a wireframe box (int block coords; drawn to the exclusive corner).
     */
    public void drawBox(Graphics2D g, class_3341 box) {
        int x0 = box.method_35415(), y0 = box.method_35416(), z0 = box.method_35417();
        // The +1 makes the box enclose the whole last block: a one-block box at 0 spans 0 to 1.
        int x1 = box.method_35418() + 1, y1 = box.method_35419() + 1, z1 = box.method_35420() + 1;
        // These are the four vertical edges; the loop then draws the bottom and top rings, giving
        // all twelve edges.
        drawSeg(g, x0, y0, z0, x0, y1, z0);
        drawSeg(g, x1, y0, z0, x1, y1, z0);
        drawSeg(g, x0, y0, z1, x0, y1, z1);
        drawSeg(g, x1, y0, z1, x1, y1, z1);
        for (int y : new int[]{y0, y1}) {
            drawSeg(g, x0, y, z0, x1, y, z0);
            drawSeg(g, x1, y, z0, x1, y, z1);
            drawSeg(g, x1, y, z1, x0, y, z1);
            drawSeg(g, x0, y, z1, x0, y, z0);
        }
    }
}
