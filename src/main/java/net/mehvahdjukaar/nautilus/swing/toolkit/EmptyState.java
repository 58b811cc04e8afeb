package net.mehvahdjukaar.nautilus.swing.toolkit;

import java.awt.Component;
import java.awt.Font;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/// The centered "nothing here yet" block: a dim glyph, a heading, a hint, and an
/// optional action button.
public final class EmptyState {
    /// The empty block: icon `iconName` at `iconSize`, `title`, `hint`, and a button
    /// labelled `buttonText` that runs `onAction` (omitted when `buttonText` is null;
    /// styled as primary when `primaryAction`).
    public static JComponent build(String iconName, int iconSize, String title, String hint,
                                   String buttonText, Runnable onAction, boolean primaryAction) {
        JPanel empty = new JPanel();
        empty.setLayout(new BoxLayout(empty, BoxLayout.Y_AXIS));
        // Glue above and below shares the spare height evenly, which centers the block vertically.
        empty.add(Box.createVerticalGlue());

        JLabel art = StyledLabels.of("", l -> l.setForeground(UiTheme.mutedColor()));
        art.setIcon(UiICons.sized(iconName, iconSize));
        // BoxLayout centers a row only when every child uses CENTER_ALIGNMENT, so each added
        // component must set it.
        art.setAlignmentX(Component.CENTER_ALIGNMENT);
        empty.add(art);
        empty.add(Box.createVerticalStrut(UiScale.med()));

        JLabel titleLabel = StyledLabels.of(title, l -> l.setFont(UiScale.labelFont(Font.BOLD, 2f)));
        titleLabel.setAlignmentX(Component.CENTER_ALIGNMENT);
        empty.add(titleLabel);
        empty.add(Box.createVerticalStrut(UiScale.med()));

        JLabel hintLabel = StyledLabels.mutedSmall(hint);
        hintLabel.setAlignmentX(Component.CENTER_ALIGNMENT);
        empty.add(hintLabel);

        // onAction is used only inside this branch, so it may be null when buttonText is null, but
        // it must be non-null otherwise.
        if (buttonText != null) {
            empty.add(Box.createVerticalStrut(UiScale.large()));
            JButton action = primaryAction
                    ? UiStyle.primaryButton(buttonText, UiICons.folderOpen())
                    : new JButton(buttonText, UiICons.folderOpen());
            action.setAlignmentX(Component.CENTER_ALIGNMENT);
            action.addActionListener(e -> onAction.run());
            empty.add(action);
        }

        empty.add(Box.createVerticalGlue());
        return empty;
    }
}
