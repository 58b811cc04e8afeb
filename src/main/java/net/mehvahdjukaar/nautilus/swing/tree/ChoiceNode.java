package net.mehvahdjukaar.nautilus.swing.tree;

import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JComponent;

import org.jetbrains.annotations.Nullable;

/**
 * Shows one of several alternatives chosen from a combo box in the header; subclasses decide what
 * each label builds.
 */
abstract class ChoiceNode extends ContainerNode {
    protected final JComboBox<String> combo;

    ChoiceNode(String[] labels) {
        combo = new JComboBox<>(labels);
        TreeControls.pinFieldWidth(combo);
        combo.addActionListener(e -> onComboChanged());
    }

    /** Rebuild for the newly selected alternative, after reading {@link #combo}. */
    protected abstract void onComboChanged();

    /** The node whose children this choice shows, or {@code null} when nothing is selected. */
    protected abstract @Nullable TreeNode selectedNode();

    @Override
    protected final JComponent headerControl() {
        return combo;
    }

    @Override
    protected final List<Slot> collectSlots() {
        TreeNode sel = selectedNode();
        if (sel == null) return List.of();
        // A selected record is flattened, so its fields appear as this choice's own rows rather
        // than under one extra nested row.
        if (sel instanceof RecordNode rec) return rec.collectSlots();
        return List.of(new Slot(RowSpec.anonymous(), sel));
    }
}
