package net.mehvahdjukaar.nautilus.swing.preview;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import net.mehvahdjukaar.nautilus.swing.toolkit.ScrollableColumnPanel;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiScale;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiTheme;

/**
 * Shared shell for tab previews: a toolbar on top and, below it, a scrollable canvas.
 * <p>
 * The canvas switches between the preview content ({@link #showContent()}) and a full-canvas
 * message ({@link #showMessage}).
 */
public final class PreviewSurface extends JPanel {
    // Fixed dark canvas backdrop and text color, independent of the theme.
    private static final Color CANVAS = new Color(0x1b1e23);
    private static final Color CANVAS_TEXT = new Color(0xaeb7c2);
    private final JScrollPane scroll;
    // The padded content host mounted in the viewport.
    private final JComponent contentHost;
    private final JTextArea message = new JTextArea();

    public PreviewSurface(JComponent toolbar, JComponent content) {
        this(toolbar, content, false);
    }

    /**
     * @param fillCanvas when true the content grows to fill the canvas height.
     */
    public PreviewSurface(JComponent toolbar, JComponent content, boolean fillCanvas) {
        // The vertical gap separates the toolbar from the canvas.
        super(new BorderLayout(0, UiScale.small()));
        // Non-opaque, so the parent's background shows around the canvas.
        setOpaque(false);
        toolbar.setOpaque(false);

        add(toolbar, BorderLayout.NORTH);

        contentHost = wrapContent(content, fillCanvas);
        configureMessage();

        scroll = new JScrollPane(contentHost);
        // The content host and the message are non-opaque, so the viewport background is what
        // paints the canvas.
        scroll.getViewport().setBackground(CANVAS);
        // Scrolls 16 scaled pixels per unit instead of the scroll bar's default of one.
        scroll.getVerticalScrollBar().setUnitIncrement(UiScale.px(16));
        add(scroll, BorderLayout.CENTER);
        refreshChrome();
    }

    /** Pads content on the canvas and, when {@code fill}, stretches it to the viewport's height. */
    private static JComponent wrapContent(JComponent content, boolean fill) {
        JPanel host = new ScrollableColumnPanel(fill);
        host.setLayout(new BorderLayout());
        host.add(content, BorderLayout.CENTER);
        host.setOpaque(false);
        host.setBorder(BorderFactory.createEmptyBorder(
                UiScale.med(), UiScale.med(), UiScale.med(), UiScale.med()));
        return host;
    }

    private void configureMessage() {
        message.setEditable(false);
        message.setFocusable(false);
        message.setLineWrap(true);
        message.setWrapStyleWord(true);
        // Transparent, so the canvas colour behind it shows through.
        message.setOpaque(false);
        message.setForeground(CANVAS_TEXT);
        message.setFont(UiScale.labelFont(Font.PLAIN, 0));
        int pad = UiScale.large();
        message.setMargin(new Insets(pad, pad, pad, pad));
    }

    /** Replaces the canvas with a wrapped message. {@code error} switches to the error color. */
    public void showMessage(String text, boolean error) {
        message.setForeground(error ? UiTheme.errorColor() : CANVAS_TEXT);
        message.setText(text);
        // Moving the caret to the start keeps the viewport at the top of a long message.
        message.setCaretPosition(0);
        // The view is swapped only when it differs, avoiding a needless viewport reset.
        if (scroll.getViewport().getView() != message) scroll.setViewportView(message);
    }

    /** Puts the preview content back on the canvas. */
    public void showContent() {
        if (scroll.getViewport().getView() != contentHost) scroll.setViewportView(contentHost);
    }

    @Override
    public void updateUI() {
        super.updateUI();
        // The JPanel constructor calls updateUI before the fields are assigned, so scroll can
        // still be null here.
        if (scroll != null) refreshChrome();
    }

    /** The canvas chrome follows the theme. */
    private void refreshChrome() {
        scroll.setBorder(UiTheme.hairlineBorder());
        // Reapplied after a look-and-feel update, which can restyle the viewport.
        scroll.getViewport().setBackground(CANVAS);
    }

    public static Color canvasColor() {
        return CANVAS;
    }

    public static Color canvasTextColor() {
        return CANVAS_TEXT;
    }

    /** Backdrop of the 3D scene viewports: the canvas colour. */
    public static Color sceneColor() {
        return CANVAS;
    }

    /** Text over the 3D scene viewports: the canvas text colour. */
    public static Color sceneTextColor() {
        return CANVAS_TEXT;
    }
}
