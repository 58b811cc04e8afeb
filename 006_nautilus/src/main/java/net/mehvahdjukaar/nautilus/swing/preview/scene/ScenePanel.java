package net.mehvahdjukaar.nautilus.swing.preview.scene;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JToggleButton;

import net.mehvahdjukaar.nautilus.render.BlockScene;
import net.mehvahdjukaar.nautilus.render.SceneGizmos;
import net.mehvahdjukaar.nautilus.render.SceneSlice;
import net.mehvahdjukaar.nautilus.swing.preview.PreviewStatus;
import net.mehvahdjukaar.nautilus.swing.preview.TabPreview;
import net.mehvahdjukaar.nautilus.swing.toolkit.SegmentedToggle;
import net.mehvahdjukaar.nautilus.swing.toolkit.StyledLabels;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiLang;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiScale;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiStyle;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiTheme;
import net.minecraft.core.Direction;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

import org.jetbrains.annotations.Nullable;

/**
 * A preview tab rendering a {@link BlockScene} — the shared base for the block-scene previews.
 *
 * <p>The bottom dock is a {@code [ custom-controls | view row | slice row | status ]}
 * stack — subclasses stack their own rows above the view row via {@link #addControlRow},
 * and the shared controls own their row: <b>view</b> (reset + {@code Iso/Front/Top/Side}
 * presets + grid/axes/bounds toggles) and <b>slice</b> (an {@code Off/X/Z} axis toggle + a
 * level slider that keeps only the layers up to the level, with an {@code axis ≤ level}
 * readout).
 *
 * <p>Updates are snapshot-published: build a fresh {@link BlockScene}, call
 * {@link #setScene}; {@code setScene} syncs the slice range to the new bounds, keeping
 * the current level clamped to the new range.
 */
public abstract class ScenePanel implements TabPreview {

    protected final SceneViewport viewport = new SceneViewport();
    private final JPanel root = new JPanel(new BorderLayout(0, UiScale.small()));

    /** Subclass control rows, stacked above the view row (see {@link #addControlRow}). */
    private final Box customRows = Box.createVerticalBox();
    private final PreviewStatus status = new PreviewStatus();
    private boolean showGrid = true;
    private boolean showAxes = true;
    private boolean showBounds = false;
    /** Null slice axis = the slider is off. */
    private Direction.@Nullable Axis sliceAxis;
    /**
     * The 0..1 range is a placeholder until syncSliceRange sets the scene bounds; the slider stays
     * disabled while the slice is off.
     */
    private final JSlider sliceSlider = new JSlider(0, 1, 1);
    private final JLabel sliceReadout = StyledLabels.mutedSmall(" ");
    /**
     * Set while the slider is re-ranged in code. setMinimum, setMaximum and setValue each fire
     * change events, and without this guard applySlice would run on intermediate values.
     */
    private boolean syncingSlice;

    protected ScenePanel() {
        viewport.setGizmos(this::buildGizmos);
        // showAxes is read on each overlay pass, so the toggle needs only a refresh, not a new
        // overlay.
        viewport.addOverlay(SceneOverlays.toggled(() -> showAxes, SceneOverlays.axisGizmo()));
        viewport.addOverlay(SceneOverlays.hud(
                () -> UiLang.get("preview.scene.hint"),
                () -> String.format("yaw %d°  pitch %d°  ·  %s",
                        Math.floorMod(Math.round(viewport.camera().yaw()), 360),
                        Math.round(viewport.camera().pitch()),
                        UiLang.get("preview.scene.blocks", viewport.scene().blocks().size()))));

        root.setOpaque(false);
        root.add(new CanvasHolder(viewport), BorderLayout.CENTER);

        Box bottom = Box.createVerticalBox();
        bottom.setBorder(BorderFactory.createEmptyBorder(UiScale.small(), UiScale.small(), UiScale.small(), UiScale.small()));
        // Subclass rows are added first so they sit above the fixed view and slice rows.
        bottom.add(customRows);
        bottom.add(viewRow());
        bottom.add(Box.createVerticalStrut(UiScale.small()));
        bottom.add(sliceRow());
        bottom.add(Box.createVerticalStrut(UiScale.small()));
        Box statusRow = Box.createHorizontalBox();
        statusRow.add(status);
        statusRow.add(Box.createHorizontalGlue());
        statusRow.setAlignmentX(0f);
        bottom.add(statusRow);
        root.add(bottom, BorderLayout.SOUTH);
    }

