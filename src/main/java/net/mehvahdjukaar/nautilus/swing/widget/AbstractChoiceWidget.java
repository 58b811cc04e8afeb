package net.mehvahdjukaar.nautilus.swing.widget;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

import net.mehvahdjukaar.nautilus.swing.toolkit.GroupPanels;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiScale;

import org.jetbrains.annotations.Nullable;

/**
 * Base for widgets that pick one of several string options with a combo box. Owns the shared
 * chrome — an outlined vertical root, a capped choice combo on top and a host panel for the
 * selected alternative's fields — plus the quiet (listener-suppressed) selection helper.
 */
abstract class AbstractChoiceWidget implements SwingWidget, CollapsibleContainer {

    /** Cap on the choice combo width so it doesn't stretch to the row's full extent. */
    private static final int CHOICE_COMBO_WIDTH = 340;

    protected final JComboBox<String> combo;

    private final JPanel root = GroupPanels.outlined();
    private final JPanel variantHost = new JPanel(new BorderLayout());
    /**
     * Set only inside selectQuietly; while true, the combo listener does not call onComboChanged.
     */
    private boolean syncingCombo;

    protected AbstractChoiceWidget(String[] options) {
        root.setLayout(new BoxLayout(root, BoxLayout.Y_AXIS));
        UiScale.stretchXY(root);

        combo = new JComboBox<>(options);
        // BoxLayout on the Y axis lines children up by alignmentX, so the combo and the variant
        // host must share LEFT_ALIGNMENT or they sit offset.
        combo.setAlignmentX(Component.LEFT_ALIGNMENT);
        UiScale.pinMaxWidth(combo, CHOICE_COMBO_WIDTH);
        root.add(combo);
        root.add(Box.createVerticalStrut(UiScale.small()));

        variantHost.setOpaque(false);
        variantHost.setAlignmentX(Component.LEFT_ALIGNMENT);
        root.add(variantHost);

        // JComboBox also fires action events for programmatic selection, so the flag is what
        // separates real picks from syncing.
        combo.addActionListener(e -> {
            if (!syncingCombo) onComboChanged();
        });
    }

    /** Reacts to a real (non-syncing) change of the choice combo. */
    protected abstract void onComboChanged();

    /** Selects {@code index} on the combo without firing {@link #onComboChanged()}. */
    protected final void selectQuietly(int index) {
        // The finally clears the flag even if setSelectedIndex throws on a bad index; a stuck flag
        // would swallow every later user change.
        syncingCombo = true;
        try {
            combo.setSelectedIndex(index);
        } finally {
            syncingCombo = false;
        }
    }

    /** Selects {@code item} on the combo without firing {@link #onComboChanged()}. */
    protected final void selectQuietly(@Nullable String item) {
        syncingCombo = true;
        try {
            combo.setSelectedItem(item);
        } finally {
            syncingCombo = false;
        }
    }

    /** Swaps the selected alternative's editor into the host (or clears it when {@code null}). */
    protected final void showVariant(@Nullable SwingWidget variant) {
        // Clearing first keeps at most one variant in the host. Swing does not re-lay out after
        // removeAll/add, hence revalidate and repaint.
        variantHost.removeAll();
        if (variant != null) {
            variantHost.add(variant.component(), BorderLayout.CENTER);
        }
        variantHost.revalidate();
        variantHost.repaint();
    }

    @Override
    public JComponent component() {
        return root;
    }
}
