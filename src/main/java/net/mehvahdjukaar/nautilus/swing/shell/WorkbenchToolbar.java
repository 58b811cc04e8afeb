package net.mehvahdjukaar.nautilus.swing.shell;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.nio.file.Path;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.plaf.InsetsUIResource;

import net.mehvahdjukaar.nautilus.GameHost;
import net.mehvahdjukaar.nautilus.SchemaEditor;
import net.mehvahdjukaar.nautilus.swing.EditorSession;
import net.mehvahdjukaar.nautilus.swing.toolkit.StyledLabels;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiICons;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiLang;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiScale;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiStyle;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiTheme;
import net.mehvahdjukaar.nautilus.workbench.EditorPrefs;
import net.mehvahdjukaar.nautilus.workbench.PackStatus;
import net.mehvahdjukaar.nautilus.workbench.PackWorkspace;
import net.mehvahdjukaar.nautilus.workbench.ThemeVariant;

import org.jetbrains.annotations.Nullable;

/**
 * The editor's top command bar: the brand, the pack switcher, the New content button,
 * the live pack-state / reload / load control, the theme toggle and the About button.
 */
final class WorkbenchToolbar {

    /** Callbacks the toolbar invokes on its owner. */
    interface Host {
        void info(String message);

        void success(String message);

        void error(String message);

        void openPack();

        void newPack();

        void revealPack();

        void closePack();

        List<EditorPrefs.RecentPack> recentPacks();

        void openRecentPack(Path root);

        void newContent();

        void loadPack();

        void reloadPackAll();

        void reloadPackSide(SchemaEditor.Side side);

        void unloadPack();

        void refreshPackState();
    }

    private final JToolBar bar;
    private final Host host;

    // pack switcher
    private final JLabel packChipIcon = new JLabel(UiICons.folder());
    private final JLabel packLabel = StyledLabels.of(UiLang.get("common.no_pack"),
            l -> l.setFont(UiScale.labelFont(Font.BOLD, -1f)));
    private final JLabel packKindLabel = StyledLabels.accentSmall("");
    @Nullable private Path packRoot;

    // the live pack-state control: a status label, a Reload button with a side caret,
    // and Load/Unload
    private final JLabel loadStatusLabel = StyledLabels.of("", l -> {});
    private final JButton loadActionButton = actionButton();
    private final DotButton reloadButton = new DotButton();
    /**
     * Assigned in buildLoadControl rather than at declaration; applyLoadState and setPackLoadBusy
     * dereference it, so neither may run before the constructor has called buildLoadControl.
     */
    private JButton reloadSideCaret;
    /** The whole status+Reload+Load compound, hidden when no project is open. */
    private final JComponent loadControl;
    /**
     * Last-known state, kept even while the control is hidden; the Load/Unload click and the side
     * menu read it at click time.
     */
    private PackStatus loadStatus = PackStatus.UNKNOWN;
    private PackWorkspace.Kind loadKind = PackWorkspace.Kind.UNKNOWN;
    private boolean loadBusy;
    /**
     * Stored so that applyLoadState rebuilds the same reload tooltip that setReloadPending chose.
     */
    private boolean reloadPending;

    // creation entry point
    private final JButton newContentButton = UiStyle.ctaButton(UiLang.get("toolbar.new_content"), UiICons.filePlus());

    private final Timer stateTimer;
    private final Timer spinTimer;

