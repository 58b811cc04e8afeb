package net.mehvahdjukaar.nautilus.swing.toolkit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.IntConsumer;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

import org.jetbrains.annotations.Nullable;

/// Factories and styles for buttons, fields, dialogs, bars and popups. Styles given to
/// [#restyled] are kept on the component and applied again after every theme or zoom change.
public final class UiStyle {
    /**
     * Client-property key holding the list of style hooks that restyleTree re-runs.
     */
    private static final String RESTYLE_KEY = "nautilus.restyle";
    /**
     * A no-op default, so popup menus can show before any guard is registered.
     */
    private static Runnable popupGuard = () -> {};

    private UiStyle() {}

    /// Applies [style] to [c] now and again after every theme or zoom change; returns [c].
    @SuppressWarnings("unchecked")
    public static <T extends JComponent> T restyled(T c, Consumer<? super T> style) {
        // The style runs once right away, so the component is styled before its first paint.
        style.accept(c);
        // Hooks pile up. Calling restyled twice on one component keeps both styles, and they
        // re-run in the order they were registered.
        List<Runnable> hooks = (List<Runnable>) c.getClientProperty(RESTYLE_KEY);
        if (hooks == null) {
            hooks = new ArrayList<>();
            c.putClientProperty(RESTYLE_KEY, hooks);
        }
        hooks.add(() -> style.accept(c));
        return c;
    }

    /// Re-runs the [#restyled] styles of every component in every open window.
    static void restyleAll() {
        for (Window w : Window.getWindows()) restyleTree(w);
    }

    private static void restyleTree(Component c) {
        // Components without hooks are skipped, but the walk still goes down into their children.
        if (c instanceof JComponent jc && jc.getClientProperty(RESTYLE_KEY) instanceof List<?> hooks) {
            for (Object hook : hooks) ((Runnable) hook).run();
        }
        if (c instanceof Container container) {
            // Depth first: a container's hooks run before its children's, so a child's style wins
            // over anything the parent style set on it.
            for (Component child : container.getComponents()) restyleTree(child);
        }
    }

    /// Registers the hook run before any popup of [#popupMenu] shows.
    public static void setPopupGuard(Runnable guard) {
        popupGuard = guard;
    }

    /// A popup menu that runs the popup guard before it shows.
    public static JPopupMenu popupMenu() {
        return new JPopupMenu() {
            @Override
            public void show(Component invoker, int x, int y) {
                // The guard is read at show time, so a guard registered later also applies to
                // menus made earlier.
                popupGuard.run();
                super.show(invoker, x, y);
            }
        };
    }

    /// The main action of a panel or dialog: bold text with an optional icon.
    public static JButton primaryButton(String text, @Nullable Icon icon) {
        JButton b = new JButton(text, icon);
        return restyled(b, x -> {
            x.setFont(UiScale.labelFont(Font.BOLD, 0f));
            x.setIconTextGap(UiScale.small());
        });
    }

    /// An accent-filled call-to-action button.
    public static JButton ctaButton(String text, Icon icon) {
        JButton b = new JButton(text, icon);
        return restyled(b, x -> {
            Color accent = UiTheme.accentColor();
            x.setBackground(accent);
            // Text turns black on accents with luminance above 0.6 and white otherwise. This is
            // re-picked on each restyle, since the accent changes with the theme.
            x.setForeground(ColorSwatch.luminance(accent) > 0.6 ? Color.BLACK : Color.WHITE);
            x.setFont(UiScale.labelFont(Font.BOLD, 0f));
            x.setIconTextGap(UiScale.small());
        });
    }

    /// Restyles [b] as a borderless toolbar button; returns it.
    public static <T extends AbstractButton> T buttonAsToolbar(T b) {
        b.putClientProperty("JButton.buttonType", "toolBarButton");
        b.setFocusable(false);
        return b;
    }

    /// An icon-only toolbar button.
    public static JButton toolbarButton(Icon icon, @Nullable String tooltip, @Nullable ActionListener onClick) {
        JButton b = buttonAsToolbar(new JButton(icon));
        b.setToolTipText(tooltip);
        if (onClick != null) b.addActionListener(onClick);
        return b;
    }

    /// A sticky toolbar toggle with text.
    public static JToggleButton toolbarToggle(String text, String tooltip) {
        JToggleButton b = buttonAsToolbar(new JToggleButton(text));
        b.setToolTipText(tooltip);
        return restyled(b, x -> x.setFont(UiScale.labelFont(Font.PLAIN, -1f)));
    }

