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
import net.minecraft.class_2350;
import net.minecraft.class_3341;

import org.jetbrains.annotations.Nullable;

/**
 * Shared frame for 3D preview tabs that render a {@link BlockScene} through a
 * {@link SceneViewport}: custom controls, a camera row (reset, view presets, grid/axes/bounds
 * toggles), a slice row, and a status line.
 *
 * <p>A subclass adds its controls via {@link #addControlRow(JComponent)} and offers extra gizmos
 * through {@link #collectGizmoBoxes(List)}; the panel owns the canvas, camera rows, gizmo
 * assembly, and slice slider. The displayed scene is swapped with {@link #setScene}.
 */
public abstract class ScenePanel implements TabPreview {

    protected final SceneViewport viewport = new SceneViewport();

    private final JPanel root = new JPanel(new BorderLayout(0, UiScale.small()));
    private final Box customRows = Box.createVerticalBox();
    private final PreviewStatus status = new PreviewStatus();

    private boolean showGrid = true;
    private boolean showAxes = true;
    private boolean showBounds = false;
    private class_2350.@Nullable class_2351 sliceAxis;

    /**
     * A placeholder range. The slider stays disabled until an axis is picked and syncSliceRange
     * sets real bounds.
     */
    private final JSlider sliceSlider = new JSlider(0, 1, 1);
    private final JLabel sliceReadout = StyledLabels.mutedSmall(" ");

    /** Suppresses applySlice while the slider is being re-ranged. */
    private boolean syncingSlice;

    protected ScenePanel() {
        // A supplier, not a fixed set: gizmos are rebuilt from the current toggles and subclass
        // state each time the viewport asks.
        viewport.setGizmos(this::buildGizmos);
        // Axis gizmo (gated by the axes toggle) and the HUD; added once, the toggle only gates painting.
        viewport.addOverlay(SceneOverlays.toggled(() -> showAxes, SceneOverlays.axisGizmo()));
        // Yaw grows without bound while orbiting, so floorMod maps it into 0..359 and -30 shows as
        // 330. Pitch is already clamped to ±89.
        viewport.addOverlay(SceneOverlays.hud(
            () -> UiLang.get("preview.scene.hint"),
            () -> String.format(
                "yaw %d\u00b0  pitch %d\u00b0  \u00b7  %s",
                Math.floorMod(Math.round(viewport.camera().yaw()), 360),
                Math.round(viewport.camera().pitch()),
                UiLang.get("preview.scene.blocks", viewport.scene().blocks().size())
            )
        ));

        root.setOpaque(false);
        // Canvas in a hairline-bordered holder.
        root.add(new CanvasHolder(viewport), BorderLayout.CENTER);
        Box bottom = Box.createVerticalBox();
        bottom.setBorder(BorderFactory.createEmptyBorder(
            UiScale.small(), UiScale.small(), UiScale.small(), UiScale.small()));
        bottom.add(customRows);
        bottom.add(viewRow());
        bottom.add(Box.createVerticalStrut(UiScale.small()));
        bottom.add(sliceRow());
        bottom.add(Box.createVerticalStrut(UiScale.small()));
        Box statusRow = Box.createHorizontalBox();
        statusRow.add(status);
        statusRow.add(Box.createHorizontalGlue());
        statusRow.setAlignmentX(JComponent.LEFT_ALIGNMENT);
        bottom.add(statusRow);
        root.add(bottom, BorderLayout.SOUTH);
    }

    // ---------------- shared camera row ----------------

    private Box viewRow() {
        Box viewRow = Box.createHorizontalBox();
        viewRow.setAlignmentX(JComponent.LEFT_ALIGNMENT);
        // Reframes on the current scene and restores the default orientation.
        viewRow.add(chip("preview.scene.reset", () -> viewport.camera().frame(viewport.scene(), true)));
        viewRow.add(Box.createHorizontalStrut(UiScale.med()));
        viewRow.add(preset("preview.scene.view_iso", OrbitCamera.DEFAULT_YAW, OrbitCamera.DEFAULT_PITCH));
        viewRow.add(preset("preview.scene.view_front", 0f, 0f));
        // 89 rather than 90, since setOrientation clamps pitch to ±89 anyway.
        viewRow.add(preset("preview.scene.view_top", 0f, 89f));
        viewRow.add(preset("preview.scene.view_side", 90f, 0f));
        viewRow.add(Box.createHorizontalGlue());
        // These flags are read by buildGizmos and the axis overlay, and toggle() refreshes the
        // viewport after each write.
        viewRow.add(toggle("preview.scene.grid", showGrid, v -> showGrid = v));
        viewRow.add(toggle("preview.scene.axes", showAxes, v -> showAxes = v));
        viewRow.add(toggle("preview.scene.bounds", showBounds, v -> showBounds = v));
        return viewRow;
    }