    WorkbenchToolbar(Host host) {
        this.host = host;

        // Background and border are re-applied on every updateUI, so a theme switch that re-runs
        // updateUI picks up the new theme colors.
        bar = new JToolBar() {
            @Override
            public void updateUI() {
                super.updateUI();
                setOpaque(true);
                setBackground(UiTheme.surface(0.03f));
                setBorder(BorderFactory.createCompoundBorder(
                        BorderFactory.createMatteBorder(0, 0, 1, 0, UiTheme.dividerColor()),
                        BorderFactory.createEmptyBorder(UiScale.small(), UiScale.med(), UiScale.small(), UiScale.med())));
            }
        };
        bar.setFloatable(false);

        JLabel brand = StyledLabels.of("Nautilus Studio", l -> {
            l.setFont(UiScale.labelFont(Font.BOLD, 2f));
            l.setForeground(UiTheme.accentColor());
        });
        brand.setIcon(UiICons.brand());
        brand.setIconTextGap(UiScale.small());
        brand.setBorder(BorderFactory.createEmptyBorder(0, UiScale.small(), 0, UiScale.large()));
        bar.add(brand);

        bar.add(buildPackSwitcher());
        bar.add(Box.createHorizontalStrut(UiScale.med()));
        bar.add(separator());
        bar.add(Box.createHorizontalStrut(UiScale.med()));

        newContentButton.setToolTipText(UiLang.get("toolbar.new_content_tooltip"));
        newContentButton.addActionListener(e -> host.newContent());
        // the CTA sits in its own flow panel
        JPanel newContentWrap = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        newContentWrap.setOpaque(false);
        newContentWrap.add(newContentButton);
        bar.add(newContentWrap);

        // push the live load control to the right side of the bar
        bar.add(Box.createHorizontalGlue());
        loadControl = buildLoadControl();
        bar.add(loadControl);

        bar.add(Box.createHorizontalStrut(UiScale.med()));
        bar.add(separator());
        bar.add(Box.createHorizontalStrut(UiScale.med()));
        bar.add(buildThemeToggle());
        bar.add(Box.createHorizontalStrut(UiScale.small()));
        bar.add(buildAboutButton());

        // poll the pack's load state every 1.5s
        stateTimer = new Timer(1500, e -> host.refreshPackState());
        stateTimer.start();
        // Created stopped; only setPackLoadBusy(true) starts it, and clearing busy or dispose
        // stops it.
        spinTimer = new Timer(60, e -> loadStatusLabel.repaint());   // animate the spinner-backed busy icon
    }

    JComponent component() {
        return bar;
    }

    // ---- pack switcher ----

    /** Sets the active pack chip; a null name shows the empty state. */
    void setPack(@Nullable Path root, @Nullable String name, @Nullable String kind,
                 @Nullable String tooltip, @Nullable Icon icon) {
        // Stored even when name is null; packRoot alone decides whether Reveal and Close are
        // enabled in the pack menu.
        this.packRoot = root;
        this.packChipIcon.setIcon(icon != null ? icon : UiICons.folder());
        if (name == null) {
            packLabel.setText(UiLang.get("common.no_pack"));
            packKindLabel.setText("");
            packLabel.setToolTipText(null);
        } else {
            packLabel.setText(name);
            packKindLabel.setText(kind);
            packLabel.setToolTipText(tooltip);
        }
    }

    // ---- creation entry point ----

    void setNewContentEnabled(boolean enabled) {
        newContentButton.setEnabled(enabled);
    }

    /** Toggles the warning dot on the reload button and switches its tooltip accordingly. */
    void setReloadPending(boolean pending) {
        this.reloadPending = pending;
        this.reloadButton.setShowDot(pending);
        this.reloadButton.setToolTipText(UiLang.get(pending
                ? "toolbar.reload_pending_tooltip"
                : "toolbar.pack_reload_tooltip"));
    }

    /** Reflects the pack's live game state (or null = no project open, hide the control). */
    void setPackLoadState(@Nullable PackStatus status, @Nullable PackWorkspace.Kind kind) {
        // Hiding leaves loadStatus and loadKind at their previous values rather than resetting
        // them.
        if (status == null || kind == null) {
            loadControl.setVisible(false);
            return;
        }
        // Recorded before the busy check so that clearing busy later paints the newest polled
        // state, not a stale one.
        this.loadStatus = status;
        this.loadKind = kind;
        loadControl.setVisible(true);
        if (loadBusy) return;   // mid load/unload: the spinner owns the control
        applyLoadState();
    }

