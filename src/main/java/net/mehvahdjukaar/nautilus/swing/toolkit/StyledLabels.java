package net.mehvahdjukaar.nautilus.swing.toolkit;

import java.awt.Font;
import java.util.function.Consumer;

import javax.swing.JLabel;

/// Label factories whose style is applied again on every look-and-feel update, so fonts and
/// colours follow theme and zoom changes.
public final class StyledLabels {
    private StyledLabels() {}

    /// A label styled by [style] now and on every `updateUI`.
    public static JLabel of(String text, Consumer<JLabel> style) {
        // updateUI runs on every look-and-feel change, and the style is then applied again over
        // the new defaults.
        JLabel label = new JLabel(text) {
            @Override
            public void updateUI() {
                super.updateUI();
                if (style != null) style.accept(this);
            }
        };
        // Applied once here so the label is already styled when it is returned.
        style.accept(label);
        return label;
    }

    /// A small label in the normal text colour.
    public static JLabel small(String text) {
        // The size delta is in logical points, so -1 shrinks the font by one point times the zoom
        // and UI scale.
        return of(text, l -> l.setFont(UiScale.labelFont(Font.PLAIN, -1f)));
    }

    /// A small label in the muted colour.
    public static JLabel mutedSmall(String text) {
        return of(text, l -> {
            l.setFont(UiScale.labelFont(Font.PLAIN, -1f));
            l.setForeground(UiTheme.mutedColor());
        });
    }

    /// A normal-size label in the muted colour.
    public static JLabel muted(String text) {
        return of(text, l -> {
            l.setFont(UiScale.labelFont(Font.PLAIN, 0f));
            l.setForeground(UiTheme.mutedColor());
        });
    }

    /// A small label in the accent colour.
    public static JLabel accentSmall(String text) {
        return of(text, l -> {
            l.setFont(UiScale.labelFont(Font.BOLD, -1f));
            l.setForeground(UiTheme.accentColor());
        });
    }

    public static JLabel bold(String text) {
        return of(text, l -> l.setFont(UiScale.labelFont(Font.BOLD, 0f)));
    }
}
