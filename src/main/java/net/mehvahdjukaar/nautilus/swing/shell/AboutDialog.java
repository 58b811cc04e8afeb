package net.mehvahdjukaar.nautilus.swing.shell;

import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import net.mehvahdjukaar.nautilus.NautilusMod;
import net.mehvahdjukaar.nautilus.swing.toolkit.StyledLabels;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiICons;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiLang;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiScale;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiStyle;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiTheme;

/**
 * The editor's About dialog: the app name, the running version, the author and project links.
 * Links are opened through {@link Links}, which reports whether the URL was opened, copied to the
 * clipboard, or neither.
 */
final class AboutDialog extends JDialog {
    /**
     * Reports where the last link went — opened, copied, or failed — so the click is never silent.
     */
    private final JLabel linkNote = StyledLabels.mutedSmall(" ");

    /**
     * Shows the dialog, modal to the application.
     */
    static void show(Window owner) {
        // The dialog is application-modal, so setVisible blocks until it is closed.
        new AboutDialog(owner).setVisible(true);
    }

    private AboutDialog(Window owner) {
        super(owner, UiLang.get("about.title"), Dialog.ModalityType.APPLICATION_MODAL);

        JPanel content = new JPanel();
        // A vertical BoxLayout honours each child's alignmentX, which is why every child goes
        // through center().
        content.setLayout(new BoxLayout(content, BoxLayout.Y_AXIS));
        content.setBorder(BorderFactory.createEmptyBorder(UiScale.large(), UiScale.large(), UiScale.large(),
            UiScale.large()));

        content.add(header());

        content.add(Box.createVerticalStrut(UiScale.med()));

        // The fixed HTML width makes the tagline wrap at a scaled 300 px instead of widening the
        // dialog.
        JLabel tagline = StyledLabels.muted("<html><div style='width:" + UiScale.px(300)
            + "px;text-align:center'>" + UiLang.get("about.tagline") + "</div></html>");
        tagline.setHorizontalAlignment(SwingConstants.CENTER);
        center(tagline);
        content.add(tagline);

        content.add(Box.createVerticalStrut(UiScale.small()));

        JLabel author = StyledLabels.mutedSmall(UiLang.get("about.by", "ExampleAuthor"));
        center(author);
        content.add(author);

        content.add(Box.createVerticalStrut(UiScale.large()));
        content.add(links());

        content.add(Box.createVerticalStrut(UiScale.small()));
        center(linkNote);
        // The note starts as a single space, so the label keeps its line height before any link is
        // clicked.
        linkNote.setHorizontalAlignment(SwingConstants.CENTER);
        content.add(linkNote);

        content.add(Box.createVerticalStrut(UiScale.large()));

        JButton close = UiStyle.primaryButton(UiLang.get("common.close"), null);
        close.addActionListener(e -> dispose());
        // Capping the maximum at the preferred size stops BoxLayout from stretching the button
        // across the full width.
        close.setMaximumSize(close.getPreferredSize());
        center(close);
        content.add(close);

        setContentPane(content);
        setResizable(false);
        UiStyle.finishDialog(this, close);
    }

    /**
     * The app's {@code nautilus} mark over the brand name and the version lines.
     */
    private JComponent header() {
        Box col = Box.createVerticalBox();

        JLabel mark = new JLabel(UiICons.sizedAccent("nautilus", 48));
        center(mark);

        JLabel name = StyledLabels.of("Nautilus Studio", l -> {
            l.setFont(UiScale.labelFont(Font.BOLD, 6f));
            l.setForeground(UiTheme.accentColor());
        });
        center(name);

        String version = NautilusMod.version();
        JLabel ver = StyledLabels.mutedSmall(
            UiLang.get("about.version", version.isBlank() ? UiLang.get("about.version_dev") : version));
        center(ver);

        col.add(mark);
        col.add(Box.createVerticalStrut(UiScale.small()));
        col.add(name);
        col.add(ver);
        // CodecUI's version line is shown only when a version is known.
        String codecUiVersion = NautilusMod.codecUiVersion();
        // The line is skipped entirely when the version is blank, rather than shown empty.
        if (!codecUiVersion.isBlank()) {
            JLabel codecUiVer = StyledLabels.mutedSmall(UiLang.get("about.codecui_version", codecUiVersion));
            center(codecUiVer);
            col.add(codecUiVer);
        }
        center(col);
        return col;
    }

    /**
     * A two-by-two grid of project link buttons.
     */
    private JComponent links() {
        // Two rows and two columns, with a medium horizontal gap and a small vertical gap, hold
        // exactly the four buttons below.
        JPanel grid = new JPanel(new GridLayout(2, 2, UiScale.med(), UiScale.small()));
        grid.setOpaque(false);
        grid.add(linkButton(UiLang.get("about.wiki"), UiICons.library(), "https://wiki.example/"));
        grid.add(linkButton(UiLang.get("about.curseforge"), UiICons.flameWarn(),
            "https://downloads.example/"));
        grid.add(linkButton(UiLang.get("about.patreon"), UiICons.heartAccent(),
            "https://support.example/"));
        grid.add(linkButton(UiLang.get("about.discord"), UiICons.chat(), "https://chat.example/"));
        // As with the close button, this keeps BoxLayout from stretching the grid wider than its
        // buttons.
        grid.setMaximumSize(grid.getPreferredSize());
        center(grid);
        return grid;
    }

    private JButton linkButton(String text, Icon icon, String url) {
        JButton b = new JButton(text, icon);
        b.setFocusable(false);
        b.setIconTextGap(UiScale.small());
        b.setHorizontalAlignment(SwingConstants.LEFT);
        b.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        // The tooltip shows the target URL before the click.
        b.setToolTipText(url);
        b.addActionListener(e -> {
            // Each outcome overwrites the note, so it always reflects only the most recent click.
            switch (Links.open(url)) {
                // Gone to the browser — nothing left to say.
                case OPENED -> linkNote.setText(" ");
                // No browser opened; the URL was copied to the clipboard instead.
                case COPIED -> linkNote.setText(UiLang.get("about.link_copied", url));
                // Neither worked — show the URL outright.
                case FAILED -> linkNote.setText(UiLang.get("about.link_failed", url));
            }
        });
        return b;
    }

    /**
     * Centers a component on the card's vertical axis.
     */
    private static void center(JComponent c) {
        c.setAlignmentX(JComponent.CENTER_ALIGNMENT);
    }
}
