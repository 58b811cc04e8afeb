package net.mehvahdjukaar.nautilus.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.core.Direction;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

import org.joml.Vector3f;

/**
 * Draws the 3D structure-editor overlays into the preview's world geometry: the build grid, the slice
 * view's cutting plane + outline, and the selection box outlines. Uses
 * {@link RenderTypes#debugQuads()} for the plane fill and {@link RenderTypes#lines()} for the lines.
 */
final class SceneGizmoRenderer {
    /**
     * Components are 0–255 and converted to 0–1 floats; the low alphas keep the grid faint.
     */
    private static final float[] GRID = rgba(255, 255, 255, 28);
    private static final float[] GRID_AXIS = rgba(255, 255, 255, 75);
    private static final float[] SLICE = rgba(255, 196, 92, 175);
    private static final float[] SLICE_FILL = rgba(255, 196, 92, 30);

    /**
     * Minimum on-screen spacing between grid lines, in pixels.
     */
    private static final float MIN_GRID_PX = 7f;
    /**
     * Cap on grid lines per side of the centre, per direction.
     */
    private static final int MAX_GRID_LINES = 220;
    private static final float LINE_WIDTH = 1.5f;

    /**
     * Draws the enabled gizmos. [pose] — the block-space pose. A slice along Y draws no plane.
     */
    void draw(PoseStack pose, BlockScene scene, SceneCamera camera, SceneSlice slice,
              SceneGizmos gizmos, int viewportHeightPx, MultiBufferSource.BufferSource buffers) {
        // Only X and Z slices get a plane; slicePlane handles just those two axes.
        boolean sliceActive = slice.isActive() && slice.axis() != Direction.Axis.Y;
        if (gizmos.isEmpty() && !sliceActive) return;

        PoseStack.Pose last = pose.last();

        // The plane fill goes to its own quad buffer, separate from the line buffer used below.
        if (sliceActive) {
            VertexConsumer fill = buffers.getBuffer(RenderTypes.debugQuads());
            for (double[] p : slicePlane(scene, slice)) {
                fill.addVertex(last, (float) p[0], (float) p[1], (float) p[2])
                        .setColor(SLICE_FILL[0], SLICE_FILL[1], SLICE_FILL[2], SLICE_FILL[3]);
            }
        }

        VertexConsumer lines = buffers.getBuffer(RenderTypes.lines());
        if (gizmos.grid()) {
            buildGrid(last, lines, camera, viewportHeightPx);
        }
        if (sliceActive) {
            buildSliceOutline(last, lines, scene, slice);
        }
        for (SceneGizmos.Box bx : gizmos.boxes()) {
            buildBox(last, lines, bx.box(), bx.r(), bx.g(), bx.b(), bx.a());
        }
    }

    /**
     * Floor grid on y=0, sized to the view and snapped to the target. The step is the smallest
     * power-of-two block count (up to 1024) that keeps adjacent lines at least MIN_GRID_PX apart, so the
     * density adapts to zoom.
     */
    private void buildGrid(PoseStack.Pose pose, VertexConsumer c, SceneCamera camera, int viewportHeightPx) {
        // Example: fov 70°, distance 200, 400 px high → worldPerPx = 2·200·0.70/400 = 0.7; 7 × 0.7
        // = 4.9, so step doubles to 8.
        double tanHalfFov = Math.tan(Math.toRadians(camera.fovDeg() / 2f));
        // Keeps worldPerPx above zero when the camera sits on its target.
        double distance = Math.max(camera.distance(), 0.001);

        double worldPerPx = (2.0 * distance * tanHalfFov) / Math.max(viewportHeightPx, 1);

        int step = 1;
        while (step < 1024 && step < MIN_GRID_PX * worldPerPx) step <<= 1;

        // 2.2 × the half-height of the view at the target leaves margin past the screen edges;
        // distance 10 at 70° gives 15.4, so 18 lines per side at step 1.
        double viewHalf = distance * tanHalfFov * 2.2;
        int lines = Math.min(MAX_GRID_LINES, (int) Math.ceil(viewHalf / step) + 2);
        int half = lines * step;

        Vector3f target = camera.target();
        // Snapping to a step multiple keeps lines fixed in the world while the target pans.
        int cx = Math.round(target.x / step) * step;
        int cz = Math.round(target.z / step) * step;

        // 2·lines + 1 lines in each direction.
        for (int i = -lines; i <= lines; i++) {
            int x = cx + i * step;
            // Lines through the world axes (x = 0, z = 0) are drawn brighter.
            line(pose, c, x, 0, cz - half, x, 0, cz + half, x == 0 ? GRID_AXIS : GRID);
            int z = cz + i * step;
            line(pose, c, cx - half, 0, z, cx + half, 0, z, z == 0 ? GRID_AXIS : GRID);
        }
    }

