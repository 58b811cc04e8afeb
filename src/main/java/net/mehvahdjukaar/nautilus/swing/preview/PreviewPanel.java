package net.mehvahdjukaar.nautilus.swing.preview;

import java.awt.Component;

import javax.swing.Box;
import javax.swing.JComponent;

import net.mehvahdjukaar.nautilus.swing.toolkit.UiLang;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiScale;

/**
 * Shared skeleton for preview panels: a toolbar over a content area inside a
 * {@link PreviewSurface}. The toolbar is one or more {@link #row()} boxes stacked vertically;
 * the status indicator is appended to the first row, and every row ends with a glue.
 */
abstract class PreviewPanel implements TabPreview {
	private final PreviewStatus status = new PreviewStatus();
	private PreviewSurface root;
	private int requestSeq;

	protected final void install(JComponent content, Box... rows) {
		install(content, false, rows);
	}

	/**
	 * @param fillCanvas passed on to the {@link PreviewSurface} to let the content fill the canvas.
	 */
	protected final void install(JComponent content, boolean fillCanvas, Box... rows) {
		// With no rows given, one empty row is made so the status still has a place.
		if (rows.length == 0) rows = new Box[] {row()};
		Box toolbar = Box.createVerticalBox();
		for (int i = 0; i < rows.length; i++) {
			Box r = rows[i];
			if (i == 0) {
				// A gap is added only when the row already has items, so a bare status has no
				// leading space.
				if (r.getComponentCount() > 0) r.add(Box.createHorizontalStrut(UiScale.med()));
				r.add(status);
			}
			r.add(Box.createHorizontalGlue());
			// The vertical gap goes between rows, never above the first.
			if (i > 0) toolbar.add(Box.createVerticalStrut(UiScale.small()));
			toolbar.add(r);
		}
		this.root = new PreviewSurface(toolbar, content, fillCanvas);
	}

	/** A toolbar row with the shared component gap. */
	protected static Box row(Component... items) {
		Box box = Box.createHorizontalBox();
		for (int i = 0; i < items.length; i++) {
			if (i > 0) box.add(Box.createHorizontalStrut(UiScale.small()));
			box.add(items[i]);
		}
		return box;
	}

	@Override
	public final JComponent component() {
		// Null until install runs, so subclasses must call install in their constructor.
		return root;
	}

	/** Shows an info line and switches the surface back to the content. */
	protected final void statusText(String message) {
		status.info(message);
		// Before install there is no surface, so only the status line is updated.
		if (root != null) root.showContent();
	}

	/** Shows a generic error in the status and the message as an error in place of the content. */
	protected final void statusError(String message) {
		status.error(UiLang.get("preview.error"));
		if (root != null) root.showMessage(message, true);
	}

	/** Shows an info line and the message in place of the content. */
	protected final void statusMessage(String message) {
		status.info(message);
		if (root != null) root.showMessage(message, false);
	}

	/** Stamp out superseded async results: {@code int seq = beginRequest();} … {@code if (!isCurrent(seq)) return;}. */
	protected final int beginRequest() {
		// Each call makes every earlier number stale for isCurrent.
		return ++requestSeq;
	}

	protected final boolean isCurrent(int seq) {
		return seq == requestSeq;
	}
}
