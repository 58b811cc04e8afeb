package net.mehvahdjukaar.nautilus.swing.preview;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;

import net.mehvahdjukaar.nautilus.swing.toolkit.UiScale;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiTheme;

/**
 * The display canvas every preview renders onto: a toolbar on top and a
 * scrolling, always-dark canvas below that shows either the content or a message.
 */
public final class PreviewSurface extends JPanel {
    /** Fixed dark canvas colour, independent of the theme. */
    private static final Color CANVAS = new Color(0x1B1E23);
    /**
     * Light text colour that stays readable on CANVAS whatever the theme.
     */
    private static final Color CANVAS_TEXT = new Color(0xAEB7C2);

    private final JScrollPane scroll;
    private final JComponent contentHost;
    private final JTextArea message = new JTextArea();

    public PreviewSurface(JComponent toolbar, JComponent content) {
        // The vertical gap separates the toolbar from the canvas.
        super(new BorderLayout(0, UiScale.small()));
        setOpaque(false);

        toolbar.setOpaque(false);
        add(toolbar, BorderLayout.NORTH);

        contentHost = wrapContent(content);

        configureMessage();
        scroll = new JScrollPane(contentHost);
        // The host is not opaque, so the canvas colour comes from the viewport behind it.
        scroll.getViewport().setBackground(CANVAS);
        scroll.getVerticalScrollBar().setUnitIncrement(UiScale.px(16));
        add(scroll, BorderLayout.CENTER);

        refreshChrome();
    }

    /**
     * Wraps the content in a padded host that tracks the viewport's width but
     * keeps its own height, so the canvas scrolls vertically.
     */
    private static JComponent wrapContent(JComponent content) {
        JPanel host = new ScrollableHost();
        host.add(content, BorderLayout.CENTER);
        host.setOpaque(false);
        int pad = UiScale.med();
        host.setBorder(BorderFactory.createEmptyBorder(pad, pad, pad, pad));
        return host;
    }

    /** The message view: a read-only, wrapping text block. */
    private void configureMessage() {
        message.setEditable(false);
        message.setFocusable(false);
        message.setLineWrap(true);
        message.setWrapStyleWord(true);
        message.setOpaque(false);
        message.setForeground(CANVAS_TEXT);
        message.setFont(UiScale.labelFont(Font.PLAIN, 0.0F));
        int pad = UiScale.large();
        message.setMargin(new Insets(pad, pad, pad, pad));
    }

    /** Shows a message on the canvas in place of the content. */
    public void showMessage(String text, boolean error) {
        message.setForeground(error ? UiTheme.errorColor() : CANVAS_TEXT);
        message.setText(text);
        // Puts the caret at the start so the message view shows the top of a long text.
        message.setCaretPosition(0);
        // Swapped only when it differs, to avoid needless relayout.
        if (scroll.getViewport().getView() != message) scroll.setViewportView(message);
    }

    /** Restores the live content. */
    public void showContent() {
        if (scroll.getViewport().getView() != contentHost) scroll.setViewportView(contentHost);
    }

    @Override
    public void updateUI() {
        super.updateUI();
        // JPanel's constructor calls updateUI before scroll is assigned, so it is null on that
        // first call.
        if (scroll != null) refreshChrome();
    }

    private void refreshChrome() {
        // Run again from updateUI so a theme switch reaches the scroll border, with the canvas
        // colour set again as well.
        scroll.setBorder(UiTheme.hairlineBorder());
        scroll.getViewport().setBackground(CANVAS);
    }

    /** The canvas colour, for components painted onto it. */
    public static Color canvasColor() {
        return CANVAS;
    }

    /** Body text that must read on the dark canvas. */
    public static Color canvasTextColor() {
        return CANVAS_TEXT;
    }

    /**
     * A content host that takes its preferred height and the viewport's width.
     * See {@link #wrapContent}.
     */
    private static final class ScrollableHost extends JPanel implements Scrollable {
        ScrollableHost() {
            super(new BorderLayout());
        }

        @Override
        public Dimension getPreferredScrollableViewportSize() {
            return getPreferredSize();
        }

        @Override
        public int getScrollableUnitIncrement(Rectangle vr, int o, int d) {
            // Same 16 px step as the scroll bar's unit increment.
            return UiScale.px(16);
        }

        @Override
        public int getScrollableBlockIncrement(Rectangle vr, int o, int d) {
            // A block scroll moves one full visible page along the scrolled axis.
            return o == SwingConstants.VERTICAL ? vr.height : vr.width;
        }

        @Override
        public boolean getScrollableTracksViewportWidth() {
            // Following the viewport width makes content fit the width, so only vertical scrolling
            // is left.
            return true;
        }

        @Override
        public boolean getScrollableTracksViewportHeight() {
            // Never: the content keeps its own height and scrolls.
            return false;
        }
    }
}