    /// Paints [b]'s text in the accent colour while it is selected; returns it.
    public static JToggleButton accentWhenSelected(JToggleButton b) {
        // A null foreground lets the button go back to the inherited colour when it is not
        // selected.
        Consumer<JToggleButton> paint = x -> x.setForeground(x.isSelected() ? UiTheme.accentColor() : null);
        // Repaints on every toggle. restyled also re-runs the same paint after a theme change, so
        // a selected button picks up the new accent.
        b.addItemListener(e -> paint.accept(b));
        return restyled(b, paint);
    }

    /// A segmented choice of [labels] (with optional [icons]) starting at [selectedIndex].
    public static SegmentedToggle segmented(String[] labels, @Nullable Icon[] icons, int selectedIndex, IntConsumer onSelect) {
        SegmentedToggle.Segment[] segments = new SegmentedToggle.Segment[labels.length];
        for (int i = 0; i < labels.length; i++) {
            // The icons array may be null or shorter than labels; segments without a matching icon
            // get none.
            segments[i] = new SegmentedToggle.Segment(labels[i], icons != null && i < icons.length ? icons[i] : null);
        }
        SegmentedToggle toggle = new SegmentedToggle(segments);
        toggle.setSelected(selectedIndex);
        toggle.onSelect(onSelect);
        return toggle;
    }

    /// A search field with placeholder text and a clear button.
    public static JTextField searchField(String placeholder) {
        JTextField field = new JTextField();
        field.putClientProperty("JTextField.placeholderText", placeholder);
        field.putClientProperty("JTextField.showClearButton", true);
        return field;
    }

    /// Styles [b] (a picker field) to show [text] at its leading edge with [tooltip].
    public static void pickerButton(JButton b, String text, String tooltip) {
        b.setText(text);
        b.setToolTipText(tooltip);
        b.setHorizontalAlignment(SwingConstants.LEADING);
        b.setIconTextGap(UiScale.small());
    }

    /// Sets the collapse chevron on [chevron]: right when collapsed, down when expanded.
    public static void chevron(JLabel chevron, boolean collapsed) {
        chevron.setIcon(UiICons.sized(collapsed ? "chevron-right" : "chevron-down", UiScale.px(12)));
    }

    /// A 1 px divider line on one edge ([side] is a [SwingConstants] edge).
    public static Border edgeLine(int side) {
        // Only the matching edge gets width 1, so BOTTOM gives line(0, 0, 1, 0). Any other value
        // gives an all-zero, invisible border.
        return UiTheme.line(side == SwingConstants.TOP ? 1 : 0, side == SwingConstants.LEFT ? 1 : 0,
                side == SwingConstants.BOTTOM ? 1 : 0, side == SwingConstants.RIGHT ? 1 : 0);
    }

    /// Styles [bar] with the themed bar background and a divider on [edge]; returns it.
    public static JPanel themedBar(JPanel bar, int edge) {
        return restyled(bar, p -> {
            p.setOpaque(true);
            p.setBackground(UiTheme.railBg());
            p.setBorder(BorderFactory.createCompoundBorder(edgeLine(edge),
                    BorderFactory.createEmptyBorder(UiScale.px(2), 0, UiScale.px(2), 0)));
        });
    }

    /// A right-aligned row of the dialog's primary and cancel buttons.
    public static Box dialogFooter(JButton primary, JButton cancel) {
        Box row = Box.createHorizontalBox();
        row.setBorder(BorderFactory.createEmptyBorder(UiScale.med(), 0, 0, 0));
        row.add(Box.createHorizontalGlue());
        row.add(primary);
        row.add(Box.createHorizontalStrut(UiScale.small()));
        row.add(cancel);
        return row;
    }

    /// Finishes [dialog]: [defaultButton] answers Enter, Escape closes it, and it is packed and
    /// centred on its owner.
    public static void finishDialog(JDialog dialog, JButton defaultButton) {
        dialog.getRootPane().setDefaultButton(defaultButton);
        // Escape disposes the dialog directly, without clicking cancel. WHEN_IN_FOCUSED_WINDOW
        // makes it work whichever child has focus.
        dialog.getRootPane().registerKeyboardAction(e -> dialog.dispose(),
                KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
        // Packs before centring, so the centring uses the final size. A null owner centres the
        // dialog on the screen.
        dialog.pack();
        dialog.setLocationRelativeTo(dialog.getOwner());
    }
}
