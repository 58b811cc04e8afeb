/*
 * Builds a scene preview tab around a SceneViewport: the constructor registers overlay layers on
 * the viewport, then stacks the canvas above subclass rows, the view toolbar, the slice row and a
 * status line. Toolbar chips drive the viewport's camera, while toggles flip boolean fields that
 * the overlay lambdas read at each paint and then request a repaint. The slice row turns its axis
 * choice and slider value into a SceneSlice pushed to the viewport. Subclasses supply content
 * through setScene, which re-syncs the slider to the new bounds, and add rows with addControlRow;
 * dispose passes on to the viewport.
 */
package net.mehvahdjukaar.nautilus.swing.preview.scene;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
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
 * Embeddable scene preview: an orbit-controllable viewport canvas with a
 * toolbar (reset, iso/front/top/side views, grid/axes/bounds toggles), a
 * section-slice row and a status line; the viewport is disposed with the tab.
 */
public abstract class ScenePanel implements TabPreview {

    /**
     * Owned by this panel and shared with subclasses; it is released in dispose, so it must not be
     * used after the tab is disposed.
     */
    protected final SceneViewport viewport = new SceneViewport();

    private final JPanel root = new JPanel(new BorderLayout(0, UiScale.small()));
    /**
     * Holds the rows from addControlRow; it is added to the bottom stack first, so those rows sit
     * above the view toolbar.
     */
    private final Box customRows = Box.createVerticalBox();
    private final PreviewStatus status = new PreviewStatus();

    /**
     * These flags are read lazily by the overlay suppliers at paint time, so flipping one needs
     * only a repaint, not re-registering overlays.
     */
    private boolean showGrid = true;
    private boolean showAxes = true;
    private boolean showBounds = false;

    // Section slice: null axis = off.
    private class_2350.@Nullable class_2351 sliceAxis;
    /**
     * The 0..1 range is a placeholder until syncSliceRange loads real bounds from the scene; the
     * slider stays disabled until an axis is chosen.
     */
    private final JSlider sliceSlider = new JSlider(0, 1, 1);
    private final JLabel sliceReadout = StyledLabels.mutedSmall(" ");
    /**
     * True while syncSliceRange rewrites min, max and value, so the change events those setters
     * fire do not reach applySlice with a half-updated range.
     */
    private boolean syncingSlice;

    protected ScenePanel() {
        // Overlays paint in registration order, so the grid lies underneath, then bounds, the
        // slice plane and the gizmo, with the HUD text drawn last on top.
        this.viewport.addOverlay(SceneOverlays.toggled(() -> this.showGrid, SceneOverlays.grid()));
        // The box list is rebuilt from viewport.scene() on every paint, so the wireframe follows a
        // scene swapped in by setScene without re-registering.
        this.viewport.addOverlay(SceneOverlays.toggled(() -> this.showBounds, SceneOverlays.bounds(() -> List.of(
                new SceneOverlays.ColoredBox(this.viewport.scene().bounds(), SceneStyle.BOUNDS)))));
        // Not wrapped in toggled: the slice overlay hides itself when the projection's slice axis
        // is null or field_11052.
        this.viewport.addOverlay(SceneOverlays.slice());
        this.viewport.addOverlay(SceneOverlays.toggled(() -> this.showAxes, SceneOverlays.axisGizmo()));
        // floorMod folds yaw into 0..359 because orbit lets yaw grow without bound; for example
        // -30 shows as 330 and 400 as 40. Pitch is shown raw, since the camera clamps it to ±89.
        this.viewport.addOverlay(SceneOverlays.hud(
                () -> UiLang.get("preview.scene.hint"),
                () -> String.format("yaw %d°  pitch %d°  ·  %s",
                        Math.floorMod(Math.round(this.viewport.camera().yaw()), 360),
                        Math.round(this.viewport.camera().pitch()),
                        UiLang.get("preview.scene.blocks", this.viewport.scene().blocks().size()))));

        this.root.setOpaque(false);
        this.root.add(new CanvasHolder(this.viewport), BorderLayout.CENTER);

        Box bottom = Box.createVerticalBox();
        bottom.setBorder(BorderFactory.createEmptyBorder(
                UiScale.small(), UiScale.small(), UiScale.small(), UiScale.small()));
        bottom.add(this.customRows);
        bottom.add(viewRow());
        bottom.add(Box.createVerticalStrut(UiScale.small()));
        bottom.add(sliceRow());
        bottom.add(Box.createVerticalStrut(UiScale.small()));
        Box statusRow = Box.createHorizontalBox();
        statusRow.add(this.status);
        statusRow.add(Box.createHorizontalGlue());
        // BoxLayout lines up children by their X alignment, so every row added to the bottom stack
        // uses 0 to stay left-aligned.
        statusRow.setAlignmentX(0f);
        bottom.add(statusRow);
        this.root.add(bottom, BorderLayout.SOUTH);
    }