    private Box sliceRow() {
        // The slicer: an axis picker (off/X/Z) and a depth slider that cuts the scene to voxels
        // at or below its value along that axis (see applySlice).
        SegmentedToggle axisToggle = new SegmentedToggle(
            new SegmentedToggle.Segment(UiLang.get("preview.scene.slice_off"), null),
            new SegmentedToggle.Segment("X", null, UiLang.get("preview.scene.slice_axis_tooltip", "X")),
            new SegmentedToggle.Segment("Z", null, UiLang.get("preview.scene.slice_axis_tooltip", "Z"))
        );
        axisToggle.onSelect(idx -> {
            // Segment 1 selects field_11048 and segment 2 field_11051. The off segment and any
            // other index clear the axis.
            sliceAxis = switch (idx) {
                case 1 -> class_2350.class_2351.field_11048;
                case 2 -> class_2350.class_2351.field_11051;
                default -> null;
            };
            // Resets to the top of the new range, then applies explicitly because the listener was
            // suppressed during re-ranging.
            syncSliceRange(true);
            applySlice();
        });
        axisToggle.compact();
        sliceSlider.setOpaque(false);
        sliceSlider.setEnabled(false);
        UiScale.pinRowHeight(sliceSlider);
        sliceSlider.setToolTipText(UiLang.get("preview.scene.slice_tooltip"));
        sliceSlider.addChangeListener(e -> {
            // Ignores change events fired by setMinimum, setMaximum and setValue during
            // syncSliceRange, so a half-updated range is never applied.
            if (syncingSlice) return;
            applySlice();
        });
        Box sliceRow = Box.createHorizontalBox();
        sliceRow.setAlignmentX(JComponent.LEFT_ALIGNMENT);
        sliceRow.add(StyledLabels.mutedSmall(UiLang.get("preview.scene.slice")));
        sliceRow.add(Box.createHorizontalStrut(UiScale.med()));
        sliceRow.add(axisToggle);
        sliceRow.add(Box.createHorizontalStrut(UiScale.med()));
        sliceRow.add(sliceSlider);
        sliceRow.add(Box.createHorizontalStrut(UiScale.med()));
        sliceRow.add(sliceReadout);
        return sliceRow;
    }

    /** Re-ranges the depth slider to the current scene bounds (called on scene swap + axis flip). */
    private void syncSliceRange(boolean resetToMax) {
        class_2350.class_2351 axis = sliceAxis;
        if (axis == null) {
            sliceSlider.setEnabled(false);
            sliceReadout.setText(" ");
            return;
        }
        class_3341 bounds = viewport.scene().bounds();
        // Which bounds accessors supply the range depends only on whether the axis is field_11048.
        // Every other axis uses the second pair.
        int min = axis == class_2350.class_2351.field_11048 ? bounds.method_35415() : bounds.method_35417();
        int max = axis == class_2350.class_2351.field_11048 ? bounds.method_35418() : bounds.method_35420();
        syncingSlice = true;
        sliceSlider.setMinimum(min);
        sliceSlider.setMaximum(max);
        // On an axis change the slider jumps to max. On a scene swap the old depth is kept,
        // clamped into the new range.
        sliceSlider.setValue(resetToMax ? max : Math.clamp(sliceSlider.getValue(), min, max));
        syncingSlice = false;
        sliceSlider.setEnabled(true);
    }

    private void applySlice() {
        class_2350.class_2351 axis = sliceAxis;
        if (axis == null) {
            sliceReadout.setText(" ");
            viewport.setSlice(SceneSlice.NONE);
            return;
        }
        int value = sliceSlider.getValue();
        // method_10174 supplies the axis text shown before the ≤ sign.
        sliceReadout.setText(axis.method_10174() + " \u2264 " + value);
        viewport.setSlice(new SceneSlice(axis, value));
    }

