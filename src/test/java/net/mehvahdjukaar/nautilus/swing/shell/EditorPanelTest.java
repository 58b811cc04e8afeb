/*
 * Drives EditorPanel for the shared NAMES concept through the event thread and checks the file on
 * disk after each save. A new file starts dirty and its first save writes it, while edits from the
 * form writer or the JSON pane make it dirty again. JSON text that does not parse is refused with
 * an error status and the file is left as it was. A read-only view never writes, the duplicate
 * button hands over the current JSON, and the layout toggle advances the shared form layout while
 * keeping the value.
 */
package net.mehvahdjukaar.nautilus.swing.shell;

import static net.mehvahdjukaar.nautilus.swing.shell.ShellTests.edt;
import static net.mehvahdjukaar.nautilus.swing.shell.ShellTests.find;
import static net.mehvahdjukaar.nautilus.swing.shell.ShellTests.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;

import net.mehvahdjukaar.nautilus.swing.EditorSession;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiLang;
import net.mehvahdjukaar.nautilus.workbench.FormLayout;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The schema tab: form and JSON edits, saving, read-only views, duplicating and the form layout. */
class EditorPanelTest {
    /**
     * JUnit gives each test method a fresh directory, so files written by one test never reach
     * another.
     */
    @TempDir
    Path dir;

    /**
     * Records status messages, errors prefixed with !, so the parse-failure test can read the last
     * one.
     */
    private final ShellTests.Sink status = new ShellTests.Sink();

    private static JsonElement json(String text) {
        return JsonParser.parseString(text);
    }

    private EditorPanel<Object> panel(Path file) throws Exception {
        // The panel is built on the event thread, for the NAMES concept, under the name x.json and
        // bound to file.
        return edt(() -> new EditorPanel<>(TabType.of(ShellTests.NAMES), "x.json", file, null, null, status, p -> { }));
    }

    /**
     * Parsing the saved file makes the comparisons ignore formatting.
     */
    private JsonElement onDisk(Path file) throws Exception {
        return json(Files.readString(file));
    }

    @Test
    void aNewFileIsDirtyUntilItsFirstSaveWritesIt() throws Exception {
        // The folders under dir do not exist yet, and the save is expected to create them.
        Path file = dir.resolve("data/demo/names/x.json");
        EditorPanel<Object> panel = panel(file);
        // JSON loaded for a file that is not on disk yet leaves the panel dirty.
        run(() -> panel.loadJson(json("{\"a\":\"b\"}")));
        assertTrue(edt(panel::isDirty));
        assertTrue(edt(panel::save));
        assertEquals(json("{\"a\":\"b\"}"), onDisk(file));
        assertFalse(edt(panel::isDirty));

        // formWriter stands in for a form edit: a new value makes the panel dirty again.
        run(() -> panel.previewContext().formWriter().accept(json("{\"a\":\"c\"}")));
        assertTrue(edt(panel::isDirty));
        assertTrue(edt(panel::save));
        assertEquals(json("{\"a\":\"c\"}"), onDisk(file));
    }

    @Test
    void jsonPaneEditsGoIntoTheForm() throws Exception {
        Path file = dir.resolve("x.json");
        EditorPanel<Object> panel = panel(file);
        run(() -> panel.loadJson(json("{\"a\":\"b\"}")));
        // Text set in the pane is expected to reach the form, so the save writes z.
        run(() -> find(panel.jsonPane(), RSyntaxTextArea.class, a -> true).setText("{\"a\":\"z\"}"));
        assertTrue(edt(panel::save));
        assertEquals(json("{\"a\":\"z\"}"), onDisk(file));

        // The added comma makes the text unparseable.
        run(() -> find(panel.jsonPane(), RSyntaxTextArea.class, a -> true).append(","));
        assertTrue(edt(panel::isDirty), "an edit that does not parse yet is still an unsaved change");
    }

    @Test
    void jsonPaneTextThatDoesNotParseIsNotSaved() throws Exception {
        Path file = dir.resolve("x.json");
        EditorPanel<Object> panel = panel(file);
        run(() -> panel.loadJson(json("{\"a\":\"b\"}")));
        assertTrue(edt(panel::save));
        // Two bad inputs, a cut-off object and empty text: for each, save returns false, b stays
        // on disk and an error is reported.
        for (String text : new String[]{"{\"a\":", ""}) {
            run(() -> find(panel.jsonPane(), RSyntaxTextArea.class, a -> true).setText(text));
            assertFalse(edt(panel::save));
            assertEquals(json("{\"a\":\"b\"}"), onDisk(file));
            assertTrue(status.messages.getLast().startsWith("!"));
        }
    }

    @Test
    void aReadOnlyViewNeverSaves() throws Exception {
        Path file = dir.resolve("x.json");
        EditorPanel<Object> panel = panel(file);
        // Giving the panel a pack source and a game source puts it into read-only mode.
        run(() -> panel.setReadOnlySources(json("{\"a\":\"pack\"}"), json("{\"a\":\"game\"}")));
        assertTrue(edt(panel::readOnly));
        assertFalse(edt(panel::isDirty));
        assertFalse(edt(panel::save));
        // The file never appears, so the refused save wrote nothing.
        assertFalse(Files.exists(file));
    }

    @Test
    void duplicateHandsOverTheCurrentJson() throws Exception {
        EditorPanel<Object> panel = panel(dir.resolve("x.json"));
        AtomicReference<JsonElement> handed = new AtomicReference<>();
        run(() -> {
            panel.setOnDuplicate(handed::set);
            panel.loadJson(json("{\"a\":\"b\"}"));
            // The create_from button is found by its tooltip, so the lookup follows the current
            // UiLang text.
            find(panel.component(), AbstractButton.class,
                    b -> UiLang.get("registries.create_from").equals(b.getToolTipText())).doClick();
        });
        assertEquals(json("{\"a\":\"b\"}"), handed.get());
    }

    @Test
    void theLayoutButtonSwitchesTheFormLayoutAndKeepsTheValue() throws Exception {
        Path file = dir.resolve("x.json");
        EditorPanel<Object> panel = panel(file);
        // formLayout is shared session state, so the original is put back in finally.
        FormLayout before = EditorSession.formLayout();
        try {
            run(() -> panel.loadJson(json("{\"a\":\"b\"}")));
            // The toggle is the button whose text names the current layout, ignoring case.
            AbstractButton toggle = edt(() -> find(panel.component(), AbstractButton.class,
                    b -> b.getText() != null && b.getText().equalsIgnoreCase(before.name())));
            assertNotNull(toggle);
            run(toggle::doClick);
            assertEquals(before.next(), EditorSession.formLayout());
            assertTrue(edt(panel::save));
            // The value survives the switch, and the save still writes b.
            assertEquals(json("{\"a\":\"b\"}"), onDisk(file));
        } finally {
            EditorSession.setFormLayout(before);
        }
    }
}