    /** The fixed view row: reset, direction presets, and the grid/axes/bounds toggles. */
    private Box viewRow() {
        Box viewRow = Box.createHorizontalBox();
        viewRow.setAlignmentX(0f);
        viewRow.add(chip("preview.scene.reset", () -> viewport.camera().frame(viewport.scene(), true)));
        viewRow.add(Box.createHorizontalStrut(UiScale.med()));
        viewRow.add(preset("preview.scene.view_iso", 35f, 28f));
        viewRow.add(preset("preview.scene.view_front", 0f, 0f));
        viewRow.add(preset("preview.scene.view_top", 0f, 89f));
        viewRow.add(preset("preview.scene.view_side", 90f, 0f));
        viewRow.add(Box.createHorizontalGlue());
        viewRow.add(toggle("preview.scene.grid", showGrid, v -> showGrid = v));
        viewRow.add(toggle("preview.scene.axes", showAxes, v -> showAxes = v));
        viewRow.add(toggle("preview.scene.bounds", showBounds, v -> showBounds = v));
        return viewRow;
    }

    /** The fixed slice row: an {@code Off/X/Z} axis toggle + a level slider that keeps
     *  only the layers up to the level along that axis. */
    private Box sliceRow() {
        SegmentedToggle axisToggle = new SegmentedToggle(
                new SegmentedToggle.Segment(UiLang.get("preview.scene.slice_off"), null),
                new SegmentedToggle.Segment("X", null, UiLang.get("preview.scene.slice_axis_tooltip", "X")),
                new SegmentedToggle.Segment("Z", null, UiLang.get("preview.scene.slice_axis_tooltip", "Z")));
        axisToggle.onSelect(idx -> {
            // The indices follow the segment order above (0 Off, 1 X, 2 Z). Reordering the
            // segments means updating this switch.
            sliceAxis = switch (idx) {
                case 1 -> Direction.Axis.X;
                case 2 -> Direction.Axis.Z;
                default -> null;
            };
            // Picking an axis snaps the level to the maximum, so the whole scene stays visible at
            // first.
            syncSliceRange(true);
            applySlice();
        });
        axisToggle.compact();
        sliceSlider.setOpaque(false);
        sliceSlider.setEnabled(false);
        UiScale.pinRowHeight(sliceSlider);
        sliceSlider.setToolTipText(UiLang.get("preview.scene.slice_tooltip"));
        sliceSlider.addChangeListener(e -> { if (!syncingSlice) applySlice(); });

        Box sliceRow = Box.createHorizontalBox();
        sliceRow.setAlignmentX(0f);
        sliceRow.add(StyledLabels.mutedSmall(UiLang.get("preview.scene.slice")));
        sliceRow.add(Box.createHorizontalStrut(UiScale.med()));
        sliceRow.add(axisToggle);
        sliceRow.add(Box.createHorizontalStrut(UiScale.med()));
        sliceRow.add(sliceSlider);
        sliceRow.add(Box.createHorizontalStrut(UiScale.med()));
        sliceRow.add(sliceReadout);
        return sliceRow;
    }

    /** Re-range the slider to the current scene bounds; {@code resetToMax} snaps the level
     *  to the maximum. Keeps the level otherwise (clamped). */
    private void syncSliceRange(boolean resetToMax) {
        Direction.Axis axis = sliceAxis;
        if (axis == null) {
            sliceSlider.setEnabled(false);
            sliceReadout.setText(" ");
            return;
        }
        BoundingBox b = viewport.scene().bounds();
        // Only X and Z can be selected, so the default branch stands for Z.
        int min = switch (axis) { case X -> b.minX(); default -> b.minZ(); };
        int max = switch (axis) { case X -> b.maxX(); default -> b.maxZ(); };
        syncingSlice = true;
        sliceSlider.setMinimum(min);
        sliceSlider.setMaximum(max);
        // Without a reset the level is kept but clamped; for example, level 12 with new bounds
        // 0..8 becomes 8.
        sliceSlider.setValue(resetToMax ? max : Math.clamp(sliceSlider.getValue(), min, max));
        syncingSlice = false;
        sliceSlider.setEnabled(true);
    }

    private void applySlice() {
        Direction.Axis axis = sliceAxis;
        if (axis == null) {
            sliceReadout.setText(" ");
            // Turning the slice off clears any earlier cut on the viewport.
            viewport.setSlice(SceneSlice.NONE);
            return;
        }
        int value = sliceSlider.getValue();
        sliceReadout.setText(axis.getName() + " ≤ " + value);
        viewport.setSlice(new SceneSlice(axis, value));
    }