    // ---------------- gizmo assembly ----------------

    /** Rebuilds the gizmo set from the camera toggles plus whatever the subclass contributes. */
    private SceneGizmos buildGizmos() {
        List<SceneGizmos.Box> boxes = new ArrayList<>();
        // The shared bounds box goes first, and subclass boxes are appended after it.
        if (showBounds) boxes.add(box(viewport.scene().bounds(), SceneStyle.BOUNDS));
        collectGizmoBoxes(boxes);
        return new SceneGizmos(showGrid, boxes);
    }

    /**
     * Extra gizmo boxes this preview draws, appended to the shared ones. Called whenever the
     * gizmos are rebuilt, so added boxes should reflect current state. Default: none.
     */
    protected void collectGizmoBoxes(List<SceneGizmos.Box> out) {
    }

    /** A {@link SceneGizmos.Box} from a world bounds and a color. */
    protected static SceneGizmos.Box box(class_3341 bounds, Color color) {
        // Channels scale from 0..255 to 0..1, so BOUNDS (120, 176, 255, 150) becomes about (0.47,
        // 0.69, 1.0, 0.59).
        return new SceneGizmos.Box(bounds, color.getRed() / 255f, color.getGreen() / 255f,
            color.getBlue() / 255f, color.getAlpha() / 255f);
    }

    // ---------------- subclass plumbing ----------------

    /** Appends a control row above the shared view row. */
    protected final void addControlRow(JComponent controlRow) {
        controlRow.setAlignmentX(JComponent.LEFT_ALIGNMENT);
        // Rows stack in call order, each followed by a small gap, all above the view row.
        customRows.add(controlRow);
        customRows.add(Box.createVerticalStrut(UiScale.small()));
    }

    /**
     * Swaps the displayed block set, reframing the camera on it if {@code reframe}. Re-ranges the
     * slice slider to the new bounds.
     */
    protected final void setScene(BlockScene scene, boolean reframe) {
        // The viewport is updated first because syncSliceRange and applySlice read the new scene's
        // bounds through it.
        viewport.setScene(scene, reframe);
        syncSliceRange(false);
        applySlice();
    }

    protected final JButton chip(String key, Runnable action) {
        JButton b = UiStyle.buttonAsToolbar(new JButton(UiLang.get(key)));
        // Every chip key needs a matching key + "_tooltip" entry.
        b.setToolTipText(UiLang.get(key + "_tooltip"));
        b.setFont(UiScale.labelFont(Font.PLAIN, -1f));
        b.addActionListener(e -> action.run());
        return b;
    }

    protected final void statusText(String message) {
        status.info(message);
    }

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

    protected final JToggleButton toggle(String key, boolean initial, Consumer<Boolean> onChange) {
        JToggleButton b = UiStyle.toolbarToggle(UiLang.get(key), UiLang.get(key + "_tooltip"));
        b.setSelected(initial);
        b.setFont(UiScale.labelFont(Font.PLAIN, -1f));
        b.addActionListener(e -> {
            // State is written before the refresh so the rerender sees the new flag.
            onChange.accept(b.isSelected());
            viewport.refresh();
        });
        return b;
    }

    private JButton preset(String key, float yaw, float pitch) {
        return chip(key, () -> viewport.camera().setOrientation(yaw, pitch));
    }

    /** Hairline-bordered holder for the canvas with a fixed minimum size. */
    private static final class CanvasHolder extends JPanel {
        CanvasHolder(JComponent canvas) {
            super(new BorderLayout());
            setOpaque(false);
            add(canvas, BorderLayout.CENTER);
            setBorder(UiTheme.hairlineBorder());
        }

        @Override
        public void updateUI() {
            super.updateUI();
            setBorder(UiTheme.hairlineBorder()); // re-applied after a look-and-feel change
        }

        @Override
        public Dimension getMinimumSize() {
            // Keeps the canvas at least 120 × 120 scaled pixels when the layout shrinks.
            return new Dimension(UiScale.px(120), UiScale.px(120));
        }
    }
}
