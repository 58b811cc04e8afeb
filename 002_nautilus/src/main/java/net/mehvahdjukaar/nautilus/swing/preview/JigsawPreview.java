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
 * Renders a jigsaw template pool as assembled pieces.
 *
 * <p>The game resolves the pool into a {@link JigsawLibrary}, carrying the live
 * pool JSON when the editor has one; this panel then drives
 * {@link JigsawAssembler} from that library.</p>
 */
public final class JigsawPreview extends ScenePanel {
    /** Placeholder for a pool that has never been saved, so it has no id yet. */
    private static final class_2960 UNSAVED_ID =
            class_2960.method_60655("nautilus_studio", "edited_pool");

    /**
     * Taken from the tab's content id first, then from the file path, and only then UNSAVED_ID.
     */
    private final class_2960 poolId;
    /** The parent of the pack's {@code data/} directory, when the open file is in a pack. */
    @Nullable
    private final Path packRoot;

    /**
     * Seed is an unbounded long; pieces run 1 to 256 (default 24) and depth 0 to 32 (default 6).
     * The models clamp typed values to these ranges.
     */
    private final JSpinner seedSpinner = new JSpinner(
            new SpinnerNumberModel(0L, null, null, 1L));
    private final JSpinner piecesSpinner = new JSpinner(
            new SpinnerNumberModel(24, 1, 256, 1));
    private final JSpinner depthSpinner = new JSpinner(
            new SpinnerNumberModel(6, 0, 32, 1));

    private boolean showPieceBounds = true;
    private List<JigsawAssembler.PlacedPiece> pieces = List.of();

    @Nullable
    private JigsawLibrary library;
    /** The pool JSON last resolved, so an edit can be told from a repeat. */
    @Nullable
    private String lastPoolJson;

    /** Counts resolve requests so a stale answer from the game is dropped. */
    private int resolveSeq;

    public JigsawPreview(TabPreview.Context ctx) {
        class_2960 fromFile = poolIdFrom(ctx.file());
        this.poolId = ctx.contentId() != null ? ctx.contentId()
                : fromFile != null ? fromFile
                : UNSAVED_ID;
        this.packRoot = packRootFrom(ctx.file());

        pinSpinner(seedSpinner, 8, UiLang.get("preview.jigsaw.seed_tooltip"));
        pinSpinner(piecesSpinner, 3, UiLang.get("preview.jigsaw.pieces_tooltip"));
        pinSpinner(depthSpinner, 3, UiLang.get("preview.jigsaw.depth_tooltip"));
        // Every spinner change re-assembles from the current library, so reroll regenerates simply
        // by setting the seed.
        seedSpinner.addChangeListener(e -> regenerate());
        piecesSpinner.addChangeListener(e -> regenerate());
        depthSpinner.addChangeListener(e -> regenerate());

        Box controls = Box.createHorizontalBox();
        controls.setAlignmentX(Component.LEFT_ALIGNMENT);
        controls.add(chip("preview.jigsaw.reroll", this::reroll));
        controls.add(Box.createHorizontalStrut(UiScale.med()));
        controls.add(labeled("preview.jigsaw.seed", seedSpinner));
        controls.add(Box.createHorizontalStrut(UiScale.med()));
        controls.add(labeled("preview.jigsaw.pieces", piecesSpinner));
        controls.add(Box.createHorizontalStrut(UiScale.med()));
        controls.add(labeled("preview.jigsaw.depth", depthSpinner));
        controls.add(Box.createHorizontalGlue());
        // Only flips the flag that collectGizmoBoxes reads; the assembly is not redone.
        controls.add(toggle("preview.jigsaw.piece_bounds", showPieceBounds, v -> showPieceBounds = v));
        addControlRow(controls);

        // A saved pool needs no JSON at all; only an unsaved one must travel.
        if (ctx.contentId() != null) {
            // An unsaved pool waits for onValueChanged to supply its JSON.
            resolve(null);
        } else {
            statusText(UiLang.get("preview.jigsaw.invalid"));
        }
    }

    @Override
    public void onValueChanged(@Nullable JsonElement json, @Nullable Object value) {
        if (!(json instanceof JsonObject pool)) {
            statusText(UiLang.get("preview.jigsaw.invalid"));
            return;
        }
        // Re-resolving is only worth doing when the pool itself changed.
        String key = pool.toString();
        if (Objects.equals(key, lastPoolJson)) return;
        lastPoolJson = key;
        // A deep copy goes to the game, so later edits to the editor's tree cannot alter the
        // request.
        resolve(pool.deepCopy());
    }

