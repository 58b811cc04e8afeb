/*
 * Builds the editor window around one Workbench, wiring the toolbar, the sidebar cards, the tab
 * area and the status bar, and routes pack and file actions to matching tabs. The window is
 * published in the volatile instance field once it is built on the Swing thread, and cleared on
 * dispose. The static methods read that field and queue their work on the Swing thread. Each model
 * change is re-posted to the Swing thread and refreshes the toolbar, sidebar, welcome screen, file
 * tree and pack status together. openFile tries tag tabs, then concept forms for JSON, then image,
 * NBT or text tabs. The open file tabs are stored in EditorPrefs on close and reopened with their
 * pack after the window next opens.
 */
package net.mehvahdjukaar.nautilus.swing.shell;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Objects;

import javax.imageio.ImageIO;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import net.mehvahdjukaar.nautilus.GameHost;
import net.mehvahdjukaar.nautilus.NautilusMod;
import net.mehvahdjukaar.nautilus.NautilusStudioApi;
import net.mehvahdjukaar.nautilus.SchemaEditor;
import net.mehvahdjukaar.nautilus.swing.LookAndFeelBootstrap;
import net.mehvahdjukaar.nautilus.swing.imageeditor.ImageEditorHandle;
import net.mehvahdjukaar.nautilus.swing.toolkit.FileChoosers;
import net.mehvahdjukaar.nautilus.swing.toolkit.Listeners;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiLang;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiScale;
import net.mehvahdjukaar.nautilus.workbench.CodecEntry;
import net.mehvahdjukaar.nautilus.workbench.EditorPrefs;
import net.mehvahdjukaar.nautilus.workbench.FileNames;
import net.mehvahdjukaar.nautilus.workbench.PackScaffold;
import net.mehvahdjukaar.nautilus.workbench.PackStatus;
import net.mehvahdjukaar.nautilus.workbench.PackWorkspace;
import net.mehvahdjukaar.nautilus.workbench.Workbench;
import net.minecraft.class_2960;

import org.jetbrains.annotations.Nullable;

/**
 * The workbench window: one frame renders one {@link Workbench}. It wires the toolbar, the sidebar
 * (files, concepts, registries, content), the tab area with the welcome screen and the status bar,
 * owns the pack flows (open, create, close, reveal, load) and routes each file to its tab: tag,
 * form, NBT, image or text. The open tabs are remembered when the window closes and reopened with
 * their pack next time.
 */
public final class SwingWorkbench implements WorkbenchToolbar.Host {
    /**
     * Volatile because isOpen, currentWorkspace and activeFrame read it without going through the
     * Swing thread; it is written only inside invokeLater tasks.
     */
    static volatile @Nullable SwingWorkbench instance;

    final Workbench model;
    private final JFrame frame = new JFrame("Nautilus Studio");
    /**
     * Breadcrumb clicks in the status bar reveal the path in the Files card.
     */
    private final WorkbenchStatusBar statusBar = new WorkbenchStatusBar(this::revealInFiles);
    private final WelcomeScreen welcome = new WelcomeScreen(this::openPackChooser, this::newPack, this::openPackAt);
    /**
     * The tab area reports saves to onFileSaved and selection changes to onTabSelected.
     */
    final WorkbenchTabs tabs = new WorkbenchTabs(frame, welcome, this::onFileSaved, this::onTabSelected);
    final EntryTabs entryTabs;
    private final TagTabs tagTabs;
    private final FilesPanel files;
    private final WorkbenchToolbar toolbar;
    private final WorkbenchSidebar sidebar;
    private final PackRunActions packRun;

