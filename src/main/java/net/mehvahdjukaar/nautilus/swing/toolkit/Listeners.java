package net.mehvahdjukaar.nautilus.swing.toolkit;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/// Adapters for Swing listener boilerplate.
public final class Listeners {
    private Listeners() {}

    /// A document listener that runs [r] on every insert, removal and attribute change.
    public static DocumentListener onChange(Runnable r) {
        // Each document event runs r once, so an edit that replaces text (a removal then an
        // insert) runs it twice. r should tolerate repeats.
        return new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                r.run();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                r.run();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                r.run();
            }
        };
    }

    /// Binds [key] in [c]'s input map for [condition] to the action [actionName] running [action].
    public static void bindKey(JComponent c, int condition, KeyStroke key, String actionName, Runnable action) {
        // The action name links the input map to the action map. Binding another runnable under
        // the same name on c replaces this one for every key mapped to that name.
        c.getInputMap(condition).put(key, actionName);
        c.getActionMap().put(actionName, new AbstractAction(actionName) {
            @Override
            public void actionPerformed(ActionEvent e) {
                action.run();
            }
        });
    }
}
