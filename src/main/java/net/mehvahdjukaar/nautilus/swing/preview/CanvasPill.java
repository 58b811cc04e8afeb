package net.mehvahdjukaar.nautilus.swing.preview;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;

import net.mehvahdjukaar.nautilus.swing.toolkit.UiScale;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiTheme;

import org.jetbrains.annotations.Nullable;

/**
 * Primitives shared by the translucent canvas panes, which derive every colour from
 * {@link PreviewSurface#canvasColor()}: rounded-fill chips and the canvas-relative tint math.
 */
final class CanvasPill {

    /** Fills (and optionally strokes) a round-ended rect across the whole component. */
    static void roundRect(Graphics g, int width, int height, int arcDp, Color fill, @Nullable Color stroke) {
        // Works on a copy, so the antialiasing hint and colour changes don't leak into the
        // caller's Graphics. The copy is disposed at the end.
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        int arc = UiScale.px(arcDp);
        g2.setColor(fill);
        // Width and height are reduced by one so the stroke's right and bottom edges land inside
        // the component rather than on the clipped pixel past it.
        g2.fillRoundRect(0, 0, width - 1, height - 1, arc, arc);
        if (stroke != null) {
            g2.setColor(stroke);
            g2.drawRoundRect(0, 0, width - 1, height - 1, arc, arc);
        }
        g2.dispose();
    }

    /** Mixes {@code tint} over the canvas at the given strength (0 = canvas, 1 = tint). */
    static Color mix(Color tint, float amount) {
        return UiTheme.mix(PreviewSurface.canvasColor(), tint, amount);
    }

    /** The canvas lifted toward its text colour: a group / chip / button fill. */
    static Color raised(float amount) {
        return mix(PreviewSurface.canvasTextColor(), amount);
    }

    /** The canvas pushed inward: slightly toward its text colour on a light theme, toward black otherwise. */
    static Color sunken(float amount) {
        // A light theme moves only a quarter as far toward the text colour. For example, amount
        // 0.2 mixes just 0.05 toward the text, while a dark theme mixes the full 0.2 toward black.
        return UiTheme.isLight()
                ? mix(PreviewSurface.canvasTextColor(), amount * 0.25f)
                : mix(Color.BLACK, amount);
    }

    /**
     * A round-ended, padded translucent label. The painted shape is the whole component's bounds,
     * and {@code style} is reapplied whenever the look and feel updates.
     */
    static JLabel label(String text, @Nullable Icon icon, Supplier<Color> fill,
                        @Nullable Supplier<Color> stroke, int arcDp, int padXDp, int padYDp, Consumer<JLabel> style) {
        JLabel label = new JLabel(text) {
            @Override
            protected void paintComponent(Graphics g) {
                // The fill is painted before super so the text and icon draw on top of it. Both
                // colours are fetched per paint, so a canvas colour change shows on the next
                // repaint.
                roundRect(g, getWidth(), getHeight(), arcDp, fill.get(), stroke == null ? null : stroke.get());
                super.paintComponent(g);
            }

            @Override
            public void updateUI() {
                super.updateUI();
                if (style != null) style.accept(this);
            }
        };
        // The style is applied once here too. After this, look-and-feel updates reapply it through
        // updateUI.
        style.accept(label);
        if (icon != null) {
            label.setIcon(icon);
            label.setIconTextGap(UiScale.px(4));
        }
        // Padding is given in dp and converted to pixels once, when the label is built.
        int padX = UiScale.px(padXDp);
        int padY = UiScale.px(padYDp);
        label.setBorder(BorderFactory.createEmptyBorder(padY, padX, padY, padX));
        return label;
    }

    /** A static info chip, optionally led by an icon. */
    static JLabel chip(@Nullable Icon icon, String text) {
        // The fill is the canvas 8% toward its text colour and the outline 16%, with a 10dp arc
        // and 9x3dp padding.
        return label(text, icon, () -> raised(0.08f), () -> raised(0.16f), 10, 9, 3, l -> {
            l.setForeground(PreviewSurface.canvasTextColor());
            l.setFont(UiScale.labelFont(Font.PLAIN, -1));
        });
    }
}
