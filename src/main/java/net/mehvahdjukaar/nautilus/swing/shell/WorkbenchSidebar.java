package net.mehvahdjukaar.nautilus.swing.shell;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SwingConstants;

import net.mehvahdjukaar.nautilus.swing.toolkit.UiICons;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiLang;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiScale;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiStyle;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiTheme;
import net.mehvahdjukaar.nautilus.workbench.PackWorkspace;

import org.jetbrains.annotations.Nullable;

/**
 * The collapsible activity rail + panel dock: an icon rail switches a card panel shown
 * between the rail and the center. A second click on the active tool collapses the dock
 * back to a bare rail.
 *
 * <p>Callers can ask {@link #revealFiles()} to put the file tree back; the panels themselves
 * arrive already built.
 */
final class WorkbenchSidebar {
    /**
     * These strings serve as card names in body, keys in tools and cases in the selectTool switch,
     * so all three must stay in step.
     */
    private static final String FILES = "files";
    private static final String CODECS = "codecs";
    private static final String REGISTRIES = "registries";
    private static final String CONTENT = "content";

    private final CodecLibraryPanel codecPanel;
    private final RegistryBrowserPanel registryPanel;
    private final ContentBrowserPanel contentPanel;

    /**
     * Insertion order is the rail's top-to-bottom button order.
     */
    private final Map<String, ActivityButton> tools = new LinkedHashMap<>();
    private final CardLayout cards = new CardLayout();
    private final JPanel body = new JPanel(cards);
    private final JPanel rail;
    private final JSplitPane split;
    private final JPanel panelHost;
    /**
     * -1 means no width has been remembered yet. selectTool ignores any value of 60 px or less and
     * uses the 280 px default.
     */
    private int lastDivider = -1;
    /**
     * Kept while the dock is collapsed, so that clicking the same tool again reopens it instead of
     * collapsing it again.
     */
    private String activeCard = FILES;

    WorkbenchSidebar(JComponent center, JComponent filesPanel, CodecLibraryPanel codecPanel,
                     RegistryBrowserPanel registryPanel, ContentBrowserPanel contentPanel) {
        this.codecPanel = codecPanel;
        this.registryPanel = registryPanel;
        this.contentPanel = contentPanel;

        // The dock: a card deck with one panel per tool.
        body.add(filesPanel, FILES);
        body.add(codecPanel, CODECS);
        body.add(registryPanel, REGISTRIES);
        body.add(contentPanel, CONTENT);
        panelHost = UiStyle.restyled(
                new JPanel(new BorderLayout()), p -> p.setBorder(UiStyle.edgeLine(SwingConstants.RIGHT)));
        panelHost.add(body, BorderLayout.CENTER);

        // The activity rail: one toggle per tool.
        tools.put(FILES, new ActivityButton(UiICons.folder(), UiLang.get("workbench.files")));
        tools.put(CODECS, new ActivityButton(UiICons.shapes(), UiLang.get("workbench.concepts")));
        tools.put(REGISTRIES, new ActivityButton(UiICons.database(), UiLang.get("workbench.registries")));
        tools.put(CONTENT, new ActivityButton(UiICons.blocks(), UiLang.get("workbench.content")));
        rail = UiStyle.restyled(new JPanel(), p -> {
            p.setOpaque(true);
            p.setBackground(UiTheme.railBg());
            p.setBorder(UiStyle.edgeLine(SwingConstants.RIGHT));
        });
        rail.setLayout(new BoxLayout(rail, BoxLayout.Y_AXIS));
        rail.add(Box.createVerticalStrut(UiScale.small()));
        for (ActivityButton button : tools.values()) {
            button.setAlignmentX(Component.CENTER_ALIGNMENT);
            rail.add(button);
        }
        rail.add(Box.createVerticalGlue());

        JPanel leftWrap = new JPanel(new BorderLayout()) {
            @Override public Dimension getMinimumSize() {
                Dimension d = super.getMinimumSize();
                // Lets the divider drag 40 px narrower than the children ask for, but never below
                // 120 px. A 300 px minimum becomes 260, and a 140 px minimum becomes 120.
                d.width = Math.max(UiScale.px(120), d.width - UiScale.px(40));
                return d;
            }
        };
        leftWrap.add(rail, BorderLayout.WEST);
        leftWrap.add(panelHost, BorderLayout.CENTER);

        split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, leftWrap, center);
        // With weight 0, a window resize gives all extra width to the center, and the dock keeps
        // its width.
        split.setResizeWeight(0.0);
        split.setContinuousLayout(true);
        // The default dock width, which is also used when the dock reopens with no usable
        // remembered width.
        split.setDividerLocation(UiScale.px(280));
        split.setBorder(null);

