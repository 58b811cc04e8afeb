package net.mehvahdjukaar.nautilus.swing.toolkit;

import java.awt.Component;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

/// Horizontal row assemblers for screens that lay out label+control rows as `BoxLayout` rows,
/// ending in glue when the trailing part is a fixed control, or without when it is a field that should grow.
public final class Rows {
    /// A non-opaque `X_AXIS` row of [parts] — use the returned panel directly when the caller
    /// needs to touch the row itself (e.g. setting min/max widths).
    public static JPanel hbox(Component... parts) {
        JPanel row = new JPanel();
        // Non-opaque so the parent's background shows behind the row.
        row.setOpaque(false);
        row.setLayout(new BoxLayout(row, BoxLayout.X_AXIS));
        // Rows stacked in a vertical `BoxLayout` line up only if they share one X alignment, and
        // these use the left edge.
        row.setAlignmentX(Component.LEFT_ALIGNMENT);
        for (Component part : parts) row.add(part);
        return row;
    }

    /// An [#hbox] with trailing glue — for rows whose last part is a fixed-width control
    /// (buttons, checkboxes, spinners) kept flush-left instead of stretched across the page.
    public static JPanel hboxGlued(Component... parts) {
        JPanel row = hbox(parts);
        // The glue takes all spare width, so the earlier parts keep their preferred widths.
        row.add(Box.createHorizontalGlue());
        return row;
    }
}
