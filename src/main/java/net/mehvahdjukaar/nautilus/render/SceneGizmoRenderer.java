/*
 * Turns the viewer's gizmo settings into vertices: a ground grid, wire boxes and, when slicing, a
 * filled and outlined cut plane. draw decides what is needed, asks the buffer source for a fill
 * buffer and one shared line buffer, and feeds the builders with the pose's last entry, so every
 * vertex uses the same matrices. The grid builder converts camera distance, FOV and viewport
 * height into world units per pixel to choose its spacing. The slice fill and slice outline both
 * come from slicePlane, so the two always match.
 */
package net.mehvahdjukaar.nautilus.render;

import net.minecraft.class_12249;
import net.minecraft.class_2350;
import net.minecraft.class_3341;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;

import org.joml.Vector3f;

/**
 * Draws {@link SceneGizmos} (ground grid and boxes) and the slice plane as lines and a translucent
 * fill into the given buffer source.
 * <p>
 * The grid spacing is a power of two chosen from the orbit distance, so it stays readable when zooming.
 */
final class SceneGizmoRenderer {

    /**
     * Colors are RGBA floats in 0..1 from rgba; the low alphas (e.g. 28/255 ≈ 0.11) keep the grid
     * faint.
     */
    private static final float[] GRID = rgba(0xFF, 0xFF, 0xFF, 28);
    private static final float[] GRID_AXIS = rgba(0xFF, 0xFF, 0xFF, 75);
    private static final float[] SLICE = rgba(0xFF, 0xC4, 0x5C, 175);
    private static final float[] SLICE_FILL = rgba(0xFF, 0xC4, 0x5C, 30);

    private static final float MIN_GRID_PX = 7.0F;
    private static final int MAX_GRID_LINES = 220;
    private static final float LINE_WIDTH = 1.5F;

    void draw(class_4587 pose, BlockScene scene, SceneCamera camera, SceneSlice slice, SceneGizmos gizmos,
              int height, class_4597.class_4598 buffers) {
        // slicePlane only builds an X plane or, otherwise, a Z plane, so a slice on the excluded
        // axis draws nothing here.
        boolean sliceActive = slice.isActive() && slice.axis() != class_2350.class_2351.field_11052;
        // Returning before any buffer request means nothing at all is drawn when there is no grid,
        // no box and no slice.
        if (gizmos.isEmpty() && !sliceActive) return;
        class_4587.class_4665 last = pose.method_23760();

        if (sliceActive) {
            // The fill quad's four corners get position and color only; the same corners are
            // reused later for the outline.
            class_4588 fill = buffers.method_73477(class_12249.method_76023());
            for (double[] p : slicePlane(scene, slice)) {
                fill.method_56824(last, (float) p[0], (float) p[1], (float) p[2])
                        .method_22915(SLICE_FILL[0], SLICE_FILL[1], SLICE_FILL[2], SLICE_FILL[3]);
            }
        }

        class_4588 lines = buffers.method_73477(class_12249.method_76015());
        if (gizmos.grid()) buildGrid(last, lines, camera, height);
        if (sliceActive) buildSliceOutline(last, lines, scene, slice);
        for (SceneGizmos.Box box : gizmos.boxes()) {
            buildBox(last, lines, box.box(), box.r(), box.g(), box.b(), box.a());
        }
    }

    private void buildGrid(class_4587.class_4665 last, class_4588 c, SceneCamera camera, int height) {
        double tanHalfFov = Math.tan(Math.toRadians(camera.fovDeg() / 2.0F));
        double distance = Math.max(camera.distance(), 1e-3);
        // Example: FOV 70, distance 200, height 400 gives tan 35° ≈ 0.70, so worldPerPx ≈ 0.70.
        // The loop doubles step 1→2→4→8 until it reaches 7 × 0.70 = 4.9, keeping lines at least
        // about 7 px apart. Step never exceeds 1024.
        double worldPerPx = 2.0 * distance * tanHalfFov / Math.max(height, 1);
        int step = 1;
        while (step < 1024 && step < MIN_GRID_PX * worldPerPx) step <<= 1;
        double viewHalf = distance * tanHalfFov * 2.2; // visible half-extent plus margin
        // At most 220 lines on each side of the center; half is the length each line reaches from
        // the center.
        int lines = Math.min(MAX_GRID_LINES, (int) Math.ceil(viewHalf / step) + 2);
        int half = lines * step;
        Vector3f t = camera.target();
        // Snapping the center to multiples of step keeps the lines at fixed world positions while
        // the target moves, and keeps x == 0 on a line when it is in range.
        int cx = Math.round(t.x / step) * step;
        int cz = Math.round(t.z / step) * step;
        for (int i = -lines; i <= lines; i++) {
            int x = cx + i * step;
            line(last, c, x, 0, cz - half, x, 0, cz + half, x == 0 ? GRID_AXIS : GRID);
            int z = cz + i * step;
            line(last, c, cx - half, 0, z, cx + half, 0, z, z == 0 ? GRID_AXIS : GRID);
        }
    }