    private Box viewRow() {
        Box viewRow = Box.createHorizontalBox();
        viewRow.setAlignmentX(0f);
        // Passing true refits target and distance to the scene and also restores the default yaw
        // and pitch.
        viewRow.add(chip("preview.scene.reset", () -> this.viewport.camera().frame(this.viewport.scene(), true)));
        viewRow.add(Box.createHorizontalStrut(UiScale.med()));
        // Presets change only yaw and pitch, keeping the target and zoom. The iso values match
        // OrbitCamera's defaults, and top uses 89 because setOrientation clamps pitch to ±89.
        viewRow.add(preset("preview.scene.view_iso", 35f, 28f));
        viewRow.add(preset("preview.scene.view_front", 0f, 0f));
        viewRow.add(preset("preview.scene.view_top", 0f, 89f));
        viewRow.add(preset("preview.scene.view_side", 90f, 0f));
        viewRow.add(Box.createHorizontalGlue());
        // Each button starts from its field's current value, so it matches the initial visibility:
        // grid and axes on, bounds off.
        viewRow.add(toggle("preview.scene.grid", this.showGrid, v -> this.showGrid = v));
        viewRow.add(toggle("preview.scene.axes", this.showAxes, v -> this.showAxes = v));
        viewRow.add(toggle("preview.scene.bounds", this.showBounds, v -> this.showBounds = v));
        return viewRow;
    }

    /**
     * Builds the section-slice row: axis choice, cut slider and readout.
     */
    private Box sliceRow() {
        // The segment order fixes the index mapping in onSelect: 0 is off, 1 is X and 2 is Z.
        SegmentedToggle axisToggle = new SegmentedToggle(
                new SegmentedToggle.Segment(UiLang.get("preview.scene.slice_off"), null),
                new SegmentedToggle.Segment("X", null, UiLang.get("preview.scene.slice_axis_tooltip", "X")),
                new SegmentedToggle.Segment("Z", null, UiLang.get("preview.scene.slice_axis_tooltip", "Z"))
        );
        // Choosing an axis resets the slider to that axis's maximum, then pushes the slice;
        // choosing off disables the slider and sends SceneSlice.NONE.
        axisToggle.onSelect(idx -> {
            this.sliceAxis = switch (idx) {
                case 1 -> class_2350.class_2351.field_11048;
                case 2 -> class_2350.class_2351.field_11051;
                default -> null;
            };
            syncSliceRange(true);
            applySlice();
        });
        axisToggle.compact();
        this.sliceSlider.setOpaque(false);
        this.sliceSlider.setEnabled(false);
        UiScale.pinRowHeight(this.sliceSlider);
        this.sliceSlider.setToolTipText(UiLang.get("preview.scene.slice_tooltip"));
        // User drags call applySlice on every change, which updates both the readout and the
        // viewport.
        this.sliceSlider.addChangeListener(e -> {
            if (this.syncingSlice) return;
            applySlice();
        });

        Box sliceRow = Box.createHorizontalBox();
        sliceRow.setAlignmentX(0f);
        sliceRow.add(StyledLabels.mutedSmall(UiLang.get("preview.scene.slice")));
        sliceRow.add(Box.createHorizontalStrut(UiScale.med()));
        sliceRow.add(axisToggle);
        sliceRow.add(Box.createHorizontalStrut(UiScale.med()));
        sliceRow.add(this.sliceSlider);
        sliceRow.add(Box.createHorizontalStrut(UiScale.med()));
        sliceRow.add(this.sliceReadout);
        return sliceRow;
    }