        // The button listeners are wired only after every tool is in the map, since selectTool
        // walks all of them.
        tools.forEach((tool, button) -> button.addActionListener(e -> selectTool(tool)));
        // The start state is set directly instead of through selectTool, so it must match the
        // initial activeCard of FILES.
        cards.show(body, FILES);
        tools.get(FILES).setActive(true);
    }

    /** The rail + dock + center as one component. */
    JComponent component() { return split; }

    /** Show {@code card}'s panel, or collapse the dock when that card is already showing. */
    private void selectTool(String card) {
        if (panelHost.isVisible() && card.equals(activeCard)) {
            // Toggle off: remember the width, collapse the dock to the bare rail.
            lastDivider = split.getDividerLocation();
            panelHost.setVisible(false);
            // The divider sits at the rail's preferred width, so only the rail stays visible.
            split.setDividerLocation(rail.getPreferredSize().width);
            split.revalidate();
            // While collapsed no button is highlighted, but activeCard is kept for the reopen
            // check.
            tools.values().forEach(b -> b.setActive(false));
            return;
        }
        activeCard = card;
        cards.show(body, card);
        tools.forEach((tool, button) -> button.setActive(tool.equals(card)));
        // Let the chosen panel load its contents if it hasn't yet.
        switch (card) {
            case CODECS -> codecPanel.ensureLoaded();
            case REGISTRIES -> registryPanel.ensureLoaded();
            case CONTENT -> contentPanel.ensureLoaded();
            default -> { }
        }
        if (!panelHost.isVisible()) {
            panelHost.setVisible(true);
            // A remembered width at or below 60 px, such as one close to the collapsed rail, is
            // not restored.
            split.setDividerLocation(lastDivider > UiScale.px(60) ? lastDivider : UiScale.px(280));
            split.revalidate();
        }
    }

    /** Put the file tree back in the dock (e.g. to reveal a file an action just selected). */
    void revealFiles() {
        // Calling selectTool on the visible active card would collapse it. This guard keeps the
        // file tree open instead.
        if (!panelHost.isVisible() || !FILES.equals(activeCard)) selectTool(FILES);
    }

    /** Forward the active workspace's pack kind to the browsers that key off it (null = no workspace). */
    void setPackKind(PackWorkspace.@Nullable Kind kind) {
        codecPanel.setPackKind(kind);
        registryPanel.setPackKind(kind);
        contentPanel.setPackKind(kind);
    }

    private static final class ActivityButton extends JButton {
        private boolean active;

        ActivityButton(Icon icon, String tip) {
            super(icon);
            UiStyle.buttonAsToolbar(this);
            setToolTipText(tip);
            setBorder(BorderFactory.createEmptyBorder(UiScale.med(), UiScale.med(), UiScale.med(), UiScale.med()));
            UiScale.pinRowHeight(this);
        }

        void setActive(boolean active) {
            this.active = active;
            // A null foreground falls back to the look-and-feel default.
            setForeground(active ? UiTheme.accentColor() : null); // inherit normally when inactive
            repaint();
        }

        @Override protected void paintComponent(Graphics g) {
            super.paintComponent(g);
            if (!active) return;
            // Accent bar along the left edge of the active tool.
            g.setColor(UiTheme.accentColor());
            // A 3 px bar inset 6 px at top and bottom. A 40 px button at scale 1 gets a bar from
            // y=6 that is 28 px tall.
            g.fillRect(0, UiScale.px(6), UiScale.px(3), getHeight() - UiScale.px(12));
        }
    }
}
