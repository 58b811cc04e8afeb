/*
 * Fills the main workspace region when nothing is being edited. A CardLayout shows a welcome card
 * while no pack is open and a shared empty-state card once one is. The welcome card is a centered,
 * scrollable column built once; only its recent-packs area is cleared and refilled from
 * EditorPrefs, at construction, on a show event while no pack is open, on setHasPack(false), and
 * after a recent entry is removed. The action cards run the host's open/new callbacks, while
 * recent rows and dropped directories both hand a Path to the same openRecent consumer. The
 * hasPack flag is the state shared between setHasPack and the show listener.
 */
package net.mehvahdjukaar.nautilus.swing.shell;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;

import net.mehvahdjukaar.nautilus.swing.toolkit.EmptyState;
import net.mehvahdjukaar.nautilus.swing.toolkit.StyledLabels;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiICons;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiLang;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiScale;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiStyle;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiTheme;
import net.mehvahdjukaar.nautilus.workbench.EditorPrefs;
import net.mehvahdjukaar.nautilus.workbench.PackWorkspace;

/**
 * The empty surface of the main workspace region.
 *
 * <p>Two cards, swapped by {@link #setHasPack(boolean)}:
 * <ul>
 *   <li><b>Welcome</b> — brand icon + title, a subtitle in the muted small font, the
 *       two entry points as click-anywhere cards (icon above a title over a muted
 *       hint), a scrollable recent-packs list below them, and the folder drag-drop
 *       hint.</li>
 *   <li><b>No tabs open</b> — the shared {@link EmptyState} panel, shown once a pack
 *       is open.</li>
 * </ul>
 *
 * <p>Drag-drop works on both cards via a {@link DropTarget} registered on this panel —
 * a dropped directory is handed to the host to open.
 */
final class WelcomeScreen extends JPanel {
    /**
     * CardLayout keys; each must match between the add() call that registers a card and every
     * cards.show() call.
     */
    private static final String CARD_WELCOME = "welcome";
    private static final String CARD_NO_TABS = "noTabs";

    /**
     * Upper width bound for the recent list, recomputed through UiScale on each call rather than
     * cached in a field.
     */
    private static int contentWidth() { return UiScale.px(460); }

    private final CardLayout cards = new CardLayout();
    /**
     * Shared by recent-row clicks and the drop handler, so a dropped folder opens through the same
     * path as a recent entry.
     */
    private final Consumer<Path> onOpenRecent;
    /**
     * Created once and placed in the welcome column by buildWelcome; rebuildRecents only swaps its
     * children, so the column's layout stays intact.
     */
    private final JPanel recentArea = new JPanel();
    /**
     * Read by the show listener so a show event while a pack is open does not rebuild the hidden
     * recent list.
     */
    private boolean hasPack;

