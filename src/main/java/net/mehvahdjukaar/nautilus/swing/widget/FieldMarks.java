package net.mehvahdjukaar.nautilus.swing.widget;

import com.formdev.flatlaf.ui.FlatLineBorder;

import java.awt.Cursor;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;

import net.mehvahdjukaar.nautilus.swing.toolkit.StyledLabels;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiICons;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiLang;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiScale;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiTheme;

/**
 * The small labels a field row shows beside an editor: required ({@code *}), clear-optional
 * ({@code x}) and the muted pills such as {@code opt}. Each is state-bound by its composite, not
 * by the editor itself.
 */
public final class FieldMarks {

    /** The bold error-colored {@code *} marking a required field or list/map. */
    public static JLabel requiredStar() {
        JLabel star = StyledLabels.of("*", l -> {
            l.setFont(UiScale.labelFont(Font.BOLD, 1.0f));
            l.setForeground(UiTheme.errorColor());
        });
        star.setToolTipText(UiLang.get("record.required_tooltip"));
        // Centres the label vertically beside the editor in a horizontal row.
        star.setAlignmentY(0.5f);
        // Starts hidden; the owning composite shows it while the field is required.
        star.setVisible(false);
        return star;
    }

    /** The hidden-by-default {@code x} icon that clears an optional field; runs {@code onClick} when clicked. */
    public static JLabel clearToggle(Runnable onClick) {
        JLabel x = new JLabel(UiICons.sized("x", 12));
        x.setToolTipText(UiLang.get("record.clear_optional"));
        x.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        x.setAlignmentY(0.5f);
        // Starts hidden; the owning composite shows it only while an optional field holds a value.
        x.setVisible(false);
        x.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // Swing reports a click only for a press and release on the label, so a drag off
                // the icon does not clear.
                onClick.run();
            }
        });
        return x;
    }

    /** A rounded muted-text pill chip like the optional marker. */
    public static JLabel pill(String text) {
        JLabel l = StyledLabels.of(text, x -> {
            x.setFont(UiScale.labelFont(Font.PLAIN, -3.0f));
            x.setForeground(UiTheme.mutedColor());
            // An arc of 999 exceeds any chip height, so both ends are fully rounded.
            x.setBorder(new FlatLineBorder(new Insets(1, 6, 1, 6), UiTheme.dividerColor(), 1, 999));
        });
        l.setAlignmentY(0.5f);
        return l;
    }

    /** The quiet {@code opt} marking a shown optional field. */
    public static JLabel optionalPill() {
        return pill(UiLang.get("record.opt"));
    }
}
