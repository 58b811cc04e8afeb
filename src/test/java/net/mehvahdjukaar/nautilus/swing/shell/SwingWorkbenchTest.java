/*
 * Opens the real workbench window around a small pack in a temporary directory and checks its jobs
 * one by one. Before each test a pack named Demo gets a pack.mcmeta, a names JSON, a shader text
 * file, a small binary .nbt and a PNG. The window then opens with NAMES and the root-file concept
 * META, and after each test it closes and the saved session is cleared. Calls go through the event
 * thread with run and edt, while await polls for the window opening and closing. Several tests
 * read or change EditorPrefs and EditorSession, which are shared with other tests.
 */
package net.mehvahdjukaar.nautilus.swing.shell;

import static net.mehvahdjukaar.nautilus.swing.shell.ShellTests.await;
import static net.mehvahdjukaar.nautilus.swing.shell.ShellTests.edt;
import static net.mehvahdjukaar.nautilus.swing.shell.ShellTests.find;
import static net.mehvahdjukaar.nautilus.swing.shell.ShellTests.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;

import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import net.mehvahdjukaar.nautilus.SchemaEditor;
import net.mehvahdjukaar.nautilus.swing.EditorSession;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiLang;
import net.mehvahdjukaar.nautilus.workbench.CodecEntry;
import net.mehvahdjukaar.nautilus.workbench.EditorPrefs;
import net.mehvahdjukaar.nautilus.workbench.PackWorkspace;
import net.mehvahdjukaar.nautilus.workbench.ThemeVariant;
import net.mehvahdjukaar.nautilus.workbench.Workbench;
import net.minecraft.class_2960;
import net.minecraft.class_7924;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The workbench window's own jobs, through the real window (needs a display, e.g. Xvfb). */
class SwingWorkbenchTest {
    /**
     * META binds pack.mcmeta at the pack root, reuses the NAMES codec and is marked for both
     * sides.
     */
    private static final CodecEntry META = new CodecEntry("Pack", "Test", ShellTests.NAMES.codec(),
            SchemaEditor.Side.CLIENT_RESOURCES).withRootFile("pack.mcmeta").withBothSides();

    @TempDir
    Path dir;
    /**
     * Root of the Demo pack, set again before each test.
     */
    private Path pack;
    /**
     * The window under test, read from SwingWorkbench.instance inside edt.
     */
    private SwingWorkbench wb;

    @BeforeEach
    void openWindow() throws Exception {
        pack = dir.resolve("Demo");
        write("pack.mcmeta", "{\"description\":\"demo\"}");
        write("data/demo/names/a.json", "{\"k\":\"v\"}");
        write("assets/demo/shaders/x.fsh", "void main() {}");
        // Four raw bytes are enough for the .nbt file to open in the NBT tab.
        Files.write(pack.resolve("data/demo/names/s.nbt"), new byte[]{10, 0, 0, 0});
        // A blank 2x2 ARGB PNG; createDirectories returns the textures folder, which the file name
        // is resolved into.
        ImageIO.write(new BufferedImage(2, 2, BufferedImage.TYPE_INT_ARGB), "png",
                Files.createDirectories(pack.resolve("assets/demo/textures")).resolve("x.png").toFile());
        SwingWorkbench.open(new Workbench(List.of(ShellTests.NAMES, META)));
        // The window appears asynchronously, so the test polls isOpen for up to ten seconds.
        await(SwingWorkbench::isOpen);
        wb = edt(() -> SwingWorkbench.instance);
    }

    @AfterEach
    void closeWindow() throws Exception {
        SwingWorkbench.close();
        await(() -> !SwingWorkbench.isOpen());
        // Clearing the saved session keeps tabs from one test from being restored in the next.
        EditorPrefs.setSession(new EditorPrefs.SessionSnapshot(List.of(), null));
    }

