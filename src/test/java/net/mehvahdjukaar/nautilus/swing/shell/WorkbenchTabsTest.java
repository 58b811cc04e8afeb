/*
 * Drives WorkbenchTabs on the Swing event thread through the edt and run helpers, using a minimal
 * tab whose dirty flag the test flips by hand. It checks three things in order: focus finds only
 * keys that were added, a dirty-then-clean change passes the tab's file to the save callback, and
 * closing disposes the tab and clears the selection.
 */
package net.mehvahdjukaar.nautilus.swing.shell;

import static net.mehvahdjukaar.nautilus.swing.shell.ShellTests.edt;
import static net.mehvahdjukaar.nautilus.swing.shell.ShellTests.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

/** The tab strip: one tab per key, a cleared dirty mark reports the save, closing disposes. */
class WorkbenchTabsTest {

    /**
     * Minimal WorkbenchTab with a fixed title and file. Its public fields let the test trigger
     * state changes and see whether dispose ran.
     */
    private static final class FakeTab implements WorkbenchTab {
        final JPanel panel = new JPanel();
        boolean dirty;
        boolean disposed;
        /**
         * Starts as a no-op, so running it before WorkbenchTabs installs its own listener does
         * nothing.
         */
        Runnable listener = () -> { };

        @Override
        public JComponent component() {
            return panel;
        }

        @Override
        public String title() {
            return "a.json";
        }

        @Override
        public Path file() {
            return Path.of("a.json");
        }

        @Override
        public boolean isDirty() {
            return dirty;
        }

        @Override
        public void setStateListener(Runnable listener) {
            this.listener = listener;
        }

        @Override
        public void dispose() {
            disposed = true;
        }
    }

    @Test
    void tabsAreKeyedReportSavesAndDisposeOnClose() throws Exception {
        List<Path> saved = new ArrayList<>();
        // Each reported save appends its path to the list, and the last callback does nothing; the
        // tabs are built on the event thread like the calls below.
        WorkbenchTabs tabs = edt(() -> new WorkbenchTabs(null, new JPanel(), saved::add, () -> { }));
        FakeTab tab = new FakeTab();
        run(() -> tabs.add("a", tab, "a"));
        assertTrue(edt(() -> tabs.focus("a")));
        // focus reports false for a key that was never added.
        assertFalse(edt(() -> tabs.focus("b")));
        assertSame(tab, edt(tabs::selected));

        // The listener here is the one WorkbenchTabs installed through setStateListener. Going
        // dirty and then clean within one event-thread task must record exactly one save, of
        // a.json.
        run(() -> {
            tab.dirty = true;
            tab.listener.run();
            tab.dirty = false;
            tab.listener.run();
        });
        assertEquals(List.of(Path.of("a.json")), saved);

        // close reports true, disposes the tab, and leaves nothing selected once the only tab is
        // gone.
        assertTrue(edt(() -> tabs.close(tab)));
        assertTrue(tab.disposed);
        assertNull(edt(tabs::selected));
    }
}