    WelcomeScreen(Runnable openPack, Runnable newPack, Consumer<Path> openRecent) {
        this.onOpenRecent = openRecent;
        // The layout must be installed before the add calls, so that their string constraints
        // register the children as named cards.
        setLayout(cards);

        add(buildWelcome(openPack, newPack), CARD_WELCOME);
        add(EmptyState.build("layers", 48, UiLang.get("tabs.no_editors_open"), UiLang.get("tabs.empty_hint"),
                null, null, false), CARD_NO_TABS);
        // CardLayout already shows the first card added; the explicit call makes the starting card
        // independent of add order.
        cards.show(this, CARD_WELCOME);

        // The DropTarget constructor binds itself to this panel and is active from the start (last
        // argument true), so no reference needs to be kept.
        new DropTarget(this, DnDConstants.ACTION_COPY, new FolderDropHandler(), true);
        // componentShown fires only when this panel goes from hidden to visible, not on card
        // swaps, so it catches packs recorded while the screen was hidden.
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentShown(ComponentEvent e) {
                if (!hasPack) rebuildRecents();
            }
        });
        // Initial fill, needed because a panel that starts visible gets no componentShown event
        // for its first display.
        rebuildRecents();
    }

    /** Flip between the welcome card (no pack) and the no-tabs-open state. */
    void setHasPack(boolean hasPack) {
        // Stored first so that a later show event sees the current state.
        this.hasPack = hasPack;
        cards.show(this, hasPack ? CARD_NO_TABS : CARD_WELCOME);
        // Returning to the welcome card re-reads EditorPrefs, so the list reflects the preferences
        // as they are at that moment.
        if (!hasPack) rebuildRecents();
    }

    private JComponent buildWelcome(Runnable openPack, Runnable newPack) {
        JPanel column = new JPanel();
        column.setOpaque(false);
        column.setLayout(new BoxLayout(column, BoxLayout.Y_AXIS));
        column.setBorder(BorderFactory.createEmptyBorder(
                UiScale.large(), UiScale.large(), UiScale.large(), UiScale.large()));

        JLabel brand = new JLabel(UiICons.sizedAccent("nautilus", UiScale.px(44)));
        brand.setAlignmentX(CENTER_ALIGNMENT);
        column.add(brand);
        column.add(Box.createVerticalStrut(UiScale.med()));

        JLabel title = StyledLabels.of(UiLang.get("welcome.title", "Nautilus Studio"),
                l -> l.setFont(UiScale.labelFont(Font.BOLD, 5)));
        title.setAlignmentX(CENTER_ALIGNMENT);
        column.add(title);
        column.add(Box.createVerticalStrut(UiScale.small()));

        JLabel subtitle = StyledLabels.mutedSmall(UiLang.get("welcome.subtitle"));
        subtitle.setAlignmentX(CENTER_ALIGNMENT);
        column.add(subtitle);
        column.add(Box.createVerticalStrut(UiScale.large()));

        // Both cards fix their own size, so this horizontal box keeps them at 206x150 scaled
        // pixels, separated by a medium strut.
        Box row = Box.createHorizontalBox();
        row.setAlignmentX(CENTER_ALIGNMENT);
        row.add(new ActionCard("folder-open", UiLang.get("welcome.open_title"),
                UiLang.get("welcome.open_hint"), openPack));
        row.add(Box.createHorizontalStrut(UiScale.med()));
        row.add(new ActionCard("plus", UiLang.get("welcome.new_title"),
                UiLang.get("welcome.new_hint"), newPack));
        column.add(row);

        column.add(Box.createVerticalStrut(UiScale.large()));
        // Only the container is configured here; its rows come from rebuildRecents, which the
        // constructor calls after this method returns.
        recentArea.setOpaque(false);
        recentArea.setLayout(new BoxLayout(recentArea, BoxLayout.Y_AXIS));
        recentArea.setAlignmentX(CENTER_ALIGNMENT);
        column.add(recentArea);

        column.add(Box.createVerticalStrut(UiScale.large()));
        JLabel drop = StyledLabels.mutedSmall(UiLang.get("welcome.drop_hint"));
        drop.setAlignmentX(CENTER_ALIGNMENT);
        column.add(drop);

        // Center the column in the card with GridBagLayout.
        JPanel centerer = new JPanel(new GridBagLayout());
        centerer.setOpaque(false);
        centerer.add(column);

        // Horizontal scrolling is off because the column is width-capped; a vertical bar appears
        // only when the window is shorter than the column.
        JScrollPane scroll = new JScrollPane(centerer, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        scroll.setOpaque(false);
        scroll.getViewport().setOpaque(false);
        scroll.setBorder(null);
        // Scaled so one wheel notch moves a similar visual distance at any UI scale.
        scroll.getVerticalScrollBar().setUnitIncrement(UiScale.px(16));
        return scroll;
    }

    /**
     * Clears and re-adds every row, so it must run whenever the preferences change. An empty list
     * yields one centered muted label; otherwise a header, then each entry followed by a 2 px
     * strut, including after the last.
     */
    private void rebuildRecents() {
        recentArea.removeAll();
        List<EditorPrefs.RecentPack> recents = EditorPrefs.recentPacks();
        if (recents.isEmpty()) {
            JLabel none = StyledLabels.mutedSmall(UiLang.get("welcome.no_recent"));
            none.setAlignmentX(CENTER_ALIGNMENT);
            recentArea.add(none);
        } else {
            JLabel header = StyledLabels.of(UiLang.get("welcome.recent"),
                    l -> l.setFont(UiScale.labelFont(Font.BOLD, -1)));
            // Header and rows share LEFT_ALIGNMENT so their left edges line up inside the vertical
            // BoxLayout.
            header.setAlignmentX(LEFT_ALIGNMENT);
            recentArea.add(header);
            recentArea.add(Box.createVerticalStrut(UiScale.small()));
            for (EditorPrefs.RecentPack rp : recents) {
                RecentRow rowItem = new RecentRow(rp);
                rowItem.setAlignmentX(LEFT_ALIGNMENT);
                recentArea.add(rowItem);
                recentArea.add(Box.createVerticalStrut(UiScale.px(2)));
            }
        }
        // Limits how wide the enclosing vertical BoxLayout may stretch this area while leaving
        // height unbounded.
        recentArea.setMaximumSize(new Dimension(contentWidth(), Integer.MAX_VALUE));
        // Children changed after display, so layout and painting must be requested explicitly or
        // the old rows stay on screen.
        recentArea.revalidate();
        recentArea.repaint();
    }

    // --- entry-point card: icon above a title over a muted hint -------------------

    private static final class ActionCard extends JPanel {
        private boolean hover;

        ActionCard(String iconName, String title, String hint, Runnable onClick) {
            setOpaque(false);
            setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
            setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            setBorder(BorderFactory.createEmptyBorder(
                    UiScale.large(), UiScale.med(), UiScale.large(), UiScale.med()));
            // Identical preferred, maximum and minimum sizes stop the enclosing BoxLayouts from
            // growing or shrinking the card.
            Dimension size = new Dimension(UiScale.px(206), UiScale.px(150));
            setPreferredSize(size);
            setMaximumSize(size);
            setMinimumSize(size);

            JLabel icon = new JLabel(UiICons.sizedAccent(iconName, UiScale.px(38)));
            icon.setAlignmentX(CENTER_ALIGNMENT);
            // Glue at top and bottom splits spare height evenly, centering the icon, title and
            // hint vertically.
            add(Box.createVerticalGlue());
            add(icon);
            add(Box.createVerticalStrut(UiScale.med()));
            JLabel titleLabel = StyledLabels.of(title, l -> l.setFont(UiScale.labelFont(Font.BOLD, 2)));
            titleLabel.setAlignmentX(CENTER_ALIGNMENT);
            add(titleLabel);
            add(Box.createVerticalStrut(UiScale.small()));
            JLabel hintLabel = StyledLabels.mutedSmall(hint);
            hintLabel.setAlignmentX(CENTER_ALIGNMENT);
            add(hintLabel);
            add(Box.createVerticalGlue());

            // One adapter is attached to the card and its three labels, so a click on any of them
            // runs onClick, and hover is tracked in one flag.
            MouseAdapter a = new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    // Swing delivers mouseClicked only when press and release happen without a
                    // drag in between, so a dragged press does not trigger the action.
                    onClick.run();
                }

                @Override
                public void mouseEntered(MouseEvent e) {
                    hover = true;
                    repaint();
                }

                @Override
                public void mouseExited(MouseEvent e) {
                    // Children re-fire enter/exit as the cursor crosses them — only drop the
                    // highlight once the cursor has genuinely left the card.
                    Point p = SwingUtilities.convertPoint((Component) e.getSource(), e.getPoint(), ActionCard.this);
                    if (!contains(p)) {
                        hover = false;
                        repaint();
                    }
                }
            };
            addMouseListener(a);
            icon.addMouseListener(a);
            titleLabel.addMouseListener(a);
            hintLabel.addMouseListener(a);
        }

        @Override
        protected void paintComponent(Graphics g) {
            // A copy of the Graphics keeps the antialiasing hint and colors out of
            // super.paintComponent and child painting; it is disposed once the shape is drawn.
            Graphics2D g2 = (Graphics2D) g.create();
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            int arc = UiScale.px(12);
            // Hover switches the fill from surface(0.05f) to surface(0.11f) and the outline from
            // the divider to the accent color.
            g2.setColor(hover ? UiTheme.surface(0.11f) : UiTheme.surface(0.05f));
            g2.fillRoundRect(0, 0, getWidth(), getHeight(), arc, arc);
            g2.setColor(hover ? UiTheme.accentColor() : UiTheme.dividerColor());
            // The outline uses width-1 and height-1 so its right and bottom edges fall inside the
            // component bounds.
            g2.drawRoundRect(0, 0, getWidth() - 1, getHeight() - 1, arc, arc);
            g2.dispose();
            // Called after the custom fill; because the card is non-opaque, the UI delegate paints
            // no background over the rounded shape.
            super.paintComponent(g);
        }
    }

    // --- one recent-pack row: kind/folder icon, name, shortened path, kind, remove --

    private final class RecentRow extends JPanel {
        private boolean hover;

        RecentRow(EditorPrefs.RecentPack rp) {
            setOpaque(false);
            setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
            setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            setBorder(BorderFactory.createEmptyBorder(
                    UiScale.small(), UiScale.med(), UiScale.small(), UiScale.med()));

            JLabel icon = new JLabel(kindIcon(rp.kind()));
            JLabel name = StyledLabels.of(rp.name(),
                    l -> l.setFont(UiScale.labelFont(Font.BOLD, -1)));
            // Only the label text is shortened; opening and removal still use the full rp.path().
            JLabel path = StyledLabels.mutedSmall(shorten(rp.path()));
            JLabel kind = StyledLabels.accentSmall(kindDisplay(rp.kind()));

            Box text = Box.createVerticalBox();
            name.setAlignmentX(LEFT_ALIGNMENT);
            path.setAlignmentX(LEFT_ALIGNMENT);
            text.add(name);
            text.add(path);

            add(icon);
            add(Box.createHorizontalStrut(UiScale.med()));
            add(text);
            // Glue pushes the kind label and remove button to the right edge of the row.
            add(Box.createHorizontalGlue());
            add(kind);
            add(Box.createHorizontalStrut(UiScale.med()));

            // Removes the entry by its path string, then rebuilds the whole list, which discards
            // this row itself.
            JButton remove = UiStyle.toolbarButton(UiICons.sized("x", 16),
                    UiLang.get("welcome.remove_recent"), e -> {
                        EditorPrefs.removeRecentPack(rp.path());
                        rebuildRecents();
                    });
            add(remove);
            UiScale.pinRowHeight(this);

            MouseAdapter a = new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    // Clicks on the remove "x" are consumed by it and never reach here.
                    onOpenRecent.accept(Path.of(rp.path()));
                }

                @Override
                public void mouseEntered(MouseEvent e) {
                    hover = true;
                    repaint();
                }

                @Override
                public void mouseExited(MouseEvent e) {
                    // Children re-fire enter/exit as the cursor crosses them — only clear the
                    // highlight once the cursor has genuinely left the row, so the hover fill
                    // doesn't flicker when hovering the remove "x".
                    Point p = SwingUtilities.convertPoint((Component) e.getSource(), e.getPoint(), RecentRow.this);
                    if (!contains(p)) {
                        hover = false;
                        repaint();
                    }
                }
            };
            addMouseListener(a);
            icon.addMouseListener(a);
            name.addMouseListener(a);
            path.addMouseListener(a);
            kind.addMouseListener(a);
            // The text box also gets the adapter, so clicks on the gap between name and path still
            // open the pack.
            text.addMouseListener(a);
        }

        @Override
        protected void paintComponent(Graphics g) {
            // Without hover nothing is filled, since the row is non-opaque and the welcome
            // background shows through.
            if (hover) {
                Graphics2D g2 = (Graphics2D) g.create();
                g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                int arc = UiScale.px(8);
                g2.setColor(UiTheme.surface(0.08f));
                g2.fillRoundRect(0, 0, getWidth(), getHeight(), arc, arc);
                g2.dispose();
            }
            super.paintComponent(g);
        }
    }

    // --- drag-drop -----------------------------------------------------------------

    private final class FolderDropHandler extends DropTargetAdapter {
        /**
         * getTransferData returns Object; the javaFileListFlavor data is a List of File, hence the
         * unchecked cast.
         */
        @SuppressWarnings("unchecked")
        @Override
        public void drop(DropTargetDropEvent e) {
            try {
                // Anything that is not a file list, such as plain text, is refused before
                // acceptDrop.
                if (!e.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
                    e.rejectDrop();
                    return;
                }
                // The drop has to be accepted before getTransferData is called.
                e.acceptDrop(DnDConstants.ACTION_COPY);
                List<File> files = (List<File>) e.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
                // The first dropped directory is handed to the host.
                for (File f : files) {
                    Path p = f.toPath();
                    if (Files.isDirectory(p)) {
                        // Completion is reported before the host callback runs, so the drag source
                        // finishes independently of how long opening takes.
                        e.dropComplete(true);
                        onOpenRecent.accept(p);
                        return;
                    }
                }
                e.dropComplete(false);
            } catch (Exception ex) {
                // Failures such as an unsupported flavor or an IOException from reading the
                // transfer data end as a failed drop instead of propagating.
                e.dropComplete(false);
            }
        }
    }

    // --- helpers --------------------------------------------------------------------

    private static PackWorkspace.Kind parseKind(String name) {
        // valueOf throws IllegalArgumentException for an unrecognized name and
        // NullPointerException for null; both map to UNKNOWN, so "FOO" and null both give UNKNOWN.
        try {
            return PackWorkspace.Kind.valueOf(name);
        } catch (IllegalArgumentException | NullPointerException e) {
            return PackWorkspace.Kind.UNKNOWN;
        }
    }

    private static String kindDisplay(String name) {
        return parseKind(name).display();
    }

    private static Icon kindIcon(String name) {
        // Only the three named kinds get dedicated icons; UNKNOWN and any other constant fall back
        // to the plain folder icon.
        return switch (parseKind(name)) {
            case RESOURCE_PACK -> UiICons.folderAssets();
            case DATA_PACK -> UiICons.folderData();
            case MIXED -> UiICons.layers();
            default -> UiICons.folder();
        };
    }

    /** Shortens a path for display: {@code ~}-relative when under home, ellipsized when long. */
    private static String shorten(String path) {
        // With the empty default, the isBlank check stops every path from matching and being
        // rewritten to start with "~".
        String home = System.getProperty("user.home", "");
        // With home "/home/u", the path "/home/u/packs/a" becomes "~/packs/a"; other paths are
        // kept as they are.
        String shown = !home.isBlank() && path.startsWith(home) ? "~" + path.substring(home.length()) : path;
        int max = 52;
        // Strings of 52 characters or fewer pass unchanged; a 60-character string keeps its last
        // 51 characters from index 9, so with the ellipsis the result is exactly 52.
        return shown.length() <= max ? shown : "…" + shown.substring(shown.length() - max + 1);
    }
}