    private void write(String rel, String text) throws Exception {
        Path file = pack.resolve(rel);
        Files.createDirectories(file.getParent());
        Files.writeString(file, text);
    }

    private JFrame frame() {
        // The cast assumes activeFrame is the JFrame and fails otherwise.
        return (JFrame) SwingWorkbench.activeFrame();
    }

    /**
     * Opens rel inside the pack and returns whichever tab is selected afterwards.
     */
    private WorkbenchTab open(String rel) throws Exception {
        run(() -> wb.openFile(pack.resolve(rel)));
        return edt(wb.tabs::selected);
    }

    @Test
    void theWindowOpensFocusesAndCloses() throws Exception {
        assertEquals("Nautilus Studio", frame().getTitle());
        // No pack has been opened in this window yet.
        assertNull(SwingWorkbench.currentWorkspace());
        SwingWorkbench.focus();
        // An empty run lets event-thread jobs queued before it finish before isShowing is read.
        run(() -> { });
        assertTrue(frame().isShowing());
    }

    @Test
    void openingAPackShowsItAndRemembersIt() throws Exception {
        run(() -> wb.openPackAt(pack));
        PackWorkspace ws = SwingWorkbench.currentWorkspace();
        // The pack has both data and assets folders, hence MIXED.
        assertEquals(PackWorkspace.Kind.MIXED, ws.kind());
        // Opening records the root as the newest recent pack and as the last pack directory.
        assertEquals(ws.root().toString(), EditorPrefs.recentPacks().getFirst().path());
        assertEquals(ws.root().toString(), EditorPrefs.lastPackDir());
        run(() -> { });
        // The pack's name shows in a label once pending layout work has run.
        assertNotNull(edt(() -> find(frame(), JLabel.class, l -> "Demo".equals(l.getText()))));
    }

    @Test
    void closingThePackGoesBackToTheWelcomeScreen() throws Exception {
        run(() -> wb.openPackAt(pack));
        run(wb::closePack);
        assertNull(SwingWorkbench.currentWorkspace());
    }

    @Test
    void aNewPackIsWrittenAndOpened() throws Exception {
        Path target = dir.resolve("Fresh");
        // The demo argument becomes the data/demo folder checked below.
        run(() -> wb.createPack(new NewPackDialog.Result(target, PackWorkspace.Kind.DATA_PACK, "by test", 48, "demo", null)));
        assertTrue(Files.isRegularFile(target.resolve("pack.mcmeta")));
        assertTrue(Files.isDirectory(target.resolve("data/demo")));
        // The workspace root is the absolute, normalized target.
        assertEquals(target.toAbsolutePath().normalize(), SwingWorkbench.currentWorkspace().root());
    }

    @Test
    void eachFileOpensInTheTabItsKindCallsFor() throws Exception {
        run(() -> wb.openPackAt(pack));
        // Each file's kind picks its tab type: schema JSON, shader text, NBT and image, while
        // pack.mcmeta opens as a schema tab through META.
        assertInstanceOf(EditorPanel.class, open("data/demo/names/a.json"));
        assertInstanceOf(TextEditorTab.class, open("assets/demo/shaders/x.fsh"));
        assertInstanceOf(NbtEditorTab.class, open("data/demo/names/s.nbt"));
        assertInstanceOf(SwingWorkbench.ImageTab.class, open("assets/demo/textures/x.png"));
        assertInstanceOf(EditorPanel.class, open("pack.mcmeta"));
        // Reopening a.json selects its existing tab, so five tabs stay open.
        open("data/demo/names/a.json");
        assertEquals(5, edt(() -> wb.tabs.all().size()));
    }

