package net.mehvahdjukaar.nautilus.swing.preview;

import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;

import javax.imageio.ImageIO;
import javax.swing.JComponent;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

import net.mehvahdjukaar.nautilus.NautilusMod;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiLang;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiScale;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiTheme;

import org.jetbrains.annotations.Nullable;

/**
 * Still-image viewer: an {@link #setImage} source scaled to fit with uniform scaling, drawn
 * with nearest-neighbour when enlarged and bilinear when shrunk. Drag pans, wheel zooms
 * about the cursor, double-click resets to fit; a fitted view is refitted on resize, a zoomed-in
 * view is clamped so part of the image always remains on canvas. The image area is backed
 * by a checkerboard tuned to the live theme.
 */
final class ImagePane extends JComponent {
	/**
	 * Upper zoom bound. zoomAround takes the larger of this and the fit scale, so a tiny image
	 * whose fit scale exceeds 64 is still shown fitted.
	 */
	private static final double MAX_SCALE = 64;

	/** {@link #FIT_WIDTH}: the preferred size follows the enclosing viewport's width (at most 4x the image). */
	enum Fit {FIT_WIDTH}

	@Nullable
	private Fit fit;

	@Nullable
	private BufferedImage image;

	private double scale;
	private double offX;
	private double offY;
	/**
	 * False means scale and offsets are stale; the next resize or paint refits the image.
	 */
	private boolean viewValid;
	/**
	 * Fit scale recorded at the last reset or resize. onResize compares scale against it to tell a
	 * zoomed-in view from a fitted one.
	 */
	private double viewFitScale;

