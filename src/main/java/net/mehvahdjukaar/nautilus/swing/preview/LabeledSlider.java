/*
 * Maps a double range onto an integer JSlider whose ticks are step-sized, and shows the current
 * value in a readout beside it under a caption. value() turns a tick index back into min + index *
 * step, and setValue rounds and clamps in the other direction. Each slider change refreshes the
 * readout and then passes the snapped double to onChange.
 */
package net.mehvahdjukaar.nautilus.swing.preview;

import java.awt.Component;
import java.util.function.DoubleConsumer;
import java.util.function.DoubleFunction;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JSlider;

import org.jetbrains.annotations.Nullable;

/**
 * A {@link JSlider} carrying a live formatted readout, mapped to a double range snapped to a
 * step, with its caption above.
 */
public final class LabeledSlider extends Box {

    private final double min;
    private final double step;
    private final JSlider slider;
    private final JLabel readout = new JLabel();
    private final @Nullable DoubleConsumer onChange;

    private DoubleFunction<String> formatter;

    public LabeledSlider(String caption, double min, double max, double step, double initial,
                         @Nullable DoubleConsumer onChange) {
        super(BoxLayout.Y_AXIS);
        this.min = min;
        this.step = step;
        this.onChange = onChange;
        // Whole numbers when step >= 1, two decimals otherwise; step 0.05 with value 0.3 reads
        // "0.30".
        this.formatter = step >= 1 ? v -> String.format("%.0f", v) : v -> String.format("%.2f", v);
        // The tick count is the range in steps, rounded and at least 1; min 0, max 1, step 0.25
        // gives 4 ticks.
        int steps = Math.max(1, (int) Math.round((max - min) / step));
        // Snaps initial to the nearest tick; with the example above, initial 0.6 gives round(2.4)
        // = 2, which is value 0.5.
        this.slider = new JSlider(0, steps, Math.clamp((int) Math.round((initial - min) / step), 0, steps));
        this.slider.setOpaque(false);
        this.slider.addChangeListener(e -> {
            refreshReadout();
            if (this.onChange != null) this.onChange.accept(value());
        });
        setAlignmentX(Component.LEFT_ALIGNMENT);
        add(PreviewLayout.labeled(caption, PreviewLayout.withValue(slider, readout)));
        // The change listener only fires on later changes, so the first readout is filled here.
        refreshReadout();
    }

    public double value() {
        // max is not kept; min 0, max 1, step 0.3 gives round(3.33) = 3 ticks, so the top value is
        // 0.9.
        return min + slider.getValue() * step;
    }

    public void setValue(double value) {
        slider.setValue(Math.clamp((int) Math.round((value - min) / step), slider.getMinimum(), slider.getMaximum()));
    }

    /** Swaps the readout formatter and refreshes it. */
    public void setFormatter(DoubleFunction<String> formatter) {
        this.formatter = formatter;
        refreshReadout();
    }

    public void refreshReadout() {
        readout.setText(formatter.apply(value()));
    }
}
