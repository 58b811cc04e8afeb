package net.mehvahdjukaar.nautilus.swing.shell;

import com.formdev.flatlaf.FlatClientProperties;

import java.awt.CardLayout;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;

import net.mehvahdjukaar.nautilus.swing.toolkit.Listeners;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiLang;

import org.jetbrains.annotations.Nullable;

/**
 * The editor tab strip: a closable {@link JTabbedPane} carded against the empty state (the
 * {@link WelcomeScreen}). Tabs are de-duplicated by a key; closing one asks to save unsaved
 * changes and disposes it. A tab whose dirty mark clears has been saved, which is reported to
 * the saved callback with the tab's file.
 */
final class WorkbenchTabs {
    private static final String CARD_EMPTY = "empty";
    private static final String CARD_TABS = "tabs";

    private final JFrame frame;
    private final CardLayout cards = new CardLayout();
    private final JPanel root = new JPanel(cards);
    private final JTabbedPane pane = new JTabbedPane();
    /**
     * Maps each de-duplication key to its tab. Strip order comes from the pane, not from this map.
     */
    private final Map<String, WorkbenchTab> tabs = new LinkedHashMap<>();
    private final Consumer<Path> onSaved;

    WorkbenchTabs(JFrame frame, JComponent emptyState, Consumer<Path> onSaved, Runnable onSelectionChanged) {
        this.frame = frame;
        this.onSaved = onSaved;
        pane.putClientProperty(FlatClientProperties.TABBED_PANE_TAB_TYPE, FlatClientProperties.TABBED_PANE_TAB_TYPE_CARD);
        pane.putClientProperty(FlatClientProperties.TABBED_PANE_TAB_CLOSABLE, true);
        pane.putClientProperty(FlatClientProperties.TABBED_PANE_TAB_CLOSE_CALLBACK,
                (BiConsumer<JTabbedPane, Integer>) (p, i) -> close(tabAt(i)));
        pane.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
        pane.addChangeListener(e -> onSelectionChanged.run());
        root.add(emptyState, CARD_EMPTY);
        root.add(pane, CARD_TABS);
        // WHEN_IN_FOCUSED_WINDOW makes the shortcut work from any component in the window. The
        // menu shortcut mask is Cmd on macOS and Ctrl elsewhere.
        Listeners.bindKey(root, JComponent.WHEN_IN_FOCUSED_WINDOW,
                KeyStroke.getKeyStroke(KeyEvent.VK_W, Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx()),
                "closeTab", () -> {
                    WorkbenchTab t = selected();
                    if (t != null) close(t);
                });
    }

    JComponent component() {
        return root;
    }

    /** Selects the tab registered under {@code key}; false when there is none. */
    boolean focus(String key) {
        WorkbenchTab tab = tabs.get(key);
        if (tab == null) return false;
        pane.setSelectedComponent(tab.component());
        return true;
    }

    /** Registers and shows a tab labelled {@code title}; its file path is the tooltip. */
    void add(String key, WorkbenchTab tab, String title) {
        tabs.put(key, tab);
        Path file = tab.file();
        pane.addTab(title, null, tab.component(), file != null ? file.toString() : tab.title());
        // A one-element array lets the lambda carry the previous dirty state from one call to the
        // next.
        boolean[] dirty = {tab.isDirty()};
        tab.setStateListener(() -> {
            int i = pane.indexOfComponent(tab.component());
            // The index is -1 when the tab has already left the pane, and the title update is then
            // skipped.
            if (i >= 0) pane.setTitleAt(i, (tab.isDirty() ? "\u25CF " : "") + title);
            // Only a dirty-to-clean change counts as a save, and only for tabs backed by a file.
            if (dirty[0] && !tab.isDirty() && tab.file() != null) onSaved.accept(tab.file());
            dirty[0] = tab.isDirty();
        });
        // The listener fires only on later changes, so a tab that opens already dirty gets its
        // mark here.
        if (tab.isDirty()) pane.setTitleAt(pane.getTabCount() - 1, "\u25CF " + title);
        cards.show(root, CARD_TABS);
        pane.setSelectedComponent(tab.component());
    }

    @Nullable
    WorkbenchTab selected() {
        int i = pane.getSelectedIndex();
        return i < 0 ? null : tabAt(i);
    }

    /** The open tabs, in strip order. */
    List<WorkbenchTab> all() {
        List<WorkbenchTab> out = new ArrayList<>();
        for (int i = 0; i < pane.getTabCount(); i++) out.add(tabAt(i));
        return out;
    }

    /** Closes one tab, asking first when it has unsaved changes; false when the user keeps it. */
    boolean close(WorkbenchTab tab) {
        if (tab.isDirty()) {
            int answer = JOptionPane.showConfirmDialog(frame, UiLang.get("tabs.save_changes", tab.title()),
                    tab.title(), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
            // Cancel and closing the prompt both keep the tab. No discards the changes.
            if (answer == JOptionPane.CANCEL_OPTION || answer == JOptionPane.CLOSED_OPTION) return false;
            // A failed save keeps the tab, so unsaved changes are never dropped.
            if (answer == JOptionPane.YES_OPTION && !tab.save()) return false;
        }
        // Removed by value because the key is not known here.
        tabs.values().remove(tab);
        pane.remove(tab.component());
        tab.dispose();
        // Closing the last tab brings back the empty-state card.
        if (pane.getTabCount() == 0) cards.show(root, CARD_EMPTY);
        return true;
    }

    /** Closes every tab with the save prompt; false (with the rest left open) when one is kept. */
    boolean closeAll() {
        // Iterates a snapshot from all(), since close removes tabs from the pane while the loop
        // runs.
        for (WorkbenchTab tab : all()) {
            if (!close(tab)) return false;
        }
        return true;
    }

    /** Drops every tab without asking (the window is going away). */
    void disposeAll() {
        // No save prompts are shown, and the key map is cleared along with the pane.
        for (WorkbenchTab tab : all()) tab.dispose();
        tabs.clear();
        pane.removeAll();
        cards.show(root, CARD_EMPTY);
    }

    private WorkbenchTab tabAt(int index) {
        // A linear identity search over the registered tabs. It throws if the pane holds a
        // component that was never registered through add.
        JComponent c = (JComponent) pane.getComponentAt(index);
        for (WorkbenchTab tab : tabs.values()) {
            if (tab.component() == c) return tab;
        }
        throw new IllegalStateException("untracked tab " + index);
    }
}