    /** Combined gizmo layers (grid + opt-in bounds + subclass boxes). */
    private SceneGizmos buildGizmos() {
        List<SceneGizmos.Box> boxes = new ArrayList<>();
        // The gizmo flags are read whenever the viewport calls this supplier, so toggles take
        // effect on the next refresh.
        if (showBounds) boxes.add(box(viewport.scene().bounds(), SceneStyle.BOUNDS));
        collectGizmoBoxes(boxes);
        return new SceneGizmos(showGrid, boxes);
    }

    /** Subclasses contribute their own gizmo boxes. */
    protected void collectGizmoBoxes(List<SceneGizmos.Box> out) {
    }

    /** A scene-gizmo wireframe from a block-space box and an AWT color (subclass helper). */
    protected static SceneGizmos.Box box(BoundingBox b, Color color) {
        // AWT channels run 0..255 and gizmo colors 0..1, e.g. 128 becomes about 0.502.
        return new SceneGizmos.Box(b, color.getRed() / 255f, color.getGreen() / 255f,
                color.getBlue() / 255f, color.getAlpha() / 255f);
    }

    /** Stash a subclass control row; shown above the fixed view row. */
    protected final void addControlRow(JComponent controlRow) {
        controlRow.setAlignmentX(0f);
        customRows.add(controlRow);
        // Each custom row is followed by its own gap, so the last one is spaced from the view row.
        customRows.add(Box.createVerticalStrut(UiScale.small()));
    }

    /** Publish a new scene. {@code reframe} = frame the camera to the bounds now;
     *  otherwise the user's view is preserved. Syncs the slice range + level to the new bounds. */
    protected final void setScene(BlockScene scene, boolean reframe) {
        viewport.setScene(scene, reframe);
        // Keeps the user's level, clamped to the new bounds. applySlice then republishes it, since
        // the guarded setValue fired no listener.
        syncSliceRange(false);
        applySlice();
    }

    /** A tooltipped, action-bound toolbar button (the shared dock's chip base). */
    protected final JButton chip(String key, Runnable action) {
        JButton b = UiStyle.buttonAsToolbar(new JButton(UiLang.get(key)));
        b.setToolTipText(UiLang.get(key + "_tooltip"));
        b.setFont(UiScale.labelFont(Font.PLAIN, -1f));
        b.addActionListener(e -> action.run());
        return b;
    }

    /** Show an info status line on the shared readout. */
    protected final void statusText(String message) {
        status.info(message);
    }

    /** Show an error status line on the shared readout. */
    protected final void statusError(String message) {
        status.error(message);
    }

    @Override
    public final JComponent component() {
        return root;
    }

    @Override
    public void dispose() {
        viewport.dispose();
    }

    /** A view-dock toggle bound to a flag + refresh (gizmo/overlay visibility). */
    protected final JToggleButton toggle(String key, boolean selected, Consumer<Boolean> onChange) {
        JToggleButton b = UiStyle.toolbarToggle(UiLang.get(key), UiLang.get(key + "_tooltip"));
        b.setSelected(selected);
        b.setFont(UiScale.labelFont(Font.PLAIN, -1f));
        b.addActionListener(e -> {
            onChange.accept(b.isSelected());
            // The flag alone changes nothing on screen until the viewport refreshes.
            viewport.refresh();
        });
        return b;
    }

    private JButton preset(String key, float yaw, float pitch) {
        return chip(key, () -> viewport.camera().setOrientation(yaw, pitch));
    }

    /** The viewport framed in the shared canvas border (re-applied on theme change). */
    private static final class CanvasHolder extends JPanel {
        CanvasHolder(JComponent canvas) {
            super(new BorderLayout());
            setOpaque(false);
            add(canvas, BorderLayout.CENTER);
            setBorder(UiTheme.hairlineBorder());
        }

        @Override public void updateUI() {
            super.updateUI();
            // JPanel calls updateUI from its constructor and on look-and-feel changes; re-setting
            // the border here keeps it in step with the theme.
            setBorder(UiTheme.hairlineBorder());
        }

        @Override public Dimension getMinimumSize() {
            // A fixed minimum keeps the canvas from collapsing when the bottom dock takes most of
            // the height.
            return new Dimension(UiScale.px(120), UiScale.px(120));
        }
    }
}
