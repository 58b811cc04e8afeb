/*
 * Implements the editor's host seam with plain Swing: modal JOptionPane dialogs for errors, save
 * prompts and OK/Cancel forms, a JColorChooser for colors, non-modal JDialogs for popups, and key
 * bindings that route standard Ctrl shortcuts to the editor's actions. Dialogs are parented to the
 * component the editor passes in. Popups borrow the border color from the backend so they match
 * the theme.
 */
package net.mehvahdjukaar.nautilus.swing.imageeditor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.InputMap;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import net.mehvahdjukaar.candle.imageviewer.platform.EditorHost;
import net.mehvahdjukaar.candle.imageviewer.platform.EditorPopup;
import net.mehvahdjukaar.candle.imageviewer.platform.EditorShortcuts;
import net.mehvahdjukaar.candle.imageviewer.platform.ShortcutAction;

/**
 * Nautilus-side host for the shared image editor: swing dialogs, floating popups, and
 * shortcut bindings for the editor's input maps.
 */
final class ImageEditorHost implements EditorHost {

    static final ImageEditorHost INSTANCE = new ImageEditorHost();

    @Override
    public void error(Component parent, String message, String title) {
        JOptionPane.showMessageDialog(parent, message, title, JOptionPane.ERROR_MESSAGE);
    }

    @Override
    public boolean confirmSave(Component parent, String message, String title) {
        Object[] options = {"Save", "Don't Save"};
        int choice = JOptionPane.showOptionDialog(parent, message, title, JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
        // Only the Save button counts as yes; Don't Save and closing the dialog without choosing
        // both return false.
        return choice == JOptionPane.YES_OPTION;
    }

    @Override
    public Color chooseColor(Component parent, String title, Color initial, boolean enableOpacity) {
        // Plain color chooser only; the opacity flag is ignored.
        return JColorChooser.showDialog(parent, title, initial);
    }

    @Override
    public boolean showOkCancelDialog(Component parent, String title, JComponent content,
                                      JComponent focus) {
        int result = JOptionPane.showConfirmDialog(parent, content, title,
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
        // Cancel and closing the dialog both return false.
        return result == JOptionPane.OK_OPTION;
    }

    @Override
    public EditorPopup showPopup(JComponent content, JComponent focus, String title,
                                 JComponent anchor, int x, int y,
                                 boolean below,
                                 boolean cancelOnClickOutside, Runnable onClosed) {
        Window owner = SwingUtilities.getWindowAncestor(anchor);
        // Owned by the anchor's window so the popup stays above it, and non-modal so the editor
        // keeps running while it is open.
        JDialog dialog = new JDialog(owner);
        dialog.setModal(false);
        if (title != null) {
            dialog.setTitle(title);
        } else {
            // A popup without a title gets no window frame at all.
            dialog.setUndecorated(true);
        }
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        JPanel wrap = new JPanel(new BorderLayout());
        wrap.setBorder(BorderFactory.createLineBorder(ImageEditorBackend.INSTANCE.border()));
        wrap.add(content, BorderLayout.CENTER);
        dialog.setContentPane(wrap);
        // Sized to the content's preferred size before it is placed and shown.
        dialog.pack();

        // onClosed must fire only once, however the dialog gets closed
        boolean[] closed = {false};
        dialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent e) {
                if (!closed[0]) {
                    closed[0] = true;
                    onClosed.run();
                }
            }
        });
        // Losing window focus, such as from a click on another window, disposes the popup, which
        // then fires windowClosed and so onClosed.
        if (cancelOnClickOutside) {
            dialog.addWindowFocusListener(new WindowAdapter() {
                @Override
                public void windowLostFocus(WindowEvent e) {
                    dialog.dispose();
                }
            });
        }

        // Needs the anchor to be on screen. Below mode sits flush under the anchor and ignores x
        // and y. Otherwise x and y are offsets from the anchor's top-left corner, so an anchor at
        // (100, 200) with x=5, y=10 puts the popup at (105, 210).
        Point screen = anchor.getLocationOnScreen();
        if (below) {
            dialog.setLocation(screen.x, screen.y + anchor.getHeight());
        } else {
            dialog.setLocation(screen.x + x, screen.y + y);
        }
        dialog.setVisible(true);
        if (focus != null) {
            focus.requestFocusInWindow();
        }
        // The returned popup handle closes by disposing the dialog, which takes the same
        // windowClosed route as any other close.
        return dialog::dispose;
    }

    @Override
    public void bindShortcuts(JComponent component, EditorShortcuts shortcuts) {
        int ctrl = InputEvent.CTRL_DOWN_MASK;
        int ctrlShift = ctrl | InputEvent.SHIFT_DOWN_MASK;
        bind(component, "editor.undo", shortcuts.undo, KeyStroke.getKeyStroke(KeyEvent.VK_Z, ctrl));
        // Redo answers to both Ctrl+Shift+Z and Ctrl+Y, mapped to one action name.
        bind(component, "editor.redo", shortcuts.redo,
                KeyStroke.getKeyStroke(KeyEvent.VK_Z, ctrlShift),
                KeyStroke.getKeyStroke(KeyEvent.VK_Y, ctrl));
        bind(component, "editor.copy", shortcuts.copy, KeyStroke.getKeyStroke(KeyEvent.VK_C, ctrl));
        bind(component, "editor.cut", shortcuts.cut, KeyStroke.getKeyStroke(KeyEvent.VK_X, ctrl));
        bind(component, "editor.paste", shortcuts.paste, KeyStroke.getKeyStroke(KeyEvent.VK_V, ctrl));
        bind(component, "editor.save", shortcuts.save, KeyStroke.getKeyStroke(KeyEvent.VK_S, ctrl));
    }

    private static void bind(JComponent component, String name, ShortcutAction action, KeyStroke... keys) {
        // Ancestor-of-focused map, so a shortcut fires while any child of the editor component
        // holds focus.
        InputMap inputMap = component.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        for (KeyStroke key : keys) {
            inputMap.put(key, name);
        }
        // The enabled check happens at key press, so a shortcut that is currently disabled is
        // silently ignored rather than run.
        component.getActionMap().put(name, new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (action.isEnabled()) {
                    action.run();
                }
            }
        });
    }
}