    /**
     * Re-skins the load control for the last-known status: the status label's icon, text,
     * color and tooltip, the Load/Unload button and the reload button. The side caret is
     * shown only for mixed packs.
     */
    private void applyLoadState() {
        boolean live = loadStatus == PackStatus.LOADED;
        boolean mixed = loadKind == PackWorkspace.Kind.MIXED;

        loadStatusLabel.setIcon(live ? UiICons.packLoaded() : UiICons.packDisabled());
        loadStatusLabel.setText(UiLang.get(switch (loadStatus) {
            case LOADED -> "toolbar.pack_state_live";
            case DISABLED -> "toolbar.pack_state_off";
            default -> "toolbar.pack_state_unknown";
        }));
        loadStatusLabel.setForeground(switch (loadStatus) {
            case LOADED -> UiTheme.successColor();
            case DISABLED -> UiTheme.warningColor();
            default -> UiTheme.mutedColor();
        });
        loadStatusLabel.setToolTipText(UiLang.get(switch (loadStatus) {
            case LOADED -> "toolbar.pack_live_tooltip";
            case DISABLED -> "toolbar.pack_disabled_tooltip";
            default -> "toolbar.pack_not_loaded_tooltip";
        }));

        // Load is possible if any targeted side can reload; for example a MIXED pack enables Load
        // when either the client or the server side can reload.
        boolean canAct = targetSides(loadKind).stream().anyMatch(GameHost::canReload);
        loadActionButton.setText(UiLang.get(live ? "toolbar.pack_unload" : "toolbar.pack_load"));
        loadActionButton.setIcon(live ? UiICons.powerError() : UiICons.playSuccess());
        // Unload stays enabled whenever the pack is live, even if no side can currently reload.
        loadActionButton.setEnabled(live || canAct);
        loadActionButton.setToolTipText(UiLang.get(live
                ? "toolbar.pack_unload_tooltip"
                : (canAct ? "toolbar.pack_load_tooltip" : "toolbar.no_running_game")));

        // reload stays enabled whether or not a game is running
        reloadButton.setText(UiLang.get("toolbar.pack_reload"));
        reloadButton.setIcon(UiICons.refreshTinted());
        reloadButton.setEnabled(true);
        reloadButton.setToolTipText(UiLang.get(reloadPending
                ? "toolbar.reload_pending_tooltip"
                : "toolbar.pack_reload_tooltip"));

        // the side caret only shows for mixed packs
        reloadSideCaret.setVisible(mixed);
        // Re-enables the caret that setPackLoadBusy(true) disabled.
        reloadSideCaret.setEnabled(true);
    }

    /**
     * Shows a busy spinner in the status label and disables the action buttons while a
     * load/unload is in flight; clearing it restores the last-known state.
     */
    void setPackLoadBusy(boolean busy) {
        this.loadBusy = busy;
        if (busy) {
            loadActionButton.setEnabled(false);
            // applyLoadState enables reloadButton + reloadSideCaret unconditionally;
            // disable them during the busy window too so a reload click can't fire
            // alongside the in-flight load/unload
            reloadButton.setEnabled(false);
            reloadSideCaret.setEnabled(false);
            loadStatusLabel.setText(UiLang.get("toolbar.pack_loading"));
            loadStatusLabel.setForeground(UiTheme.mutedColor());
            loadStatusLabel.setIcon(UiICons.spinner());
            spinTimer.start();
        } else {
            // Stopping before applyLoadState matters: otherwise the timer would keep repainting
            // the label after the spinner icon is replaced.
            spinTimer.stop();
            // paint the last-known state again
            applyLoadState();
        }
    }

    /** Stops the background timers. */
    void dispose() {
        stateTimer.stop();
        spinTimer.stop();
    }