    @Test
    void aFileChosenInTheFilesTreeOpens() throws Exception {
        Path file = pack.resolve("data/demo/names/a.json").toAbsolutePath().normalize();
        run(() -> wb.openPackAt(pack));
        // Opening a folder selects it in the files tree, which the code below reads as the
        // selection path.
        run(() -> wb.openFile(file.getParent()));
        JTree tree = edt(() -> find(frame(), JTree.class, t -> true));
        run(() -> {
            TreePath folder = tree.getSelectionPath();
            Object folderNode = folder.getLastPathComponent();
            for (int i = 0; i < tree.getModel().getChildCount(folderNode); i++) {
                Object child = tree.getModel().getChild(folderNode, i);
                // Each child node prints as its absolute path, so matching on the file path
                // selects a.json inside the folder.
                if (child.toString().equals(file.toString())) tree.setSelectionPath(folder.pathByAddingChild(child));
            }
            // The tree's open action opens the selected node's file.
            tree.getActionMap().get("open").actionPerformed(null);
        });
        assertEquals(file, edt(() -> wb.tabs.selected().file()));
    }

    @Test
    void aBreadcrumbRevealsItsFolderInTheFilesTree() throws Exception {
        run(() -> wb.openPackAt(pack));
        open("data/demo/names/a.json");
        run(() -> {
            // The crumb is the label reading names that carries the crumb tooltip.
            JLabel crumb = find(frame(), JLabel.class, l -> "names".equals(l.getText())
                    && UiLang.get("workbench.crumb_tooltip").equals(l.getToolTipText()));
            // Clicking the crumb selects its folder in the files tree, whose node prints as the
            // absolute path.
            crumb.dispatchEvent(new MouseEvent(crumb, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
        });
        JTree tree = edt(() -> find(frame(), JTree.class, t -> true));
        assertEquals(pack.resolve("data/demo/names").toAbsolutePath().toString(),
                edt(() -> tree.getSelectionPath().getLastPathComponent().toString()));
    }

    @Test
    void aRootFileConceptOpensItsFile() throws Exception {
        run(() -> wb.openPackAt(pack));
        // META has a root file, so opening the entry opens pack.mcmeta itself.
        run(() -> wb.openEntry(META));
        assertEquals(pack.resolve("pack.mcmeta").toAbsolutePath(), edt(() -> wb.tabs.selected().file()));
    }

    @Test
    void newContentOpensATabThatItsFirstSaveWrites() throws Exception {
        run(() -> wb.openPackAt(pack));
        PackWorkspace ws = SwingWorkbench.currentWorkspace();
        // fileFor builds the target path for namespace demo, folder names and name fresh; nothing
        // exists there yet.
        Path file = ws.fileFor(SchemaEditor.Side.SERVER_DATA, "demo", "names", "fresh");
        // The Result carries the NAMES concept and a null second field, while the tag case below
        // does the opposite.
        run(() -> wb.openCreated(ws, new NewContentDialog.Result(ShellTests.NAMES, null, "demo", "fresh", file)));
        WorkbenchTab tab = edt(wb.tabs::selected);
        // The new tab turns dirty asynchronously, so the test polls for it.
        await(tab::isDirty);
        assertTrue(edt(tab::save));
        assertTrue(Files.isRegularFile(file));
    }

    @Test
    void aNewTagOpensInTheTagEditor() throws Exception {
        run(() -> wb.openPackAt(pack));
        PackWorkspace ws = SwingWorkbench.currentWorkspace();
        // The stones file under tags/block is written only by the first save.
        Path file = ws.fileFor(SchemaEditor.Side.SERVER_DATA, "demo", "tags/block", "stones");
        run(() -> wb.openCreated(ws, new NewContentDialog.Result(null, class_7924.field_41254, "demo", "stones", file)));
        WorkbenchTab tab = edt(wb.tabs::selected);
        assertEquals(file, tab.file());
        assertTrue(edt(tab::save));
        assertTrue(Files.isRegularFile(file));
    }

    @Test
    void aTagFileOpensInTheTagEditorAndSavesEachKindOfValueBack() throws Exception {
        // The tag holds replace true, a plain id, a tag reference and an optional object entry,
        // and all must survive a load and a save.
        String tag = "{\"replace\":true,\"values\":[\"minecraft:stone\",\"#minecraft:logs\","
                + "{\"id\":\"#c:ores\",\"required\":false}]}";
        write("data/demo/tags/block/stones.json", tag);
        run(() -> wb.openPackAt(pack));
        WorkbenchTab tab = open("data/demo/tags/block/stones.json");
        assertTrue(edt(tab::save));
        // Comparing parsed JSON ignores whitespace.
        assertEquals(JsonParser.parseString(tag), JsonParser.parseString(Files.readString(tab.file())));
    }

    @Test
    void overridingAnEntryThePackAlreadyHoldsOpensItsFile() throws Exception {
        run(() -> wb.openPackAt(pack));
        // demo:a already exists under names in the pack, so the override opens that file.
        run(() -> wb.entryTabs.overrideContentEntry(ShellTests.NAMES, class_2960.method_60655("demo", "a")));
        assertEquals(pack.resolve("data/demo/names/a.json").toAbsolutePath(), edt(() -> wb.tabs.selected().file()));
    }

    @Test
    void theOpenFilesComeBackWithTheWindow() throws Exception {
        run(() -> wb.openPackAt(pack));
        open("data/demo/names/a.json");
        // The window closes with a.json open, and the session saved then is what the next open
        // restores; no cleanup runs in between.
        SwingWorkbench.close();
        await(() -> !SwingWorkbench.isOpen());
        SwingWorkbench.open(new Workbench(List.of(ShellTests.NAMES, META)));
        await(SwingWorkbench::isOpen);
        wb = edt(() -> SwingWorkbench.instance);
        assertEquals(pack.resolve("data/demo/names/a.json").toAbsolutePath(), edt(() -> wb.tabs.selected().file()));
    }

    @Test
    void theThemeButtonCyclesAndKeepsTheTheme() throws Exception {
        ThemeVariant before = EditorSession.currentTheme();
        // The theme button is found by a tooltip that starts with the current theme's text.
        run(() -> find(frame(), AbstractButton.class, b -> b.getToolTipText() != null
                && b.getToolTipText().startsWith(UiLang.get("toolbar.theme_" + before.name().toLowerCase()))).doClick());
        assertEquals(before.next(), EditorSession.currentTheme());
        // The new theme is both applied to the session and stored in EditorPrefs.
        assertEquals(before.next(), EditorPrefs.themeVariant());
    }

    @Test
    void zoomKeysChangeTheBaseFontAndResetIt() throws Exception {
        int before = EditorPrefs.baseFontPt();
        // zoom2 raises the base font by two, and zoom0 then resets it to 20 whatever it was
        // before.
        run(() -> frame().getRootPane().getActionMap().get("zoom2").actionPerformed(null));
        assertEquals(before + 2, EditorPrefs.baseFontPt());
        run(() -> frame().getRootPane().getActionMap().get("zoom0").actionPerformed(null));
        assertEquals(20, EditorPrefs.baseFontPt());
    }

    @Test
    void theAboutDialogOpensFromTheToolbar() throws Exception {
        AbstractButton about = edt(() -> find(frame(), AbstractButton.class,
                b -> UiLang.get("toolbar.about_tooltip").equals(b.getToolTipText())));
        // invokeLater rather than run, since the dialog can hold the event thread while it shows;
        // the test polls for it instead.
        SwingUtilities.invokeLater(about::doClick);
        await(() -> findDialog() != null);
        Window dialog = findDialog();
        assertEquals(UiLang.get("about.title"), ((java.awt.Dialog) dialog).getTitle());
        // Disposing the dialog on the event thread keeps it out of the next test.
        run(dialog::dispose);
    }

    private static Window findDialog() {
        for (Window w : Window.getWindows()) {
            // Only a showing AboutDialog counts, since getWindows can still list disposed windows.
            if (w instanceof AboutDialog && w.isShowing()) return w;
        }
        return null;
    }
}
