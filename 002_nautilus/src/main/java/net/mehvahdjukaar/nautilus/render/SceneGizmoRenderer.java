/*
 * Draws editor overlays over a rendered block scene: a ground grid at y = 0, a translucent fill
 * and outline for the slice plane when the slice cuts along X or Z, and coloured box outlines.
 * draw sets blend and depth state and replaces the model-view matrix with the camera view,
 * slightly scaled. It then fills line buffers through the shared line helper and restores the
 * matrix and most of the state it changed. slicePlane supplies one quad to both the fill and the
 * outline, so the two always line up. buildGrid picks its spacing from the camera field of view,
 * distance and framebuffer height.
 */
package net.mehvahdjukaar.nautilus.render;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.class_2350;
import net.minecraft.class_286;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_3341;
import net.minecraft.class_4588;
import net.minecraft.class_757;
import net.minecraft.class_9801;

import org.joml.Matrix4f;
import org.joml.Matrix4fStack;
import org.joml.Vector3f;

/**
 * Draws the authoring gizmos into the current framebuffer: a floor-plane grid, the active slice
 * plane (with translucent fill), and box outlines.
 *
 * <p><strong>Render-thread only.</strong>
 */
final class SceneGizmoRenderer {

    // Colors.
    private static final float[] GRID = rgba(255, 255, 255, 28);
    private static final float[] GRID_AXIS = rgba(255, 255, 255, 75);
    private static final float[] SLICE = rgba(255, 196, 92, 175);
    /**
     * Same hue as SLICE but with alpha 30/255 (about 0.12), so the filled plane stays see-through.
     */
    private static final float[] SLICE_FILL = rgba(255, 196, 92, 30);

    // Line widths in pixels.
    private static final float GRID_LINE_PX = 1.4f;
    private static final float BOX_LINE_PX = 2.6f;

    // Grid pitch adapts to the projected size: a power-of-two step whose lines
    // stay at least this many pixels apart, with a cap on the line count.
    private static final float MIN_GRID_PX = 7f;
    private static final int MAX_GRID_LINES = 220;

    void draw(BlockScene scene, SceneCamera camera, SceneSlice slice, SceneGizmos gizmos,
              int fbSizeForLineWidth) {
        // A Y-axis slice gets no plane; only X or Z slices draw a band. With no gizmos and no band
        // the method returns before touching any GL state.
        boolean sliceBand = slice.isActive() && slice.axis() != class_2350.class_2351.field_11052;
        if (gizmos.isEmpty() && !sliceBand) return;

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.enableDepthTest();
        RenderSystem.depthFunc(515); // GL_LEQUAL
        // Culling is off so the single-sided slice fill quad shows from either side of the plane.
        RenderSystem.disableCull();

        Matrix4fStack modelViewStack = RenderSystem.getModelViewStack();
        modelViewStack.pushMatrix();
        // Pull the gizmos very slightly toward the camera so lines lying on block faces
        // win the depth test instead of z-fighting.
        modelViewStack.set(new Matrix4f()
                .scale(0.99975586f)
                .mul(camera.view()));
        // The changed stack only reaches the shaders once it is applied; without this the gizmos
        // would draw with the previous matrix.
        RenderSystem.applyModelViewMatrix();

        // The fill goes first with its own shader and depth writes off; the line shader is set
        // right after, for everything below.
        if (sliceBand) drawSliceFill(scene, slice);

        RenderSystem.setShader(class_757::method_34535);
        if (gizmos.grid() || sliceBand) {
            RenderSystem.lineWidth(GRID_LINE_PX);
            // Grid lines and the slice outline share one line buffer and one draw, both at the
            // grid width.
            class_287 buffer = class_289.method_1348().method_60827(
                    class_293.class_5596.field_27377, class_290.field_29337);
            if (gizmos.grid()) buildGrid(buffer, camera, fbSizeForLineWidth);
            if (sliceBand) buildSliceOutline(buffer, scene, slice);
            class_9801 mesh = buffer.method_60794();
            // The built mesh is null-checked, and a null mesh is simply not drawn.
            if (mesh != null) class_286.method_43433(mesh);
        }

        // Label-mode box outlines.
        if (!gizmos.boxes().isEmpty()) {
            // Box outlines use a separate buffer because line width is global state and boxes are
            // drawn thicker than the grid.
            RenderSystem.lineWidth(BOX_LINE_PX);
            class_287 buffer = class_289.method_1348().method_60827(
                    class_293.class_5596.field_27377, class_290.field_29337);
            for (SceneGizmos.Box box : gizmos.boxes()) {
                buildBox(buffer, box.box(), box.r(), box.g(), box.b(), box.a());
            }
            class_9801 mesh = buffer.method_60794();
            if (mesh != null) class_286.method_43433(mesh);
        }

        // Pops the pushed matrix and re-applies it, then resets line width, depth mask, culling
        // and blend.
        modelViewStack.popMatrix();
        RenderSystem.applyModelViewMatrix();
        RenderSystem.lineWidth(1f);
        RenderSystem.depthMask(true);
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
    }

