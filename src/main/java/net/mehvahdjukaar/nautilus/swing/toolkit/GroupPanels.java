package net.mehvahdjukaar.nautilus.swing.toolkit;

import com.formdev.flatlaf.ui.FlatLineBorder;

import java.awt.Insets;

import javax.swing.JPanel;

/// Grouping surfaces for panels that hold a block of rows: a rounded hairline
/// `FlatLineBorder` in `UiTheme.dividerColor()`, optionally with a soft `surface` fill.
/// Paddings and arcs zoom through `UiScale.zoomLogical`; both variants rebuild their
/// style on every LAF refresh via `updateUI`.
public final class GroupPanels {
    /// The outline: hairline border, zoomed 5/7 padding, arc 8. No fill.
    public static JPanel outlined() {
        return new GroupPanel(false);
    }

    /// The card: faintly filled, slightly roomier 6/9 padding, arc 10.
    public static JPanel card() {
        return new GroupPanel(true);
    }

    /// Shared implementation for both variants: `card` selects the `surface` fill and
    /// the roomier padding.
    private static final class GroupPanel extends JPanel {
        private final boolean card;

        GroupPanel(boolean card) {
            this.card = card;
            applyStyle();
        }

        @Override
        public void updateUI() {
            // JPanel's constructor calls updateUI before card is assigned, so the first pass
            // always styles as outlined, and the constructor's own applyStyle call corrects that.
            // After a LAF change, this reapplies the border and fill over the LAF defaults.
            super.updateUI();
            applyStyle();
        }

        private void applyStyle() {
            // Only the card paints a background; the outline stays transparent so the parent shows
            // through.
            setOpaque(card);
            if (card) setBackground(UiTheme.surface(0.03f));
            setBorder(card
                    ? new FlatLineBorder(zoomed(6, 9), UiTheme.dividerColor(), 1, UiScale.zoomLogical(10))
                    : new FlatLineBorder(zoomed(5, 7), UiTheme.dividerColor(), 1, UiScale.zoomLogical(8)));
        }

        private static Insets zoomed(int v, int h) {
            int vv = UiScale.zoomLogical(v), hh = UiScale.zoomLogical(h);
            // Top and bottom take v, left and right take h.
            return new Insets(vv, hh, vv, hh);
        }
    }
}
