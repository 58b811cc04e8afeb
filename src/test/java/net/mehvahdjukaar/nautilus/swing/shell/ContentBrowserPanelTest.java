/*
 * Checks that the content browser lists only the concepts of the pack's side and opens one on
 * click. A workbench with the shared NAMES concept on the server-data side and a Textures concept
 * on the client-resource side is shown as a data pack, so only Names should be listed. All Swing
 * work goes through ShellTests.edt and run, which wait for the event thread to finish the job.
 */
package net.mehvahdjukaar.nautilus.swing.shell;

import static net.mehvahdjukaar.nautilus.swing.shell.ShellTests.edt;
import static net.mehvahdjukaar.nautilus.swing.shell.ShellTests.find;
import static net.mehvahdjukaar.nautilus.swing.shell.ShellTests.run;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.mojang.serialization.Codec;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import net.mehvahdjukaar.codecui.SchemaCodec;
import net.mehvahdjukaar.nautilus.SchemaEditor;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiLang;
import net.mehvahdjukaar.nautilus.workbench.CodecEntry;
import net.mehvahdjukaar.nautilus.workbench.PackWorkspace;
import net.mehvahdjukaar.nautilus.workbench.Workbench;

import org.junit.jupiter.api.Test;

/** The Content card lists the concepts of the pack's side and drills into one. */
class ContentBrowserPanelTest {

    @Test
    void listsTheConceptsOfThePacksSideAndDrillsIntoOne() throws Exception {
        CodecEntry textures = new CodecEntry("Textures", "Test", SchemaCodec.wrap(Codec.STRING),
                SchemaEditor.Side.CLIENT_RESOURCES, "textures");
        // One no-op action fills each of the three action slots, since only the panel's own
        // navigation is checked.
        ContentEntryAction none = (entry, id) -> { };
        ContentBrowserPanel panel = edt(() -> new ContentBrowserPanel(new Workbench(List.of(ShellTests.NAMES, textures)),
                new ShellTests.Sink(), none, none, none));
        // Both calls run in one event-thread job, the pack kind set before ensureLoaded.
        run(() -> {
            panel.setPackKind(PackWorkspace.Kind.DATA_PACK);
            panel.ensureLoaded();
        });
        // Textures is on the CLIENT_RESOURCES side, so a data pack must not list it.
        assertNull(edt(() -> find(panel, JLabel.class, l -> "Textures".equals(l.getText()))));
        JLabel names = edt(() -> find(panel, JLabel.class, l -> "Names".equals(l.getText())));
        assertNotNull(names);

        run(() -> {
            SidebarRow row = (SidebarRow) SwingUtilities.getAncestorOfClass(SidebarRow.class, names);
            // A left click is dispatched straight to the SidebarRow that holds the Names label.
            row.dispatchEvent(new MouseEvent(row, MouseEvent.MOUSE_CLICKED, 0, InputEvent.BUTTON1_DOWN_MASK,
                    1, 1, 1, false, MouseEvent.BUTTON1));
        });
        // After the click, Names shows in a label outside any SidebarRow.
        assertNotNull(edt(() -> find(panel, JLabel.class, l -> "Names".equals(l.getText())
                && SwingUtilities.getAncestorOfClass(SidebarRow.class, l) == null)));
        // Names has no entries here, so the panel shows the no_entries text.
        assertNotNull(edt(() -> find(panel, JLabel.class, l -> UiLang.get("registries.no_entries").equals(l.getText()))));
    }
}