    /** Resolves the pool (and, through it, every piece it reaches). */
    private void resolve(@Nullable JsonObject livePoolJson) {
        // Every newer request makes older seqs stale.
        final int seq = ++resolveSeq;
        statusText(UiLang.get("preview.jigsaw.resolving"));
        final JigsawResolver.Request request = new JigsawResolver.Request(poolId, livePoolJson, packRoot);
        // The answer is moved onto the Swing event thread before any component or field is
        // touched.
        GameHost.resolveJigsawLibrary(request, result -> SwingUtilities.invokeLater(() -> {
            // The field can change again while the game is still answering.
            if (seq != this.resolveSeq) return;
            if (result.error() != null) {
                statusError(result.error());
                return;
            }
            this.library = result.library();
            regenerate();
        }));
    }

    private void reroll() {
        // setValue fires the spinner's change listener, which calls regenerate.
        seedSpinner.setValue(new Random().nextLong());
    }

    private void regenerate() {
        final JigsawLibrary library = this.library;
        // Nothing to assemble until the first successful resolve.
        if (library == null) return;
        // Read through Number because the spinner model holds a Long.
        final long seed = ((Number) seedSpinner.getValue()).longValue();
        JigsawAssembler.Options options = new JigsawAssembler.Options(seed,
                (Integer) depthSpinner.getValue(), (Integer) piecesSpinner.getValue());
        JigsawAssembler.Assembly a = JigsawAssembler.assemble(library, poolId, options);

        this.pieces = a.pieces();
        setScene(a.scene(), true);
        statusText(pieces.isEmpty()
                ? UiLang.get("preview.jigsaw.empty")
                : UiLang.get("preview.jigsaw.stats", a.pieces().size(), a.scene().blocks().size()));
    }

    @Override
    protected void collectGizmoBoxes(List<SceneGizmos.Box> out) {
        if (!showPieceBounds) return;
        for (int i = 0; i < pieces.size(); i++) {
            // Colour follows the piece's index, so each piece keeps a distinct colour from
            // pieceColor.
            out.add(box(pieces.get(i).bounds(), SceneStyle.pieceColor(i, 150)));
        }
    }

    /**
     * The {@code data/<ns>/worldgen/template_pool/...} segments of {@code file},
     * as a pool id. Null when the file is not under such a path.
     */
    @Nullable
    private static class_2960 poolIdFrom(@Nullable Path file) {
        if (file == null) return null;
        int n = file.getNameCount();
        // i + 4 < n leaves at least one segment after template_pool. The first match wins:
        // .../data/mod/worldgen/template_pool/village/start.json gives namespace "mod", path
        // "village/start".
        for (int i = 0; i + 4 < n; i++) {
            if (!file.getName(i).toString().equals("data")) continue;
            if (!file.getName(i + 2).toString().equals("worldgen")) continue;
            if (!file.getName(i + 3).toString().equals("template_pool")) continue;
            String ns = file.getName(i + 1).toString();
            StringBuilder path = new StringBuilder();
            for (int j = i + 4; j < n; j++) {
                if (!path.isEmpty()) path.append('/');
                path.append(file.getName(j));
            }
            String p = path.toString();
            int dot = p.lastIndexOf('.');
            // Only the text after the last dot is removed, which drops the file extension.
            if (dot >= 0) p = p.substring(0, dot);
            return class_2960.method_43902(ns, p);
        }
        return null;
    }

    /** The directory holding the nearest {@code data/} ancestor, or null if there is none. */
    @Nullable
    private static Path packRootFrom(@Nullable Path file) {
        if (file == null) return null;
        // The search starts at the parent, so the file's own name is never taken as data; the
        // nearest data ancestor wins, so /x/pack/data/mod/a.json gives /x/pack.
        Path dir = file.getParent();
        while (dir != null) {
            if (dir.getFileName() != null && dir.getFileName().toString().equals("data")) {
                return dir.getParent();
            }
            dir = dir.getParent();
        }
        return null;
    }

    /** A spinner beside a muted label, as one horizontal group. */
    private Box labeled(String key, JSpinner spinner) {
        Box box = Box.createHorizontalBox();
        box.add(StyledLabels.mutedSmall(UiLang.get(key)));
        box.add(Box.createHorizontalStrut(UiScale.small()));
        box.add(spinner);
        return box;
    }

    /** Sets the tooltip and editor width, then pins the spinner to its preferred size. */
    private static void pinSpinner(JSpinner spinner, int columns, String tooltip) {
        spinner.setToolTipText(tooltip);
        if (spinner.getEditor() instanceof JSpinner.DefaultEditor editor) {
            editor.getTextField().setColumns(columns);
        }
        // Must follow setColumns because the preferred size depends on the column count; capping
        // the maximum keeps BoxLayout from stretching the spinner.
        spinner.setMaximumSize(spinner.getPreferredSize());
    }
}