    // -------------------------------------------------------------------------
    // Grid
    // -------------------------------------------------------------------------

    private void buildGrid(class_4588 buffer, SceneCamera camera, int fbHeight) {
        // worldPerPx is how many world units one framebuffer pixel covers at the camera's
        // distance. With a 70° fov, distance 20 and height 500 it is 20 × 2 × 0.700 / 500 ≈ 0.056.
        double tanHalfFov = Math.tan(Math.toRadians(camera.fovDeg() / 2f));
        double distance = Math.max(camera.distance(), 0.001);
        double worldPerPx = (2.0 * distance * tanHalfFov) / Math.max(fbHeight, 1);
        // Smallest power-of-two step (up to 1024) that keeps lines MIN_GRID_PX apart.
        int step = 1;
        // Doubles the step until one step spans at least MIN_GRID_PX pixels. At distance 20, 7 ×
        // 0.056 ≈ 0.39, so step stays 1; at distance 200 the threshold is 3.92, so step goes 1, 2,
        // 4.
        while (step < 1024 && step < MIN_GRID_PX * worldPerPx) {
            step <<= 1;
        }
        // The grid reaches about 2.2 times the half view height past the target. At distance 20
        // that is 30.8, giving ceil(30.8 / 1) + 2 = 33 lines each way and an extent of 33, capped
        // at 220 lines.
        double half = distance * tanHalfFov * 2.2;
        int lines = Math.min(MAX_GRID_LINES, (int) Math.ceil(half / step) + 2);
        int extent = lines * step;

        Vector3f target = camera.target();
        // The centre snaps to a multiple of step near the target, so the lines keep to
        // step-aligned coordinates as the camera pans.
        int cx = Math.round(target.x / step) * step;
        int cz = Math.round(target.z / step) * step;

        // The x=0/z=0 axes get a stronger stroke.
        for (int i = -lines; i <= lines; i++) {
            // Each pass adds one line running along Z at x and one running along X at z. Since
            // both are multiples of step, 0 is drawn as an axis whenever it lies in range.
            int x = cx + i * step;
            line(buffer, x, 0, cz - extent, x, 0, cz + extent, x == 0 ? GRID_AXIS : GRID);

            int z = cz + i * step;
            line(buffer, cx - extent, 0, z, cx + extent, 0, z, z == 0 ? GRID_AXIS : GRID);
        }
    }

    // -------------------------------------------------------------------------
    // Geometry
    // -------------------------------------------------------------------------

    /** Every edge of {@code b}; block boxes are inclusive, so the far faces sit at max + 1. */
    private static void buildBox(class_4588 buffer, class_3341 b,
                                 float r, float g, float bl, float a) {
        float[] col = {r, g, bl, a};
        // Inclusive block coordinates: a box whose min and max are both (0,0,0) outlines the unit
        // cube from 0 to 1.
        int x0 = b.method_35415(), y0 = b.method_35416(), z0 = b.method_35417();
        int x1 = b.method_35418() + 1, y1 = b.method_35419() + 1, z1 = b.method_35420() + 1;
        // Four vertical edges first, then the loop adds four horizontal edges at the bottom and
        // four at the top: twelve in all.
        line(buffer, x0, y0, z0, x0, y1, z0, col);
        line(buffer, x1, y0, z0, x1, y1, z0, col);
        line(buffer, x0, y0, z1, x0, y1, z1, col);
        line(buffer, x1, y0, z1, x1, y1, z1, col);
        for (int y : new int[] {y0, y1}) {
            line(buffer, x0, y, z0, x1, y, z0, col);
            line(buffer, x1, y, z0, x1, y, z1, col);
            line(buffer, x1, y, z1, x0, y, z1, col);
            line(buffer, x0, y, z1, x0, y, z0, col);
        }
    }

