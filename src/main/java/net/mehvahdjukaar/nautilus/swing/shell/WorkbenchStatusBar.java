package net.mehvahdjukaar.nautilus.swing.shell;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.nio.file.Path;
import java.util.function.Consumer;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

import net.mehvahdjukaar.nautilus.NautilusMod;
import net.mehvahdjukaar.nautilus.swing.EditorSession;
import net.mehvahdjukaar.nautilus.swing.toolkit.StyledLabels;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiICons;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiLang;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiScale;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiStyle;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiTheme;
import net.mehvahdjukaar.nautilus.workbench.PackWorkspace;

import org.jetbrains.annotations.Nullable;

/// The bottom status strip: the clickable breadcrumb of the open file's position in the pack
/// (clicking a segment passes its path to the crumb callback), the last status message, and the
/// editor-font zoom controls, with the current percentage between them as a reset-to-default button.
/// Implements [StatusSink] so status messages land here.
final class WorkbenchStatusBar implements StatusSink {
    private final Consumer<Path> onCrumbClicked;
    private final JPanel bar;
    /**
     * The single space keeps the strip's height while there is no message.
     */
    private final JLabel statusLabel = StyledLabels.small(" ");
    private final Box crumbBox = Box.createHorizontalBox();
    private final JButton zoomResetButton = new JButton();

    WorkbenchStatusBar(Consumer<Path> onCrumbClicked) {
        this.onCrumbClicked = onCrumbClicked;

        bar = UiStyle.themedBar(new JPanel(new BorderLayout()), SwingConstants.TOP);
        bar.add(crumbBox, BorderLayout.WEST);
        statusLabel.setBorder(BorderFactory.createEmptyBorder(0, UiScale.med(), 0, 0));
        bar.add(statusLabel, BorderLayout.CENTER);

        // Zoom controls on the right edge: [−] [100%] [+]. The % shows the effective zoom and
        // is itself a reset-to-default button — no separate reset icon.
        UiStyle.buttonAsToolbar(zoomResetButton);
        zoomResetButton.setToolTipText(UiLang.get("workbench.reset_zoom"));
        zoomResetButton.setText(EditorSession.zoomPercent() + "%");
        // Passes a delta of 0 and then refreshes the percentage from EditorSession.
        zoomResetButton.addActionListener(e -> adjustZoom(0));
        Box east = Box.createHorizontalBox();
        // Each click changes the editor font size by 2 points in either direction.
        east.add(zoomButton(UiICons.zoomOut(), UiLang.get("workbench.zoom_out"), -2));
        east.add(zoomResetButton);
        east.add(zoomButton(UiICons.zoomIn(), UiLang.get("workbench.zoom_in"), 2));
        bar.add(east, BorderLayout.EAST);
    }

    JComponent component() {
        return bar;
    }

    void adjustZoom(int deltaPt) {
        EditorSession.adjustZoom(deltaPt);
        // The label is always re-read from EditorSession, never tracked locally, so it matches the
        // effective zoom.
        zoomResetButton.setText(EditorSession.zoomPercent() + "%");
    }

    private JButton zoomButton(Icon icon, String tooltip, int deltaPt) {
        return UiStyle.toolbarButton(icon, tooltip, e -> adjustZoom(deltaPt));
    }

    /// Rebuilds the breadcrumb trail for [file] within [ws]: the pack name (clickable →
    /// the pack root) followed by each path segment from the pack root down to the file itself.
    /// Empty when there is no workspace; only the pack name when there is no file inside it.
    void setBreadcrumbs(@Nullable PackWorkspace ws, @Nullable Path file) {
        // Cleared first, so repeated calls replace the trail instead of appending to it.
        crumbBox.removeAll();
        if (ws != null) {
            addCrumb(ws.name(), ws.root());
            // Both sides are made absolute and normalized so that relative or "..\" forms compare
            // equal. startsWith works per path element, so /packs/foo2 does not count as inside
            // /packs/foo.
            Path root = ws.root().toAbsolutePath().normalize();
            if (file != null) {
                Path abs = file.toAbsolutePath().normalize();
                // A file outside the pack, or the pack root itself, leaves only the pack-name
                // crumb.
                if (abs.startsWith(root) && !abs.equals(root)) {
                    Path walk = root;
                    // With root /w/pack and file /w/pack/data/ns/x.json, the crumbs data › ns ›
                    // x.json target /w/pack/data, /w/pack/data/ns and the file itself.
                    for (Path segment : root.relativize(abs)) {
                        walk = walk.resolve(segment);
                        crumbBox.add(crumbSeparator());
                        addCrumb(segment.toString(), walk);
                    }
                }
            }
        }
        // The box is already on screen, so after removeAll and add it needs both a new layout and
        // a repaint.
        crumbBox.revalidate();
        crumbBox.repaint();
    }

    private void addCrumb(String text, Path target) {
        JLabel crumb = StyledLabels.mutedSmall(text);
        crumb.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        crumb.setToolTipText(UiLang.get("workbench.crumb_tooltip"));
        crumb.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // Each crumb captures its own target, and the callback decides what a click opens.
                onCrumbClicked.accept(target);
            }

            @Override
            public void mouseEntered(MouseEvent e) {
                crumb.setForeground(UIManager.getColor("Label.foreground"));
            }

            @Override
            public void mouseExited(MouseEvent e) {
                crumb.setForeground(UiTheme.mutedColor());
            }
        });
        crumbBox.add(crumb);
    }

    private static JLabel crumbSeparator() {
        JLabel sep = StyledLabels.of("", l -> {
            l.setIcon(UiICons.sized("chevron-right", 12));
            l.setForeground(UiTheme.mutedColor());
        });
        sep.setBorder(BorderFactory.createEmptyBorder(0, UiScale.px(2), 0, UiScale.px(2)));
        return sep;
    }

    @Override
    public void info(String message) {
        statusMessage(message, null, null);
    }

    @Override
    public void success(String message) {
        statusMessage(message, UiTheme.successColor(), UiICons.checkTinted());
    }

    @Override
    public void error(String message) {
        statusMessage(message, UiTheme.errorColor(), UiICons.xTinted());
    }

    private void statusMessage(String message, @Nullable Color color, @Nullable Icon icon) {
        // Every status-bar message is also logged.
        statusLabel.setIcon(icon);
        // A null colour falls back to the look-and-feel label colour, so an info message clears a
        // previous error tint.
        statusLabel.setForeground(color != null ? color : UIManager.getColor("Label.foreground"));
        statusLabel.setText(message);
        // The message is passed as an argument to "{}", not as the pattern, so braces in it are
        // logged literally.
        NautilusMod.LOGGER.info("{}", message);
    }
}