    private JComponent buildPackSwitcher() {
        JPanel chip = new JPanel() {
            @Override
            public void updateUI() {
                super.updateUI();
                setOpaque(true);
                setBackground(UiTheme.surface(0.06f));
                // An arc of 999 exceeds any realistic height, so FlatLaf draws the border as a
                // fully rounded pill.
                setBorder(new com.formdev.flatlaf.ui.FlatLineBorder(new Insets(4, 10, 4, 10), UiTheme.dividerColor(), 1f, 999));
            }

            @Override
            public Dimension getMaximumSize() {
                // keep the chip hugging its content
                return getPreferredSize();
            }
        };
        chip.setLayout(new BoxLayout(chip, BoxLayout.X_AXIS));
        packChipIcon.setForeground(UiTheme.mutedColor());
        chip.add(packChipIcon);
        chip.add(Box.createHorizontalStrut(UiScale.small()));
        chip.add(packLabel);
        chip.add(Box.createHorizontalStrut(UiScale.med()));
        chip.add(packKindLabel);
        chip.add(Box.createHorizontalStrut(UiScale.small()));
        chip.add(new JLabel(UiICons.sized("chevron-down", 13)));
        chip.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        chip.setToolTipText(UiLang.get("toolbar.pack_menu_tooltip"));
        MouseAdapter open = new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                // The menu is rebuilt on every press so Reveal/Close enablement and the recent
                // list reflect the current packRoot and host.recentPacks().
                buildPackMenu().show(chip, 0, chip.getHeight() + UiScale.px(4));
            }
        };
        chip.addMouseListener(open);
        // A child with its own mouse listeners (a label with a tooltip, for one) receives presses
        // instead of the chip, so each child gets the listener too. Only children present at this
        // point are covered.
        for (Component child : chip.getComponents()) child.addMouseListener(open);
        return chip;
    }

    private JPopupMenu buildPackMenu() {
        JPopupMenu menu = new JPopupMenu();
        boolean hasPack = packRoot != null;

        JMenuItem reveal = new JMenuItem(UiLang.get("toolbar.reveal_pack"), UiICons.folderOpen());
        reveal.setEnabled(hasPack);
        reveal.addActionListener(e -> host.revealPack());
        menu.add(reveal);
        JMenuItem close = new JMenuItem(UiLang.get("toolbar.close_pack"), UiICons.sized("x", 16));
        close.setEnabled(hasPack);
        close.addActionListener(e -> host.closePack());
        menu.add(close);
        menu.addSeparator();

        JMenuItem open = new JMenuItem(UiLang.get("toolbar.open_pack"), UiICons.folder());
        open.addActionListener(e -> host.openPack());
        menu.add(open);
        JMenuItem newPack = new JMenuItem(UiLang.get("toolbar.new_pack"), UiICons.plusAccent());
        newPack.addActionListener(e -> host.newPack());
        menu.add(newPack);

        List<EditorPrefs.RecentPack> recents = host.recentPacks();
        if (!recents.isEmpty()) {
            menu.addSeparator();
            JLabel header = StyledLabels.mutedSmall(UiLang.get("toolbar.recent_packs"));
            header.setBorder(BorderFactory.createEmptyBorder(UiScale.small(), UiScale.med(), 2, UiScale.med()));
            menu.add(header);
            for (EditorPrefs.RecentPack rp : recents) {
                // The match is exact string equality between packRoot.toString() and the stored
                // path, so two spellings of the same directory are not treated as the current
                // pack.
                if (packRoot != null && packRoot.toString().equals(rp.path())) continue;   // hide current pack
                JMenuItem item = new JMenuItem(rp.name(), recentPackIcon(rp.kind()));
                item.setToolTipText(rp.path());
                item.addActionListener(e -> host.openRecentPack(Path.of(rp.path())));
                menu.add(item);
            }
        }
        return menu;
    }

    private static Icon recentPackIcon(String kind) {
        // kind must be non-null, because a String switch throws NullPointerException on null.
        // Unrecognized kinds fall back to the plain folder icon.
        return switch (kind) {
            case "DATA_PACK" -> UiICons.folderData();
            case "RESOURCE_PACK" -> UiICons.folderAssets();
            case "MIXED" -> UiICons.layers();
            default -> UiICons.folder();
        };
    }

    // ---- live load control (status + reload + load) ----

    /**
     * Builds the [status | Reload | ▾ | Load] row. It starts hidden and is shown once a
     * pack's load state is known.
     */
    private JComponent buildLoadControl() {
        JPanel row = new JPanel();
        row.setOpaque(false);
        row.setLayout(new BoxLayout(row, BoxLayout.X_AXIS));

        loadStatusLabel.setBorder(new com.formdev.flatlaf.ui.FlatLineBorder(
                new Insets(4, 11, 4, 10), UiTheme.dividerColor(), 1f, 999));
        loadStatusLabel.setIconTextGap(UiScale.small());
        loadStatusLabel.setFont(UiScale.labelFont(Font.BOLD, -1f));
        row.add(loadStatusLabel);
        row.add(Box.createHorizontalStrut(UiScale.small()));

        // Reload-all is sent regardless of the live state or running game. Enablement is governed
        // only by applyLoadState and the busy window.
        reloadButton.addActionListener(e -> host.reloadPackAll());   // reload all sides
        row.add(reloadButton);
        reloadSideCaret = UiStyle.buttonAsToolbar(new JButton(UiICons.sized("chevron-down", 13)));
        reloadSideCaret.setToolTipText(UiLang.get("toolbar.reload_side_menu_tooltip"));
        reloadSideCaret.addActionListener(e ->
                buildReloadSideMenu().show(reloadSideCaret, 0, reloadSideCaret.getHeight()));
        UiScale.pinCompact(reloadSideCaret);
        row.add(reloadSideCaret);
        row.add(Box.createHorizontalStrut(UiScale.small()));

        // UNKNOWN and DISABLED both take the Load path; only LOADED unloads.
        loadActionButton.addActionListener(e -> {
            if (loadStatus == PackStatus.LOADED) host.unloadPack();
            else host.loadPack();
        });
        row.add(loadActionButton);

        row.setVisible(false);   // shown only when a project is open (setPackLoadState)
        return row;
    }

    /**
     * Menu for reloading one side of the pack (client resources or server data). Each
     * entry is enabled only when the pack is live and that side can be reloaded.
     */
    private JPopupMenu buildReloadSideMenu() {
        boolean live = loadStatus == PackStatus.LOADED;
        JPopupMenu menu = new JPopupMenu();
        JMenuItem resources = new JMenuItem(UiLang.get("toolbar.reload_resources"), UiICons.folderAssets());
        resources.setEnabled(live && GameHost.canReload(SchemaEditor.Side.CLIENT_RESOURCES));
        resources.addActionListener(e -> host.reloadPackSide(SchemaEditor.Side.CLIENT_RESOURCES));
        menu.add(resources);
        JMenuItem data = new JMenuItem(UiLang.get("toolbar.reload_data"), UiICons.folderData());
        data.setEnabled(live && GameHost.canReload(SchemaEditor.Side.SERVER_DATA));
        data.addActionListener(e -> host.reloadPackSide(SchemaEditor.Side.SERVER_DATA));
        menu.add(data);
        return menu;
    }

    /**
     * The sides a load targets for the given pack kind; a mixed pack targets both. Used to
     * decide whether Load is enabled and which tooltip it shows.
     */
    private static List<SchemaEditor.Side> targetSides(PackWorkspace.Kind kind) {
        // The default covers RESOURCE_PACK, UNKNOWN and any other kind, all of which target the
        // client resources only.
        return switch (kind) {
            case DATA_PACK -> List.of(SchemaEditor.Side.SERVER_DATA);
            case MIXED -> List.of(SchemaEditor.Side.CLIENT_RESOURCES, SchemaEditor.Side.SERVER_DATA);
            default -> List.of(SchemaEditor.Side.CLIENT_RESOURCES);
        };
    }

    // ---- theme toggle ----

    private JButton buildThemeToggle() {
        JButton toggle = UiStyle.buttonAsToolbar(new JButton());
        // The switches have no default, so adding a ThemeVariant constant fails compilation here
        // until it gets an icon and tooltip.
        Runnable sync = () -> {
            ThemeVariant t = EditorSession.currentTheme();
            toggle.setIcon(switch (t) {
                case LIGHT -> UiICons.sun();
                case DARK -> UiICons.moon();
                case HIGH_CONTRAST -> UiICons.contrast();
            });
            toggle.setToolTipText(UiLang.get(switch (t) {
                case LIGHT -> "toolbar.theme_light";
                case DARK -> "toolbar.theme_dark";
                case HIGH_CONTRAST -> "toolbar.theme_high_contrast";
            }));
        };
        sync.run();
        toggle.addActionListener(e -> {
            EditorSession.toggleTheme();
            // Re-synced after toggling so the icon shows the theme now in effect.
            sync.run();
        });
        return toggle;
    }

    private JButton buildAboutButton() {
        JButton b = UiStyle.buttonAsToolbar(new JButton(UiICons.help()));
        b.setToolTipText(UiLang.get("toolbar.about_tooltip"));
        // getWindowAncestor returns null if the bar is not yet inside a window.
        b.addActionListener(e -> AboutDialog.show(SwingUtilities.getWindowAncestor(bar)));
        return b;
    }

    // ---- shared bits ----

    /** Creates a button with the shared action style. */
    private static JButton actionButton() {
        JButton b = new JButton();
        applyActionStyle(b);
        return b;
    }

    private static void applyActionStyle(JButton b) {
        b.setFocusable(false);
        b.setIconTextGap(UiScale.small());
        b.setFont(UiScale.labelFont(Font.BOLD, -1f));
        b.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }

    /**
     * An action button that can paint a warning-colored dot, vertically centered near its
     * right edge, inside extra right margin.
     */
    private static final class DotButton extends JButton {

        private boolean showDot;

        DotButton() {
            applyActionStyle(this);
        }

        // widen the right margin to make room for the dot
        @Override
        public void updateUI() {
            super.updateUI();
            Insets m = getMargin();
            // InsetsUIResource marks the widened margin as look-and-feel owned, so the next
            // updateUI replaces it with the fresh default before adding 12 px, instead of growing
            // it by 12 px each time. The null check covers a look and feel that supplies no
            // margin.
            if (m != null) setMargin(new InsetsUIResource(m.top, m.left, m.bottom, m.right + UiScale.px(12)));
        }

        void setShowDot(boolean show) {
            // Repaints only on an actual change.
            if (this.showDot != show) {
                this.showDot = show;
                repaint();
            }
        }

        @Override
        protected void paintComponent(Graphics g) {
            super.paintComponent(g);
            if (!showDot) return;
            Graphics2D g2 = (Graphics2D) g.create();
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            int d = UiScale.px(8);
            int pad = UiScale.px(6);
            // At scale 1 on a 30-px-high button, d=8 and pad=6 put the dot at x=w-14, y=11. The
            // ring spans from w-15 to w-5, inside the extra 12 px of margin.
            int x = getWidth() - d - pad;
            int y = (getHeight() - d) / 2;
            g2.setColor(getBackground());   // ring knocks out the glyph
            g2.fillOval(x - UiScale.px(1), y - UiScale.px(1), d + UiScale.px(2), d + UiScale.px(2));
            g2.setColor(UiTheme.warningColor());
            g2.fillOval(x, y, d, d);
            g2.dispose();
        }
    }

    static JComponent separator() {
        // vertical rule with a capped maximum size so the toolbar doesn't stretch it
        return new JSeparator(SwingConstants.VERTICAL) {
            @Override
            public Dimension getMaximumSize() {
                // Width 1 and height 24 at scale 1. The preferred size still sets the normal
                // thickness.
                return new Dimension(UiScale.px(1), UiScale.px(24));
            }
        };
    }

}