    private static void buildBox(class_4587.class_4665 last, class_4588 c, class_3341 b,
                                 float r, float g, float bl, float a) {
        float[] col = {r, g, bl, a};
        int x0 = b.method_35415(), y0 = b.method_35416(), z0 = b.method_35417();
        // Bounds are inclusive block coordinates, so +1 moves the max corner to the far faces of
        // the last block.
        int x1 = b.method_35418() + 1, y1 = b.method_35419() + 1, z1 = b.method_35420() + 1;
        // four uprights + top/bottom rings = the 12 edges
        line(last, c, x0, y0, z0, x0, y1, z0, col);
        line(last, c, x1, y0, z0, x1, y1, z0, col);
        line(last, c, x0, y0, z1, x0, y1, z1, col);
        line(last, c, x1, y0, z1, x1, y1, z1, col);
        for (int y : new int[]{y0, y1}) {
            line(last, c, x0, y, z0, x1, y, z0, col);
            line(last, c, x1, y, z0, x1, y, z1, col);
            line(last, c, x1, y, z1, x0, y, z1, col);
            line(last, c, x0, y, z1, x0, y, z0, col);
        }
    }

    private static void buildSliceOutline(class_4587.class_4665 last, class_4588 c, BlockScene scene, SceneSlice slice) {
        double[][] q = slicePlane(scene, slice);
        for (int i = 0; i < 4; i++) {
            // Wrapping with % 4 adds the closing edge from the last corner back to the first.
            double[] pa = q[i], pb = q[(i + 1) % 4];
            line(last, c, pa[0], pa[1], pa[2], pb[0], pb[1], pb[2], SLICE);
        }
    }

    /**
     * The slice's vertical cut plane as a quad in world coords, spanning the scene bounds.
     */
    private static double[][] slicePlane(BlockScene scene, SceneSlice slice) {
        class_3341 b = scene.bounds();
        boolean x = slice.axis() == class_2350.class_2351.field_11048;
        // The plane sits on the far face of the last kept layer, clamped to the scene bounds; for
        // example, slice.max 3 with bounds max 5 puts it at 4.
        double plane = Math.min(slice.max(), x ? b.method_35418() : b.method_35420()) + 1;
        double y0 = b.method_35416(), y1 = b.method_35419() + 1;
        return x
                ? new double[][]{
                {plane, y0, b.method_35417()}, {plane, y0, b.method_35420() + 1},
                {plane, y1, b.method_35420() + 1}, {plane, y1, b.method_35417()}}
                : new double[][]{
                {b.method_35415(), y0, plane}, {b.method_35418() + 1, y0, plane},
                {b.method_35418() + 1, y1, plane}, {b.method_35415(), y1, plane}};
    }

    /** One line segment as a vertex pair, with the line direction as normal. */
    private static void line(class_4587.class_4665 last, class_4588 c,
                             double x0, double y0, double z0, double x1, double y1, double z1,
                             float[] col) {
        float nx = (float) (x1 - x0), ny = (float) (y1 - y0), nz = (float) (z1 - z0);
        float len = (float) Math.sqrt(nx * nx + ny * ny + nz * nz);
        // A zero-length segment keeps a zero normal instead of dividing by zero.
        if (len < 1e-5F) len = 1;
        nx /= len;
        ny /= len;
        nz /= len;
        c.method_56824(last, (float) x0, (float) y0, (float) z0)
                .method_22915(col[0], col[1], col[2], col[3])
                .method_60831(last, nx, ny, nz)
                .method_75298(LINE_WIDTH);
        c.method_56824(last, (float) x1, (float) y1, (float) z1)
                .method_22915(col[0], col[1], col[2], col[3])
                .method_60831(last, nx, ny, nz)
                .method_75298(LINE_WIDTH);
    }

    private static float[] rgba(int r, int g, int b, int a) {
        return new float[]{r / 255.0F, g / 255.0F, b / 255.0F, a / 255.0F};
    }
}
