/*
 * Shows a jigsaw pool as an assembled scene. The constructor derives the pool id and pack root
 * from the context and builds the seed, piece-count and depth spinners. It then asks the game host
 * to resolve a library, either at once when a content id exists or on the first JSON object edit.
 * Each resolve is numbered, so only the newest answer stores the library; it is handled on the
 * Swing thread. Any spinner change, including a re-roll's random seed, reassembles from that
 * cached library without resolving again, and the placed pieces are kept so their bounds can be
 * drawn as gizmo boxes.
 */
package net.mehvahdjukaar.nautilus.swing.preview;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Component;
import java.nio.file.Path;
import java.util.List;
import java.util.Objects;
import java.util.Random;

import javax.swing.Box;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;

import net.mehvahdjukaar.nautilus.GameHost;
import net.mehvahdjukaar.nautilus.SchemaEditor;
import net.mehvahdjukaar.nautilus.jigsaw.JigsawAssembler;
import net.mehvahdjukaar.nautilus.jigsaw.JigsawLibrary;
import net.mehvahdjukaar.nautilus.jigsaw.JigsawResolver;
import net.mehvahdjukaar.nautilus.render.SceneGizmos;
import net.mehvahdjukaar.nautilus.swing.preview.scene.ScenePanel;
import net.mehvahdjukaar.nautilus.swing.preview.scene.SceneStyle;
import net.mehvahdjukaar.nautilus.swing.toolkit.StyledLabels;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiLang;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiScale;
import net.minecraft.class_2960;

import org.jetbrains.annotations.Nullable;

/**
 * Jigsaw preview: resolves the pool library through the game host, then assembles pieces
 * from it and renders the resulting scene. Re-roll picks a fresh seed; seed/pieces/depth
 * changes re-assemble the cached library. The pool id is the content id, else the id derived
 * from the file path, else a placeholder; edited JSON is passed along as a live override.
 */
public final class JigsawPreview extends ScenePanel {
	// Fallback id when the pool has neither a content id nor a recognisable file path.
	private static final class_2960 UNSAVED_ID = class_2960.method_60655("nautilus_studio", "edited_pool");

	/**
	 * Fixed at construction: the content id if present, else the id read from the file path, else
	 * UNSAVED_ID.
	 */
	private final class_2960 poolId;
	@Nullable
	private final Path packRoot;
	/**
	 * The seed model holds Long values with no bounds, so regenerate reads it through Number
	 * rather than casting to Integer as it does for the other two spinners.
	 */
	private final JSpinner seedSpinner = new JSpinner(new SpinnerNumberModel(0L, null, null, 1L));
	private final JSpinner piecesSpinner = new JSpinner(new SpinnerNumberModel(24, 1, 256, 1));
	private final JSpinner depthSpinner = new JSpinner(new SpinnerNumberModel(6, 0, 32, 1));
	private boolean showPieceBounds = true;
	/**
	 * Pieces from the latest assembly; collectGizmoBoxes reads them, and each piece's list index
	 * also picks its colour.
	 */
	private List<JigsawAssembler.PlacedPiece> pieces = List.of();

	@Nullable
	private JigsawLibrary library;
	/**
	 * Text form of the last pool object sent for resolving; identical text from a repeated change
	 * event is ignored, so it does not start another resolve.
	 */
	@Nullable
	private String lastPoolJson;
	/**
	 * Raised by each resolve call; a callback whose captured value no longer matches belongs to a
	 * superseded request.
	 */
	private int resolveSeq;

	public JigsawPreview(TabPreview.Context ctx) {
		class_2960 fromFile = poolIdFrom(ctx.file());
		this.poolId = ctx.contentId() != null ? ctx.contentId() : fromFile != null ? fromFile : UNSAVED_ID;
		this.packRoot = packRootFrom(ctx.file());

		pinSpinner(seedSpinner, 8, UiLang.get("preview.jigsaw.seed_tooltip"));
		pinSpinner(piecesSpinner, 3, UiLang.get("preview.jigsaw.pieces_tooltip"));
		pinSpinner(depthSpinner, 3, UiLang.get("preview.jigsaw.depth_tooltip"));
		// Changes made before the first library arrives do nothing, because regenerate returns
		// early while library is null.
		seedSpinner.addChangeListener(e -> regenerate());
		piecesSpinner.addChangeListener(e -> regenerate());
		depthSpinner.addChangeListener(e -> regenerate());

		Box controlRow = Box.createHorizontalBox();
		controlRow.setAlignmentX(Component.LEFT_ALIGNMENT);
		controlRow.add(chip("preview.jigsaw.reroll", this::reroll));
		controlRow.add(Box.createHorizontalStrut(UiScale.med()));
		controlRow.add(labeled("preview.jigsaw.seed", seedSpinner));
		controlRow.add(Box.createHorizontalStrut(UiScale.med()));
		controlRow.add(labeled("preview.jigsaw.pieces", piecesSpinner));
		controlRow.add(Box.createHorizontalStrut(UiScale.med()));
		controlRow.add(labeled("preview.jigsaw.depth", depthSpinner));
		controlRow.add(Box.createHorizontalGlue());
		controlRow.add(toggle("preview.jigsaw.piece_bounds", showPieceBounds, v -> showPieceBounds = v));
		addControlRow(controlRow);
		// With a content id, the saved pool is resolved straight away with no override; otherwise
		// nothing is resolved until onValueChanged receives a JSON object.
		if (ctx.contentId() != null) {
			resolve(null);
		} else {
			statusText(UiLang.get("preview.jigsaw.invalid"));
		}
	}