    private static void buildSliceOutline(class_4588 buffer, BlockScene scene, SceneSlice slice) {
        double[][] quad = slicePlane(scene, slice);
        for (int i = 0; i < 4; i++) {
            double[] a = quad[i];
            double[] b = quad[(i + 1) % 4];
            line(buffer, a[0], a[1], a[2], b[0], b[1], b[2], SLICE);
        }
    }

    /** The slice plane, spanning the model bounds, placed just past {@code slice.max()} (clamped to the bounds). */
    private static double[][] slicePlane(BlockScene scene, SceneSlice slice) {
        class_3341 b = scene.bounds();
        boolean xAxis = slice.axis() == class_2350.class_2351.field_11048;
        // The plane sits on the far face of block max, clamped to the bounds. For an X slice with
        // max 5 and bounds max X 10, cut is 6; with max 15 it clamps to 11.
        double cut = Math.min(slice.max(), xAxis ? b.method_35418() : b.method_35420()) + 1;
        double y0 = b.method_35416(), y1 = b.method_35419() + 1;
        return xAxis
                ? new double[][] {{cut, y0, b.method_35417()}, {cut, y0, b.method_35420() + 1},
                {cut, y1, b.method_35420() + 1}, {cut, y1, b.method_35417()}}
                : new double[][] {{b.method_35415(), y0, cut}, {b.method_35418() + 1, y0, cut},
                {b.method_35418() + 1, y1, cut}, {b.method_35415(), y1, cut},};
    }

    private void drawSliceFill(BlockScene scene, SceneSlice slice) {
        double[][] quad = slicePlane(scene, slice);
        RenderSystem.setShader(class_757::method_34540);
        // The translucent fill writes no depth, so it cannot hide geometry drawn after it; depth
        // writes are switched back on right after.
        RenderSystem.depthMask(false);
        class_287 buffer = class_289.method_1348().method_60827(
                class_293.class_5596.field_27382, class_290.field_1576);
        for (double[] p : quad) {
            buffer.method_22912((float) p[0], (float) p[1], (float) p[2])
                    .method_22915(SLICE_FILL[0], SLICE_FILL[1], SLICE_FILL[2], SLICE_FILL[3]);
        }
        class_9801 mesh = buffer.method_60794();
        if (mesh != null) class_286.method_43433(mesh);
        RenderSystem.depthMask(true);
    }

    private static void line(class_4588 buffer, double x0, double y0, double z0,
                             double x1, double y1, double z1, float[] col) {
        // The normal carries the line's unit direction for both end vertices.
        float nx = (float) (x1 - x0), ny = (float) (y1 - y0), nz = (float) (z1 - z0);
        float len = (float) Math.sqrt(nx * nx + ny * ny + nz * nz);
        // A zero-length line keeps a divisor of 1 rather than dividing by zero, so its normal
        // becomes the zero vector instead of NaN.
        if (len < 1.0e-5f) {
            len = 1f;
        }
        nx /= len;
        ny /= len;
        nz /= len;
        buffer.method_22912((float) x0, (float) y0, (float) z0)
                .method_22915(col[0], col[1], col[2], col[3])
                .method_22914(nx, ny, nz);
        buffer.method_22912((float) x1, (float) y1, (float) z1)
                .method_22915(col[0], col[1], col[2], col[3])
                .method_22914(nx, ny, nz);
    }

    /**
     * Converts 0–255 channels to the 0–1 floats the vertex colour takes; for example, alpha 28
     * becomes about 0.11.
     */
    private static float[] rgba(int r, int g, int b, int a) {
        return new float[] {r / 255f, g / 255f, b / 255f, a / 255f};
    }
}