    private SwingWorkbench(Workbench model) {
        this.model = model;
        // One factory is shared by entry and tag tabs, so both build editor panels through
        // buildEditorPanel and report a build failure the same way.
        EditorPanelFactory panels = this::buildEditorPanel;
        entryTabs = new EntryTabs(frame, model, tabs, statusBar, panels, this::openFile);
        tagTabs = new TagTabs(frame, model, tabs, statusBar, panels);
        files = new FilesPanel(model, tagTabs, this::openPackChooser, this::openFile);
        toolbar = new WorkbenchToolbar(this);
        // After a pack run action, the callback clears the reload flag and re-reads the pack's
        // load state.
        packRun = new PackRunActions(model, toolbar, statusBar, () -> {
            toolbar.setReloadPending(false);
            refreshPackState();
        });
        // entryTabs and tagTabs are created above because the bound method references here
        // evaluate their receivers now, and a null receiver would throw.
        sidebar = new WorkbenchSidebar(tabs.component(), files,
                new CodecLibraryPanel(model, this::openEntry),
                new RegistryBrowserPanel(statusBar::info, tagTabs::openEditor, tagTabs::view,
                        entryTabs::viewRegistryEntry, entryTabs::overrideRegistryEntry, entryTabs::createFromRegistryEntry),
                new ContentBrowserPanel(model, statusBar, entryTabs::viewContentEntry,
                        entryTabs::overrideContentEntry, entryTabs::createFromContentEntry));
        // Model notifications are re-posted with invokeLater, so components are changed only on
        // the Swing thread.
        model.addListener(() -> SwingUtilities.invokeLater(this::onWorkspaceChanged));

        JPanel content = new JPanel(new BorderLayout());
        content.add(toolbar.component(), BorderLayout.NORTH);
        content.add(sidebar.component(), BorderLayout.CENTER);
        content.add(statusBar.component(), BorderLayout.SOUTH);
        frame.setContentPane(content);
        // The frame does not close by itself; requestClose decides, and it can keep the window
        // open when a tab refuses to close.
        frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                requestClose();
            }
        });
        int menu = Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx();
        // Deltas of 2, -2 and 0 points go to statusBar.adjustZoom, each bound window-wide with the
        // menu shortcut modifier.
        bindZoom(KeyStroke.getKeyStroke(KeyEvent.VK_EQUALS, menu), 2);
        bindZoom(KeyStroke.getKeyStroke(KeyEvent.VK_MINUS, menu), -2);
        bindZoom(KeyStroke.getKeyStroke(KeyEvent.VK_0, menu), 0);
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        // The window size is the scaled default capped at the screen size. For example, if px
        // returns 1280 and 820 on a 1366x768 screen, the frame is 1280x768.
        frame.setSize(Math.min(UiScale.px(1280), screen.width), Math.min(UiScale.px(820), screen.height));
        frame.setLocationRelativeTo(null);
        // The first call syncs the UI with whatever workspace the model already holds.
        onWorkspaceChanged();
    }

    // ---- static API ----

    /** Builds and shows the window on the Swing thread; a failure is reported to the launcher screen. */
    public static void open(Workbench model) {
        // Everything runs on the Swing thread. Throwable is caught so that errors such as a
        // LinkageError reach the launcher screen rather than being lost in the event queue.
        SwingUtilities.invokeLater(() -> {
            try {
                LookAndFeelBootstrap.bootstrapLF();
                SwingWorkbench workbench = new SwingWorkbench(model);
                // Published before the frame is shown, so the static API sees the window once it
                // is visible; restoreSession runs last, after the frame is on screen.
                instance = workbench;
                workbench.frame.setVisible(true);
                workbench.frame.toFront();
                workbench.restoreSession();
            } catch (Throwable t) {
                NautilusStudioApi.reportBootError(t);
            }
        });
    }

    public static boolean isOpen() {
        SwingWorkbench workbench = instance;
        // isDisplayable turns false once frame.dispose has run.
        return workbench != null && workbench.frame.isDisplayable();
    }

    /** Brings the window to the front. */
    public static void focus() {
        SwingUtilities.invokeLater(() -> {
            SwingWorkbench workbench = instance;
            if (workbench == null) return;
            // Clears only the ICONIFIED bit. For example, MAXIMIZED_BOTH with ICONIFIED becomes
            // MAXIMIZED_BOTH, so a maximized window comes back maximized.
            workbench.frame.setExtendedState(workbench.frame.getExtendedState() & ~Frame.ICONIFIED);
            workbench.frame.toFront();
            workbench.frame.requestFocus();
        });
    }

    /** Closes the window without asking (the world it edits is going away); unsaved edits are dropped. */
    public static void close() {
        SwingUtilities.invokeLater(() -> {
            SwingWorkbench workbench = instance;
            if (workbench == null) return;
            // The session is stored before dispose, because dispose tears the tabs down; closeAll
            // is skipped, so there is no prompt.
            workbench.saveSession();
            workbench.dispose();
        });
    }

    @Nullable
    public static PackWorkspace currentWorkspace() {
        SwingWorkbench workbench = instance;
        return workbench == null ? null : workbench.model.workspace();
    }

    /** The open window, or null; cheap, as the look-and-feel guard asks for every event. */
    @Nullable
    public static Window activeFrame() {
        SwingWorkbench workbench = instance;
        return workbench == null ? null : workbench.frame;
    }

    // ---- window ----

    private void bindZoom(KeyStroke key, int deltaPt) {
        // The delta is part of the action name so that the three bindings get distinct action-map
        // keys.
        Listeners.bindKey(frame.getRootPane(), JComponent.WHEN_IN_FOCUSED_WINDOW, key, "zoom" + deltaPt,
                () -> statusBar.adjustZoom(deltaPt));
    }

    private void requestClose() {
        // The session is stored before closeAll so it lists every tab that was open. If closeAll
        // is vetoed, the window stays open with that list already saved.
        saveSession();
        if (tabs.closeAll()) dispose();
    }

    private void dispose() {
        toolbar.dispose();
        tabs.disposeAll();
        frame.dispose();
        // Cleared last, so the static API treats the window as gone.
        instance = null;
    }

    /** Remembers the open files and the active one. */
    private void saveSession() {
        // Keeps only tabs backed by an existing regular file; scratch forms and new files that
        // were never saved are not remembered.
        List<String> open = tabs.all().stream().map(WorkbenchTab::file).filter(Objects::nonNull)
                .filter(Files::isRegularFile).map(Path::toString).toList();
        WorkbenchTab selected = tabs.selected();
        EditorPrefs.setSession(new EditorPrefs.SessionSnapshot(open,
                selected != null && selected.file() != null ? selected.file().toString() : null));
    }

    /** Reopens the last pack with the files that were open in it. */
    private void restoreSession() {
        EditorPrefs.SessionSnapshot session = EditorPrefs.session();
        String last = EditorPrefs.lastPackDir();
        // Nothing is restored without remembered tabs or a last pack folder.
        if (session.openTabs().isEmpty() || last == null) return;
        openPackAt(Path.of(last));
        for (String file : session.openTabs()) {
            // Only files that still exist and lie under the last pack folder are reopened.
            if (Files.isRegularFile(Path.of(file)) && Path.of(file).startsWith(last)) openFile(Path.of(file));
        }
        // The active tab is focused by its key, which for files is the path string that openFile
        // uses when adding the tab.
        if (session.activeTab() != null) tabs.focus(session.activeTab());
    }

    private void onWorkspaceChanged() {
        PackWorkspace ws = model.workspace();
        // With no pack, every toolbar field is cleared with nulls.
        if (ws == null) toolbar.setPack(null, null, null, null, null);
        else toolbar.setPack(ws.root(), ws.name(), ws.kind().display(), ws.root().toString(), PackIcons.forKind(ws.kind()));
        toolbar.setNewContentEnabled(ws != null);
        toolbar.setReloadPending(false);
        sidebar.setPackKind(ws == null ? null : ws.kind());
        welcome.setHasPack(ws != null);
        files.setWorkspace(ws);
        // Called so the breadcrumbs reflect the new workspace for the selected tab.
        onTabSelected();
        refreshPackState();
    }

    private void onTabSelected() {
        WorkbenchTab tab = tabs.selected();
        statusBar.setBreadcrumbs(model.workspace(), tab == null ? null : tab.file());
        // The image editor's shortcuts (Ctrl+S) act once focus is inside it.
        if (tab instanceof ImageTab image && image.handle != null) SwingUtilities.invokeLater(image.handle::focus);
    }

    /** A tab wrote its file: list it, and flag a reload when the game runs this pack. */
    private void onFileSaved(Path file) {
        files.refresh();
        PackWorkspace ws = model.workspace();
        // The reload flag is raised only when the game reports this pack as LOADED.
        if (ws != null && GameHost.packStatus(ws.root()) == PackStatus.LOADED) toolbar.setReloadPending(true);
    }

    private void revealInFiles(Path path) {
        sidebar.revealFiles();
        files.select(path);
    }

    // ---- packs ----

    /** Asks for a pack folder, starting at the last one, and opens it. Returns once it is open. */
    private void openPackChooser() {
        String last = EditorPrefs.lastPackDir();
        Path dir = FileChoosers.pickDirectory(frame, UiLang.get("toolbar.open_pack"),
                last != null ? Path.of(last) : GameHost.resourcePackDir());
        // A cancelled chooser returns null and nothing happens.
        if (dir != null) openPackAt(dir);
    }

    /** Opens {@code dir} as the pack (closing the open tabs first) and puts it on the recent list. */
    void openPackAt(Path dir) {
        // Returns without touching the model when the user keeps a tab open.
        if (model.workspace() != null && !tabs.closeAll()) return;
        try {
            // On failure the error is logged and shown, and the recent list and last folder stay
            // unchanged.
            model.openWorkspace(dir);
        } catch (IOException | RuntimeException e) {
            NautilusMod.LOGGER.warn("Could not open pack {}", dir, e);
            statusBar.error(UiLang.get("workbench.open_failed", dir));
            return;
        }
        // After a successful openWorkspace, the workspace is required to be present; the UI itself
        // refreshes through the model listener.
        PackWorkspace ws = Objects.requireNonNull(model.workspace());
        EditorPrefs.pushRecentPack(ws.root(), ws.name(), ws.kind().name());
        EditorPrefs.setLastPackDir(ws.root());
    }

    @Override
    public void openPack() {
        openPackChooser();
    }

    @Override
    public void newPack() {
        NewPackDialog.Result r = NewPackDialog.show(frame);
        if (r != null) createPack(r);
    }

    /** Writes the new pack's folder ({@code pack.mcmeta}, icon, first namespace) and opens it. */
    void createPack(NewPackDialog.Result r) {
        // A data pack maps to the server data side and every other kind to client resources; the
        // side picks the pack.mcmeta content.
        SchemaEditor.Side side = r.kind() == PackWorkspace.Kind.DATA_PACK
                ? SchemaEditor.Side.SERVER_DATA : SchemaEditor.Side.CLIENT_RESOURCES;
        try {
            // The icon is optional; a read failure stops creation with a write error.
            byte[] icon = r.iconSource() != null ? Files.readAllBytes(r.iconSource()) : null;
            PackScaffold.create(r.targetDir(), r.kind(), GameHost.packMcmetaJson(side, r.packFormat(), r.description()),
                    r.firstNamespace(), icon);
        } catch (IOException e) {
            statusBar.error(UiLang.get("text_editor.write_error", e.getMessage()));
            return;
        }
        openPackAt(r.targetDir());
    }

    @Override
    public void revealPack() {
        PackWorkspace ws = model.workspace();
        if (ws == null) return;
        // The pack folder is revealed by opening its file URI through openLink, which reports a
        // copy or a failure in the status bar.
        EditorPanel.openLink(ws.root().toUri().toString(), statusBar);
    }

    @Override
    public void closePack() {
        // The workspace closes only when every tab agrees to close.
        if (tabs.closeAll()) model.closeWorkspace();
    }

    @Override
    public List<EditorPrefs.RecentPack> recentPacks() {
        return EditorPrefs.recentPacks();
    }

    @Override
    public void openRecentPack(Path root) {
        openPackAt(root);
    }

    @Override
    public void newContent() {
        newContent(null);
    }

    /** The New Content dialog, with a concept chosen when given. */
    private void newContent(@Nullable CodecEntry preselect) {
        PackWorkspace ws = model.workspace();
        if (ws == null) return;
        NewContentDialog.Result r = NewContentDialog.show(frame, model, ws, preselect);
        // A cancelled dialog, or a result without a file, opens nothing.
        if (r != null && r.file() != null) openCreated(ws, r);
    }

    /** Opens a New Content result as a tag or entry tab bound to its file, which the first save writes. */
    void openCreated(PackWorkspace ws, NewContentDialog.Result r) {
        // The id is built from the dialog's namespace and name through method_60655.
        class_2960 id = class_2960.method_60655(r.namespace(), r.name());
        // Tag results require a registry; other results open a seeded tab whose file is written on
        // first save.
        if (r.isTag()) tagTabs.openTab(Objects.requireNonNull(r.registry()), id, r.file());
        else entryTabs.openSeededFileTab(TabType.of(r.entry()), r.file(), r.name(), id, null,
                "workbench.new_file", ws.relativize(r.file()));
    }

    /** A concept row: create one in the pack, or open its root file (e.g. {@code pack.mcmeta}); without either, a scratch form. */
    void openEntry(CodecEntry entry) {
        PackWorkspace ws = model.workspace();
        // The branches run in order: without a pack, file-based concepts fail; a container means
        // New Content; a root file is opened or seeded; otherwise a scratch form is used.
        if (ws == null && (entry.containerDir() != null || entry.rootFile() != null)) {
            statusBar.error(UiLang.get("content.create_needs_pack"));
        } else if (entry.containerDir() != null) {
            newContent(entry);
        } else if (ws != null && entry.rootFile() != null) {
            List<String> namespaces = ws.namespaces();
            // For example, with rootFile "pack.mcmeta" and bothSides, the path is
            // root/pack.mcmeta. Otherwise it is root/<side base>/<first namespace>/<rootFile>,
            // using "minecraft" when the pack has no namespace.
            Path file = entry.bothSides() ? ws.root().resolve(entry.rootFile()) : ws.root().resolve(entry.side().base())
                    .resolve(namespaces.isEmpty() ? "minecraft" : namespaces.getFirst()).resolve(entry.rootFile());
            if (Files.exists(file)) openFile(file);
            else entryTabs.openSeededFileTab(TabType.of(entry), file, entry.rootFile(), null, null,
                    "workbench.new_file", ws.relativize(file));
        } else if (!tabs.focus("scratch:" + entry.label())) {
            // Scratch tabs are keyed by label, so a second click focuses the existing form instead
            // of adding one.
            EditorPanel<Object> panel = buildEditorPanel(TabType.of(entry), entry.label(), null, null);
            // A null panel has already been reported by buildEditorPanel.
            if (panel != null) tabs.add("scratch:" + entry.label(), panel, entry.label());
        }
    }

    // ---- files ----

    /** Opens a file in the tab its kind calls for, or focuses the tab already showing it; a folder is revealed. */
    void openFile(Path path) {
        // Normalising keeps tab keys equal for different spellings of the same path.
        Path file = path.toAbsolutePath().normalize();
        if (Files.isDirectory(file)) {
            revealInFiles(file);
            return;
        }
        // Keys are the normalised path string, so an already open file is only focused.
        if (tabs.focus(file.toString())) return;
        String name = String.valueOf(file.getFileName());
        try {
            // Tag tabs get the first chance, then the concept form. If neither takes the file,
            // including when it fails to parse, it falls through to the text editor.
            if (FileNames.isJsonLike(name) && (tagTabs.openFile(file) || openEntryFile(file))) return;
            WorkbenchTab tab = FileNames.isImage(name) ? imageTab(file)
                    : FileNames.isNbt(name) ? NbtEditorTab.open(file, saved -> { })
                    : new TextEditorTab(file);
            // An IOException or RuntimeException from any of these tab kinds is logged and
            // reported, and no tab is added.
            tabs.add(file.toString(), tab, name);
        } catch (IOException | RuntimeException e) {
            NautilusMod.LOGGER.warn("Could not open {}", file, e);
            statusBar.error(UiLang.get("workbench.open_failed", name));
        }
    }

    /** Opens a JSON file in the form of the concept that owns its folder; false when none does or it does not parse. */
    private boolean openEntryFile(Path file) throws IOException {
        // Returns false, leaving the file to the text editor, when no concept owns the file's
        // folder or no pack is open.
        CodecEntry entry = model.entryFor(file);
        PackWorkspace ws = model.workspace();
        if (entry == null || ws == null) return false;
        JsonElement json;
        try {
            json = JsonParser.parseString(Files.readString(file));
        } catch (RuntimeException e) {
            statusBar.error(UiLang.get("workbench.not_parseable_json", e.getMessage()));
            return false;
        }
        // The content id is derived from the file's place in the concept's folder and is passed to
        // the editor panel.
        entryTabs.openSeededFileTab(TabType.of(entry), file, String.valueOf(file.getFileName()),
                EntryTabs.contentIdForFile(ws, entry, file), json, "workbench.editing", ws.relativize(file));
        return true;
    }

    /** The pixel editor for an image, or a zoomable view when the editor cannot take it. */
    private static WorkbenchTab imageTab(Path file) throws IOException {
        // The handle is attached after construction because its callbacks call changed on this
        // same tab.
        ImageTab tab = new ImageTab(file);
        try {
            tab.handle = ImageEditorHandle.open(file, modified -> tab.changed(), saved -> tab.changed());
        } catch (RuntimeException | LinkageError e) {
            NautilusMod.LOGGER.warn("The image editor could not open {}; showing it read-only", file, e);
        }
        // Only an ImageTab with a live handle is returned, which is what lets component() require
        // a non-null handle.
        if (tab.handle != null) return tab;
        // ImageIO.read returns null for a format it cannot decode, which is turned into an
        // IOException.
        BufferedImage image = ImageIO.read(file.toFile());
        if (image == null) throw new IOException("Unreadable image " + file);
        return new ImageViewPanel(image, file);
    }

    @Nullable
    private EditorPanel<Object> buildEditorPanel(TabType type, String title, @Nullable Path file, @Nullable class_2960 id) {
        try {
            // A form that fails to build yields null after logging and a status error, so callers
            // must check for null.
            return new EditorPanel<>(type, title, file, id, model.workspace(), statusBar, this::openFile);
        } catch (RuntimeException e) {
            NautilusMod.LOGGER.error("Could not build the {} editor for {}", type.kind(), title, e);
            statusBar.error(UiLang.get("workbench.open_failed", title));
            return null;
        }
    }

    // ---- toolbar host ----

    @Override
    public void info(String message) {
        // Toolbar messages go straight to the status bar.
        statusBar.info(message);
    }

    @Override
    public void success(String message) {
        statusBar.success(message);
    }

    @Override
    public void error(String message) {
        statusBar.error(message);
    }

    @Override
    public void loadPack() {
        // Pack run actions are delegated to packRun, whose callback refreshes the load state
        // afterwards.
        packRun.load();
    }

    @Override
    public void reloadPackAll() {
        packRun.reloadAll();
    }

    @Override
    public void reloadPackSide(SchemaEditor.Side side) {
        packRun.reload(side);
    }

    @Override
    public void unloadPack() {
        packRun.unload();
    }

    @Override
    public void refreshPackState() {
        PackWorkspace ws = model.workspace();
        // Without a pack, the toolbar's load-state display is cleared.
        if (ws == null) toolbar.setPackLoadState(null, null);
        else toolbar.setPackLoadState(GameHost.packStatus(ws.root()), ws.kind());
    }

    /** An image file in the pixel editor, as a tab. */
    static final class ImageTab implements WorkbenchTab {
        private final Path file;
        /**
         * Set by imageTab right after construction; it stays null only when the editor failed to
         * open, and such a tab is never returned.
         */
        private @Nullable ImageEditorHandle handle;
        private @Nullable Runnable listener;

        ImageTab(Path file) {
            this.file = file;
        }

        /**
         * Forwards edit and save notifications from the editor to the listener set by the tab
         * area.
         */
        void changed() {
            if (listener != null) listener.run();
        }

        @Override
        public JComponent component() {
            return Objects.requireNonNull(handle).component();
        }

        @Override
        public String title() {
            return String.valueOf(file.getFileName());
        }

        @Override
        public Path file() {
            return file;
        }

        @Override
        public boolean isDirty() {
            // Without a handle the tab never reports unsaved changes.
            return handle != null && handle.isDirty();
        }

        @Override
        public boolean save() {
            // Without a handle there is nothing to write, so save reports success.
            return handle == null || handle.save();
        }

        @Override
        public void setStateListener(Runnable listener) {
            this.listener = listener;
        }
    }
}
