package net.mehvahdjukaar.nautilus.swing.toolkit;

import java.awt.Component;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import net.mehvahdjukaar.nautilus.render.RenderSubject;
import net.minecraft.class_2960;

/// List rows for registry id choosers: the id text beside a rendered [SnapshotIcon] of the entry.
/// Ids without a render subject get a plain text row.
public class SnapshotListRenderer extends DefaultListCellRenderer {
    private final JList<class_2960> list;
    private final Function<class_2960, RenderSubject> subjects;
    private final int iconPx;
    /// One icon per id, so each snapshot is requested once and repaints the list when it is done.
    private final Map<class_2960, SnapshotIcon> icons = new HashMap<>();

    public SnapshotListRenderer(JList<class_2960> list, Function<class_2960, RenderSubject> subjects, int iconPx) {
        this.list = list;
        this.subjects = subjects;
        this.iconPx = iconPx;
    }

    @Override
    public Component getListCellRendererComponent(JList<?> l, Object value, int index, boolean isSelected,
                                                  boolean cellHasFocus) {
        // The superclass sets the text and clears any icon left from the previous row, since this
        // one component paints every row.
        super.getListCellRendererComponent(l, value, index, isSelected, cellHasFocus);
        if (value instanceof class_2960 id) {
            // A null result stores no entry, so ids without a subject call subjects again on each
            // paint.
            setIcon(icons.computeIfAbsent(id, k -> {
                RenderSubject subject = subjects.apply(k);
                // Repaints go to the list given at construction, not to the l passed in.
                return subject == null ? null : new SnapshotIcon(subject, iconPx, list::repaint);
            }));
            setIconTextGap(UiScale.small());
        }
        return this;
    }
}
