package net.mehvahdjukaar.nautilus.swing.preview.scene;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import net.mehvahdjukaar.nautilus.swing.preview.PreviewSurface;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiScale;
import net.minecraft.class_2350;
import net.minecraft.class_3341;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Built-in overlay layers for {@link ScenePanel} viewports: ground grid, axis
 * gizmo, bounds boxes, section-slice plane and the corner HUD. Each is
 * a small {@link SceneOverlay}; compose them into a viewport's overlay list.
 */
public final class SceneOverlays {

    private SceneOverlays() {
    }

    /**
     * Gates an overlay behind a visibility flag (for toggle-wired layers).
     */
    public static SceneOverlay toggled(BooleanSupplier visible, SceneOverlay overlay) {
        // Visibility is checked on every paint, so a toggle takes effect on the next repaint
        // without rebuilding the overlay list.
        return (g, projection) -> {
            if (visible.getAsBoolean()) overlay.paint(g, projection);
        };
    }

    /**
     * A size-adaptive ground grid around the orbit focus, with X/Z axis lines.
     */
    public static SceneOverlay grid() {
        return (g, projection) -> {
            Vector3f target = projection.camera().target();
            // The grid is centred on the rounded focus, so lines stay on whole-block coordinates
            // while panning.
            int cx = Math.round(target.x);
            int cz = Math.round(target.z);
            // At least 5; radius 4.2 gives ceil 5 + 3 = 8, i.e. 17 lines each way.
            int ext = Math.max(5, (int) Math.ceil(projection.scene().radius()) + 3);
            for (int i = -ext; i <= ext; i++) {
                boolean axis = cx + i == 0 || cz + i == 0;
                g.setColor(axis ? SceneStyle.GRID_AXIS : SceneStyle.GRID);
                projection.drawSeg(g, cx + i, 0, cz - ext, cx + i, 0, cz + ext);
                projection.drawSeg(g, cx - ext, 0, cz + i, cx + ext, 0, cz + i);
            }
        };
    }

    /**
     * Wireframe boxes, each in its own color; re-reads the list live each paint.
     */
    public static SceneOverlay bounds(Supplier<List<ColoredBox>> boxes) {
        return (g, projection) -> {
            // The list is fetched again on every paint, so changes to it show without
            // re-registering.
            for (ColoredBox b : boxes.get()) {
                g.setColor(b.color());
                projection.drawBox(g, b.box());
            }
        };
    }

    /**
     * A translucent plane marking the current X or Z slice cut.
     */
    public static SceneOverlay slice() {
        return (g, projection) -> {
            class_2350.class_2351 axis = projection.slice().axis();
            // Only the two axes the slice toggle offers draw a plane; null and field_11052 draw
            // nothing.
            if (axis == null || axis == class_2350.class_2351.field_11052) return;
            class_3341 b = projection.scene().bounds();
            // The plane sits on the far face of the last kept block: the cut is capped at the
            // bounds' upper edge, then +1. A cut of 3 puts the plane at 4.
            double c = Math.min(projection.slice().max(),
                    axis == class_2350.class_2351.field_11048 ? b.method_35418() : b.method_35420()) + 1;
            double y0 = b.method_35416();
            double y1 = b.method_35419() + 1;
            double[][] quad = axis == class_2350.class_2351.field_11048
                    ? new double[][]{{c, y0, b.method_35417()}, {c, y0, b.method_35420() + 1},
                    {c, y1, b.method_35420() + 1}, {c, y1, b.method_35417()}}
                    : new double[][]{{b.method_35415(), y0, c}, {b.method_35418() + 1, y0, c},
                    {b.method_35418() + 1, y1, c}, {b.method_35415(), y1, c}};
            Polygon poly = new Polygon();
            for (double[] p : quad) {
                float[] s = projection.project(p[0], p[1], p[2]);
                // The whole plane is skipped rather than clipped when any corner fails to project.
                if (s == null) return; // plane (partially) behind the camera
                poly.addPoint(Math.round(s[0]), Math.round(s[1]));
            }
            g.setColor(SceneStyle.SLICE_FILL);
            g.fillPolygon(poly);
            g.setColor(SceneStyle.SLICE);
            g.drawPolygon(poly);
        };
    }

    /**
     * X/Y/Z compass at the corner, derived from camera orientation.
     */
    public static SceneOverlay axisGizmo() {
        return (g, projection) -> {
            int r = UiScale.px(24);
            int margin = UiScale.px(14);
            int ox = projection.width() - r - margin;
            int oy = projection.height() - r - margin;
            // Forward rotation (pitch, then yaw), the opposite of the inverse that pan() builds.
            Matrix4f rot = new Matrix4f()
                    .rotateX((float) Math.toRadians(projection.camera().pitch()))
                    .rotateY((float) Math.toRadians(projection.camera().yaw()));
            // Backdrop circle keeps the gizmo legible on any background.
            g.setColor(new Color(0, 0, 0, 70));
            g.fillOval(ox - r - 3, oy - r - 3, (r + 3) * 2, (r + 3) * 2);
            g.setFont(UiScale.labelFont(Font.BOLD, -3f));
            axisSpoke(g, rot, ox, oy, r, 1, 0, 0, SceneStyle.AXIS_X, "X");
            axisSpoke(g, rot, ox, oy, r, 0, 1, 0, SceneStyle.AXIS_Y, "Y");
            axisSpoke(g, rot, ox, oy, r, 0, 0, 1, SceneStyle.AXIS_Z, "Z");
        };
    }

    private static void axisSpoke(Graphics2D g, Matrix4f rot, int ox, int oy, int r,
                                  float ax, float ay, float az, Color color, String label) {
        Vector3f d = rot.transformDirection(new Vector3f(ax, ay, az), new Vector3f());
        int tipX = ox + Math.round(d.x * r);
        int tipY = oy - Math.round(d.y * r); // screen y is down
        g.setColor(color);
        g.setStroke(new BasicStroke(UiScale.px(2)));
        g.drawLine(ox, oy, tipX, tipY);
        g.fillOval(tipX - 2, tipY - 2, 5, 5);
        // Labels on left-pointing spokes shift left so the text clears the spoke.
        g.drawString(label, tipX + (d.x < 0 ? -UiScale.px(9) : UiScale.px(3)), tipY + UiScale.px(4));
        // Restores the shared stroke so later overlays are not drawn at spoke width.
        g.setStroke(SceneStyle.lineStroke());
    }

    /**
     * Corner HUD text: a hint on the left, readout on the right; live suppliers.
     */
    public static SceneOverlay hud(Supplier<String> hint, Supplier<String> info) {
        return (g, projection) -> {
            g.setFont(UiScale.labelFont(Font.PLAIN, -2f));
            g.setColor(PreviewSurface.canvasTextColor());
            String readout = info.get();
            // The font must be set before measuring, or right alignment is off.
            int w = g.getFontMetrics().stringWidth(readout);
            g.drawString(readout, projection.width() - w - UiScale.px(12), UiScale.px(16));
            g.setColor(SceneStyle.HINT);
            g.drawString(hint.get(), UiScale.px(10), UiScale.px(16));
        };
    }

    /**
     * A block bounding box paired with its wireframe color.
     */
    public record ColoredBox(class_3341 box, Color color) {
    }
}
