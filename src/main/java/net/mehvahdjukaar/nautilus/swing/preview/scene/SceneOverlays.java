package net.mehvahdjukaar.nautilus.swing.preview.scene;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import net.mehvahdjukaar.nautilus.swing.preview.PreviewSurface;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiScale;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/** Built-in {@link SceneOverlay} factories shared by the 3D preview tabs. */
public final class SceneOverlays {

    /**
     * Wrap an overlay so it is only painted while {@code visible}. The gate is read every frame,
     * so flipping a toggle takes effect on the next repaint without rebuilding the overlay.
     */
    public static SceneOverlay toggled(BooleanSupplier visible, SceneOverlay overlay) {
        return (g2, projection) -> {
            if (visible.getAsBoolean()) overlay.paint(g2, projection);
        };
    }

    /**
     * Corner mini world-axes reflecting the camera orientation. Each spoke shows where world
     * +X/+Y/+Z currently point, colored and labeled with its letter. Anchored bottom-right.
     */
    public static SceneOverlay axisGizmo() {
        return (g2, projection) -> {
            int r = UiScale.px(24);
            // The origin is inset by r + 14 px from the bottom-right so the backing disc, radius r
            // + 3, stays on canvas.
            int ox = projection.width() - r - UiScale.px(14);
            int oy = projection.height() - r - UiScale.px(14);
            // Rotate the world axes by the camera's pitch and yaw to get their screen directions.
            Matrix4f rot = new Matrix4f()
                .rotateX((float) Math.toRadians(projection.camera().pitch()))
                .rotateY((float) Math.toRadians(projection.camera().yaw()));
            // Faint backing disc so the spokes stay legible over bright scenes.
            g2.setColor(new Color(0, 0, 0, 70));
            g2.fillOval(ox - r - 3, oy - r - 3, (r + 3) * 2, (r + 3) * 2);
            g2.setFont(UiScale.labelFont(Font.BOLD, -3f));
            axisSpoke(g2, rot, ox, oy, r, 1f, 0f, 0f, SceneStyle.AXIS_X, "X");
            axisSpoke(g2, rot, ox, oy, r, 0f, 1f, 0f, SceneStyle.AXIS_Y, "Y");
            axisSpoke(g2, rot, ox, oy, r, 0f, 0f, 1f, SceneStyle.AXIS_Z, "Z");
        };
    }

    private static void axisSpoke(
        Graphics2D g2, Matrix4f rot, int ox, int oy, int r,
        float ax, float ay, float az, Color color, String label
    ) {
        // The rotation order is pitch then yaw, and OrbitCamera.pan uses its exact inverse.
        Vector3f d = rot.transformDirection(new Vector3f(ax, ay, az), new Vector3f());
        int tipX = ox + Math.round(d.x * r);
        // Screen y grows downward, hence the subtraction. Depth is ignored, so axes pointing at
        // the viewer draw short.
        int tipY = oy - Math.round(d.y * r);
        g2.setColor(color);
        g2.setStroke(new BasicStroke(UiScale.px(2)));
        g2.drawLine(ox, oy, tipX, tipY);
        // A 5 px dot centered on the tip.
        g2.fillOval(tipX - 2, tipY - 2, 5, 5);
        // Label just past the tip, nudged away from the spoke.
        g2.drawString(label, tipX + (d.x < 0 ? -UiScale.px(9) : UiScale.px(3)), tipY + UiScale.px(4));
        // Restores the 1 px stroke so the 2 px spoke width does not carry into later drawing on
        // this graphics.
        g2.setStroke(SceneStyle.lineStroke());
    }

    /** HUD: info text in the top-right, hint text in the top-left. */
    public static SceneOverlay hud(Supplier<String> hint, Supplier<String> info) {
        return (g2, projection) -> {
            g2.setFont(UiScale.labelFont(Font.PLAIN, -2f));
            g2.setColor(PreviewSurface.canvasTextColor());
            String text = info.get();
            int tw = g2.getFontMetrics().stringWidth(text);
            // Right-aligned: the measured width keeps the text's end 12 px from the right edge at
            // any length.
            g2.drawString(text, projection.width() - tw - UiScale.px(12), UiScale.px(16));
            g2.setColor(SceneStyle.HINT);
            g2.drawString(hint.get(), UiScale.px(10), UiScale.px(16));
        };
    }

    private SceneOverlays() {
    }
}