    /** The 12 edges of [box]. The box is an inclusive block range [min, max], so the far faces sit at max + 1. */
    private static void buildBox(PoseStack.Pose pose, VertexConsumer c, BoundingBox box,
                                 float r, float g, float b, float a) {
        float[] col = {r, g, b, a};
        int x0 = box.minX();
        int y0 = box.minY();
        int z0 = box.minZ();
        // The far faces sit at max + 1 because the box holds whole blocks.
        int x1 = box.maxX() + 1;
        int y1 = box.maxY() + 1;
        int z1 = box.maxZ() + 1;

        line(pose, c, x0, y0, z0, x0, y1, z0, col);
        line(pose, c, x1, y0, z0, x1, y1, z0, col);
        line(pose, c, x0, y0, z1, x0, y1, z1, col);
        line(pose, c, x1, y0, z1, x1, y1, z1, col);

        for (int y : new int[]{y0, y1}) {
            line(pose, c, x0, y, z0, x1, y, z0, col);
            line(pose, c, x1, y, z0, x1, y, z1, col);
            line(pose, c, x1, y, z1, x0, y, z1, col);
            line(pose, c, x0, y, z1, x0, y, z0, col);
        }
    }

    /** The four edges of the cutting-plane quad. */
    private static void buildSliceOutline(PoseStack.Pose pose, VertexConsumer c, BlockScene scene, SceneSlice slice) {
        double[][] q = slicePlane(scene, slice);

        for (int i = 0; i < 4; i++) {
            double[] a = q[i];
            // Modulo wraps the last corner back to the first, closing the outline.
            double[] b = q[(i + 1) % 4];
            line(pose, c, a[0], a[1], a[2], b[0], b[1], b[2], SLICE);
        }
    }

    /** The four corners of the quad slicing across the content — used by both the fill and [buildSliceOutline]. */
    private static double[][] slicePlane(BlockScene scene, SceneSlice slice) {
        BoundingBox b = scene.bounds();
        // The caller excludes Y, so any axis other than X means Z.
        boolean x = slice.axis() == Direction.Axis.X;
        // clamp slice.max to the content's max block; +1 puts the plane on that block's far face
        double cut = Math.min(slice.max(), x ? b.maxX() : b.maxZ()) + 1;
        double y0 = b.minY();
        double y1 = b.maxY() + 1;

        return x ? new double[][]{
                {cut, y0, b.minZ()}, {cut, y0, b.maxZ() + 1}, {cut, y1, b.maxZ() + 1}, {cut, y1, b.minZ()}
        } : new double[][]{
                {b.minX(), y0, cut}, {b.maxX() + 1, y0, cut}, {b.maxX() + 1, y1, cut}, {b.minX(), y1, cut}
        };
    }

    /**
     * Emits one two-vertex line segment with its unit direction as the normal.
     */
    private static void line(PoseStack.Pose pose, VertexConsumer c,
                             double x0, double y0, double z0, double x1, double y1, double z1, float[] col) {
        float nx = (float) (x1 - x0);
        float ny = (float) (y1 - y0);
        float nz = (float) (z1 - z0);
        float len = (float) Math.sqrt(nx * nx + ny * ny + nz * nz);
        // A zero-length segment would give a NaN normal; this keeps the normal finite.
        if (len < 1e-5f) len = 1f;
        nx /= len;
        ny /= len;
        nz /= len;

        c.addVertex(pose, (float) x0, (float) y0, (float) z0)
                .setColor(col[0], col[1], col[2], col[3]).setNormal(pose, nx, ny, nz).setLineWidth(LINE_WIDTH);
        c.addVertex(pose, (float) x1, (float) y1, (float) z1)
                .setColor(col[0], col[1], col[2], col[3]).setNormal(pose, nx, ny, nz).setLineWidth(LINE_WIDTH);
    }

    private static float[] rgba(int r, int g, int b, int a) {
        return new float[]{r / 255f, g / 255f, b / 255f, a / 255f};
    }
}