    /**
     * Recomputes the slider range/value from the scene's bounds for the active axis.
     */
    private void syncSliceRange(boolean resetToMax) {
        class_2350.class_2351 axis = this.sliceAxis;
        if (axis == null) {
            this.sliceSlider.setEnabled(false);
            this.sliceReadout.setText(" ");
            return;
        }
        class_3341 bounds = this.viewport.scene().bounds();
        // The X segment's axis (field_11048) takes its range from method_35415 to method_35418;
        // any other axis uses method_35417 to method_35420, the same pairing the slice overlay
        // uses.
        int min = axis == class_2350.class_2351.field_11048 ? bounds.method_35415() : bounds.method_35417();
        int max = axis == class_2350.class_2351.field_11048 ? bounds.method_35418() : bounds.method_35420();
        this.syncingSlice = true;
        this.sliceSlider.setMinimum(min);
        this.sliceSlider.setMaximum(max);
        // On an axis switch the cut starts at the maximum. On a scene swap the user's cut is kept
        // but clamped to the new range: a value of 12 with a new range of 0..8 becomes 8.
        this.sliceSlider.setValue(resetToMax ? max : Math.clamp(this.sliceSlider.getValue(), min, max));
        this.syncingSlice = false;
        this.sliceSlider.setEnabled(true);
    }

    /**
     * Pushes the current slider state to the viewport slice.
     */
    private void applySlice() {
        class_2350.class_2351 axis = this.sliceAxis;
        if (axis == null) {
            this.sliceReadout.setText(" ");
            this.viewport.setSlice(SceneSlice.NONE);
            return;
        }
        int value = this.sliceSlider.getValue();
        // For example, a Z cut at 5 reads "≤ 5" after the axis name that method_10174 returns.
        this.sliceReadout.setText(axis.method_10174() + " ≤ " + value);
        this.viewport.setSlice(new SceneSlice(axis, value));
    }

    /**
     * Appends a subclass-provided control row above the toolbar.
     */
    protected final void addControlRow(JComponent controlRow) {
        controlRow.setAlignmentX(0f);
        this.customRows.add(controlRow);
        this.customRows.add(Box.createVerticalStrut(UiScale.small()));
    }

    /**
     * Swaps in a new scene and re-syncs the section slider to its bounds.
     */
    protected final void setScene(BlockScene scene, boolean reframe) {
        // The viewport is updated first so that syncSliceRange reads the new scene's bounds.
        // applySlice then runs explicitly, because syncing suppresses the slider's own change
        // events.
        this.viewport.setScene(scene, reframe);
        syncSliceRange(false);
        applySlice();
    }

    /**
     * The tooltip comes from the label key plus "_tooltip", so every chip key needs both entries;
     * the reset button, the presets and subclasses all build their buttons here.
     */
    protected final JButton chip(String key, Runnable action) {
        JButton button = UiStyle.buttonAsToolbar(new JButton(UiLang.get(key)));
        button.setToolTipText(UiLang.get(key + "_tooltip"));
        button.setFont(UiScale.labelFont(Font.PLAIN, -1f));
        button.addActionListener(e -> action.run());
        return button;
    }

    protected final void statusText(String message) {
        this.status.info(message);
    }

    protected final void statusError(String message) {
        this.status.error(message);
    }

    @Override
    public final JComponent component() {
        return this.root;
    }

    @Override
    public void dispose() {
        this.viewport.dispose();
    }

    /**
     * The repaint is required because the flags only take effect when the overlays next paint.
     */
    protected final JToggleButton toggle(String key, boolean selected, Consumer<Boolean> onChange) {
        JToggleButton button = UiStyle.toolbarToggle(UiLang.get(key), UiLang.get(key + "_tooltip"));
        button.setSelected(selected);
        button.setFont(UiScale.labelFont(Font.PLAIN, -1f));
        button.addActionListener(e -> {
            onChange.accept(button.isSelected());
            this.viewport.repaint();
        });
        return button;
    }

    private JButton preset(String key, float yaw, float pitch) {
        return chip(key, () -> this.viewport.camera().setOrientation(yaw, pitch));
    }

    /**
     * Hairline frame around the canvas.
     */
    private static final class CanvasHolder extends JPanel {

        CanvasHolder(JComponent canvas) {
            super(new BorderLayout());
            setOpaque(false);
            add(canvas, BorderLayout.CENTER);
            setBorder(UiTheme.hairlineBorder());
        }

        // Look-and-feel switches replace the border; keep the hairline frame.
        @Override
        public void updateUI() {
            super.updateUI();
            setBorder(UiTheme.hairlineBorder());
        }

        @Override
        public Dimension getMinimumSize() {
            // Keeps the canvas at least 120 scaled pixels in each direction when the layout
            // shrinks.
            return new Dimension(UiScale.px(120), UiScale.px(120));
        }
    }
}
