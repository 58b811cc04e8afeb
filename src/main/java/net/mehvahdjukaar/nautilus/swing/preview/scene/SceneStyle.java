package net.mehvahdjukaar.nautilus.swing.preview.scene;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Stroke;

/** Shared palette and stroke factories for the scene preview's gizmos and overlays. */
public final class SceneStyle {

    // ---------------- structure geometry ----------------

    /** Faint grid lines. */
    public static final Color GRID = new Color(255, 255, 255, 26);

    /** Grid centre lines: a touch brighter than the grid. */
    public static final Color GRID_AXIS = new Color(255, 255, 255, 60);

    /** Bounds outline. */
    public static final Color BOUNDS = new Color(120, 176, 255, 150);

    /** Slice plane outline + tint. */
    public static final Color SLICE = new Color(0xFF, 0xC4, 0x5C, 170);
    /**
     * Same hue as SLICE at alpha 24 of 255, roughly 9 percent opacity.
     */
    public static final Color SLICE_FILL = new Color(0xFF, 0xC4, 0x5C, 24);

    // ---------------- axes ----------------

    /** World axis gizmo colors (red/green/blue). */
    public static final Color AXIS_X = new Color(0xE0, 0x5A, 0x5A);
    public static final Color AXIS_Y = new Color(0x5A, 0xD0, 0x7A);
    public static final Color AXIS_Z = new Color(0x5A, 0x8C, 0xE0);

    // ---------------- overlays ----------------

    /** Viewport HUD text (keys hint). */
    public static final Color HINT = new Color(255, 255, 255, 90);

    // ---------------- pieces ----------------

    private static final Color[] PIECE_PALETTE = {
        new Color(0x7FD1B9), new Color(0xF2A65A), new Color(0xC792EA),
        new Color(0x82AAFF), new Color(0xE06C75), new Color(0xE5C07B),
        new Color(0x98C379), new Color(0x61AFEF)
    };

    /** Stable per-piece color — same index, same color everywhere. */
    public static Color pieceColor(int index) {
        // floorMod wraps any index, negatives included: 8 gives the first color and -1 the last.
        return PIECE_PALETTE[Math.floorMod(index, PIECE_PALETTE.length)];
    }

    /** {@link #pieceColor(int)} at a custom alpha. */
    public static Color pieceColor(int index, int alpha) {
        Color c = pieceColor(index);
        // Alpha must be 0..255 or the Color constructor throws IllegalArgumentException.
        return new Color(c.getRed(), c.getGreen(), c.getBlue(), alpha);
    }

    /** Default 1px stroke for scene lines. */
    public static Stroke lineStroke() {
        // A new stroke per call. Callers restore it after drawing with a wider one.
        return new BasicStroke(1.0f);
    }

    private SceneStyle() {
    }
}