	ImagePane() {
		setToolTipText(UiLang.get("preview.image_controls"));
		setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
		MouseAdapter mouse = new MouseAdapter() {
			private int lastX;
			private int lastY;

			@Override
			public void mousePressed(MouseEvent e) {
				lastX = e.getX();
				lastY = e.getY();
			}

			@Override
			public void mouseDragged(MouseEvent e) {
				if (image == null) return;
				offX += e.getX() - lastX;
				offY += e.getY() - lastY;
				lastX = e.getX();
				lastY = e.getY();
				clampOffsets();
				repaint();
			}

			@Override
			public void mouseWheelMoved(MouseWheelEvent e) {
				// Each wheel notch multiplies the scale by 1.15, and negative rotation zooms in. A
				// rotation of -2 gives 1.15^2 ≈ 1.32.
				if (image != null) zoomAround(e.getX(), e.getY(), Math.pow(1.15, -e.getPreciseWheelRotation()));
				e.consume();
			}

			@Override
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2 && image != null) {
					resetView();
					repaint();
				}
			}
		};
		addMouseListener(mouse);
		addMouseMotionListener(mouse);
		addMouseWheelListener(mouse);
		addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				onResize();
			}
		});
	}

	ImagePane(Fit fit) {
		this();
		this.fit = fit;
	}

	void setImage(@Nullable BufferedImage img) {
		image = img;
		viewValid = false;
		// The preferred size depends on the image, so the layout is redone.
		revalidate();
		// Fit now only if the component has a size; otherwise fitScale would return 1, and the fit
		// is left to paint or resize through viewValid.
		if (img != null && getWidth() > 0 && getHeight() > 0) resetView();
		repaint();
	}

	@Override
	public Dimension getPreferredSize() {
		if (fit == null || image == null) return new Dimension(UiScale.px(240), UiScale.px(200));
		Container viewport = SwingUtilities.getAncestorOfClass(JViewport.class, this);
		int w = viewport != null && viewport.getWidth() > 0
				? Math.max(UiScale.px(64), viewport.getWidth() - UiScale.px(24)) : image.getWidth();
		// Caps enlargement at 4x. With a 600px viewport the width would be 576, but a 16x16 image
		// is capped at 64x64.
		w = Math.min(w, image.getWidth() * 4);
		return new Dimension(w, (int) Math.ceil(image.getHeight() * ((double) w / image.getWidth())));
	}

	private double fitScale() {
		if (image == null || getWidth() <= 0 || getHeight() <= 0) return 1;
		double sw = getWidth() / (double) image.getWidth();
		double sh = getHeight() / (double) image.getHeight();
		// The 0.01 floor keeps the scale positive, so dividing by it in zoomAround is safe.
		return Math.max(0.01, Math.min(sw, sh));
	}

	private void resetView() {
		if (image == null) return;
		scale = fitScale();
		offX = (getWidth() - image.getWidth() * scale) / 2;
		offY = (getHeight() - image.getHeight() * scale) / 2;
		viewFitScale = scale;
		viewValid = true;
	}

	/**
	 * A resize keeps a fitted image fitted. A view zoomed in beyond the fit scale keeps its
	 * zoom and only has its offsets re-clamped.
	 */
	private void onResize() {
		if (image == null) return;
		// A scale at or below the previous fit means the view was fitted, so it is refitted to the
		// new size.
		if (!viewValid || scale <= viewFitScale) resetView();
		else clampOffsets();
		// Recorded after the reset, so the next resize compares against this size's fit.
		viewFitScale = fitScale();
		repaint();
	}

	private void zoomAround(int px, int py, double factor) {
		// Zooming out never goes below the fit, and the upper bound is never below it either.
		double target = Math.clamp(scale * factor, fitScale(), Math.max(fitScale(), MAX_SCALE));
		// At a bound the factor has no effect, so there is nothing to move or repaint.
		if (target == scale) return;
		// Keep the image point under the cursor fixed while scaling.
		double imgX = (px - offX) / scale;
		double imgY = (py - offY) / scale;
		scale = target;
		offX = px - imgX * scale;
		offY = py - imgY * scale;
		clampOffsets();
		repaint();
	}

	/** Keep the image from being panned entirely off canvas; center it on any axis it fits. */
	private void clampOffsets() {
		if (image == null) return;
		offX = clampAxis(offX, image.getWidth() * scale, getWidth());
		offY = clampAxis(offY, image.getHeight() * scale, getHeight());
	}

	private static double clampAxis(double off, double imageLen, int viewLen) {
		// The axis fits, so it is centred: an image 100 long in a view 300 long gets offset 100.
		if (imageLen <= viewLen) return (viewLen - imageLen) / 2;
		// Keeps the image covering the whole axis. An image 500 long in a view 300 long gets an
		// offset in [-200, 0].
		return Math.clamp(off, viewLen - imageLen, 0);
	}

	@Override
	protected void paintComponent(Graphics g) {
		if (image == null) return;
		// An image set before the component had a size is fitted on its first paint.
		if (!viewValid) resetView();
		int x = (int) Math.round(offX);
		int y = (int) Math.round(offY);
		int w = (int) Math.round(image.getWidth() * scale);
		int h = (int) Math.round(image.getHeight() * scale);
		paintChecker(g, x, y, w, h);
		// Paint on a copy so the interpolation hint doesn't leak into the caller's Graphics.
		Graphics2D g2 = (Graphics2D) g.create();
		// Bilinear smooths a shrunk image, while nearest-neighbour keeps enlarged pixels
		// sharp-edged.
		g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, scale < 1
				? RenderingHints.VALUE_INTERPOLATION_BILINEAR
				: RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
		g2.drawImage(image, x, y, w, h, null);
		g2.dispose();
	}

	/** Checker squares track the theme: a subtly lighter/darker step of the canvas color. */
	static void paintChecker(Graphics g, int x, int y, int w, int h) {
		Color canvas = PreviewSurface.canvasColor();
		Color light = UiTheme.mix(canvas, Color.WHITE, 0.06f);
		Color dark = UiTheme.mix(canvas, Color.BLACK, 0.18f);
		int cell = UiScale.px(8);
		Rectangle clip = g.getClipBounds();
		int minX = x, minY = y, maxX = x + w, maxY = y + h;
		if (clip != null) {
			minX = Math.max(minX, clip.x);
			minY = Math.max(minY, clip.y);
			maxX = Math.min(maxX, clip.x + clip.width);
			maxY = Math.min(maxY, clip.y + clip.height);
		}
		// Start at the first cell touching the clip, with the grid anchored at (x, y) so partial
		// repaints don't shift the pattern.
		int startCx = Math.floorDiv(minX - x, cell);
		int startCy = Math.floorDiv(minY - y, cell);
		for (int cy = startCy; y + cy * cell < maxY; cy++) {
			for (int cx = startCx; x + cx * cell < maxX; cx++) {
				g.setColor(Math.floorMod(cx + cy, 2) == 0 ? light : dark);
				int px = x + cx * cell, py = y + cy * cell;
				// The last row and column are cropped to the image edge.
				g.fillRect(px, py, Math.min(cell, x + w - px), Math.min(cell, y + h - py));
			}
		}
	}

	/** Decode image bytes, logging and returning null on malformed input. */
	@Nullable
	static BufferedImage decode(byte @Nullable [] bytes) {
		if (bytes == null || bytes.length == 0) return null;
		try {
			// ImageIO.read returns null when no reader recognises the format, so null covers
			// unsupported input too.
			return ImageIO.read(new ByteArrayInputStream(bytes));
		} catch (Throwable t) {
			NautilusMod.LOGGER.warn("Failed to decode preview image", t);
			return null;
		}
	}
}