	@Override
	public void onValueChanged(@Nullable JsonElement json, @Nullable Object value) {
		// Null, arrays and primitives only change the status; the library and pieces from the last
		// valid pool are kept.
		if (!(json instanceof JsonObject pool)) {
			statusText(UiLang.get("preview.jigsaw.invalid"));
			return;
		}
		String key = pool.toString();
		if (Objects.equals(key, lastPoolJson)) return;
		lastPoolJson = key;
		// The copy gives the request its own tree, unaffected by later changes to the object the
		// editor passed in.
		resolve(pool.deepCopy());
	}

	private void resolve(@Nullable JsonObject livePoolJson) {
		int seq = ++resolveSeq;
		statusText(UiLang.get("preview.jigsaw.resolving"));
		JigsawResolver.Request request = new JigsawResolver.Request(poolId, livePoolJson, packRoot);
		// The handler runs through invokeLater, so the sequence check, the library field and the
		// scene update all happen on the Swing event thread.
		GameHost.resolveJigsawLibrary(request, result -> SwingUtilities.invokeLater(() -> {
			// For example, edits A then B give sequence numbers 1 and 2; if A's answer arrives
			// after B started, 1 differs from 2 and it is dropped.
			if (seq != resolveSeq) return;
			// On error the previous library stays cached, so spinner changes still reassemble the
			// last good pool.
			if (result.error() != null) {
				statusError(result.error());
				return;
			}
			this.library = result.library();
			regenerate();
		}));
	}

	private void reroll() {
		// Setting the value fires the seed spinner's change listener, which does the regenerating.
		seedSpinner.setValue(new Random().nextLong());
	}

	private void regenerate() {
		JigsawLibrary lib = library;
		if (lib == null) return;
		long seed = ((Number) seedSpinner.getValue()).longValue();
		JigsawAssembler.Assembly assembly = JigsawAssembler.assemble(lib, poolId, new JigsawAssembler.Options(
				seed, (Integer) depthSpinner.getValue(), (Integer) piecesSpinner.getValue()));
		pieces = assembly.pieces();
		setScene(assembly.scene(), true);
		// The status shows the piece count and the scene's block count, or the empty message when
		// no piece was placed.
		statusText(pieces.isEmpty()
				? UiLang.get("preview.jigsaw.empty")
				: UiLang.get("preview.jigsaw.stats", pieces.size(), assembly.scene().blocks().size()));
	}

	@Override
	protected void collectGizmoBoxes(List<SceneGizmos.Box> out) {
		// With the toggle off, no boxes are added, but pieces is still kept, so turning it back on
		// needs no reassembly.
		if (!showPieceBounds) return;
		for (int i = 0; i < pieces.size(); i++) {
			out.add(box(pieces.get(i).bounds(), SceneStyle.pieceColor(i, 150)));
		}
	}

	/**
	 * The pool id derived from a {@code <server data dir>/<namespace>/worldgen/template_pool/...}
	 * path: namespace from the dir after the data dir, path from the remaining components with
	 * the extension stripped.
	 */
	@Nullable
	private static class_2960 poolIdFrom(@Nullable Path file) {
		if (file == null) return null;
		int n = file.getNameCount();
		// The bound i + 4 < n requires at least one component after template_pool. For components
		// base, mymod, worldgen, template_pool, village, start.json, the id becomes namespace
		// mymod with path village/start. The first match from the root side wins.
		for (int i = 0; i + 4 < n; i++) {
			if (!file.getName(i).toString().equals(SchemaEditor.Side.SERVER_DATA.base())
					|| !file.getName(i + 2).toString().equals("worldgen")
					|| !file.getName(i + 3).toString().equals("template_pool")) continue;
			String namespace = file.getName(i + 1).toString();
			StringBuilder path = new StringBuilder();
			for (int j = i + 4; j < n; j++) {
				if (!path.isEmpty()) path.append('/');
				path.append(file.getName(j));
			}
			String p = path.toString();
			int dot = p.lastIndexOf('.');
			// Only the last dot in the joined path is cut, so a.b.json becomes a.b and a name with
			// no dot is kept whole.
			if (dot >= 0) p = p.substring(0, dot);
			return class_2960.method_43902(namespace, p);
		}
		return null;
	}

	/**
	 * The directory above the nearest enclosing server data directory, or null for files
	 * outside any such directory.
	 */
	@Nullable
	private static Path packRootFrom(@Nullable Path file) {
		if (file == null) return null;
		// The walk starts at the file's parent and goes upward, so the nearest enclosing server
		// data directory is chosen.
		for (Path dir = file.getParent(); dir != null; dir = dir.getParent()) {
			if (dir.getFileName() != null && dir.getFileName().toString().equals(SchemaEditor.Side.SERVER_DATA.base())) {
				// This can be null when the data directory has no parent, as with a
				// single-component relative path.
				return dir.getParent();
			}
		}
		return null;
	}

	private Box labeled(String key, JSpinner spinner) {
		Box b = Box.createHorizontalBox();
		b.add(StyledLabels.mutedSmall(UiLang.get(key)));
		b.add(Box.createHorizontalStrut(UiScale.small()));
		b.add(spinner);
		return b;
	}

	private static void pinSpinner(JSpinner spinner, int columns, String tooltip) {
		spinner.setToolTipText(tooltip);
		// Only a DefaultEditor exposes a text field; any other editor keeps its own width.
		if (spinner.getEditor() instanceof JSpinner.DefaultEditor editor) {
			editor.getTextField().setColumns(columns);
		}
		// Capping the maximum at the preferred size stops the horizontal Box from stretching the
		// spinner, leaving spare width to the glue.
		spinner.setMaximumSize(spinner.getPreferredSize());
	}
}
