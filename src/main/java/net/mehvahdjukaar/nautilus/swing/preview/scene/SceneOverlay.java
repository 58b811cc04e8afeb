package net.mehvahdjukaar.nautilus.swing.preview.scene;

import java.awt.Graphics2D;

/**
 * A 2D overlay painted over the scene, such as the axis gizmo and HUD text. Overlays read the
 * canvas size and camera through {@link SceneProjection}.
 */
public interface SceneOverlay {
    /**
     * Receives the canvas size and live camera only through the projection.
     */
    void paint(Graphics2D g2, SceneProjection projection);
}
