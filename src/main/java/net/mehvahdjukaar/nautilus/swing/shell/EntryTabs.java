package net.mehvahdjukaar.nautilus.swing.shell;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.swing.JFrame;

import net.mehvahdjukaar.codecui.SchemaCodec;
import net.mehvahdjukaar.nautilus.DatapackRegistries;
import net.mehvahdjukaar.nautilus.NautilusMod;
import net.mehvahdjukaar.nautilus.SchemaEditor.Side;
import net.mehvahdjukaar.nautilus.host.RegistryHost;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiLang;
import net.mehvahdjukaar.nautilus.workbench.CodecEntry;
import net.mehvahdjukaar.nautilus.workbench.FileNames;
import net.mehvahdjukaar.nautilus.workbench.PackWorkspace;
import net.mehvahdjukaar.nautilus.workbench.Workbench;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_7924;

import org.jetbrains.annotations.Nullable;

/**
 * Opens the view / override / create-from tabs for registry and content entries, and
 * duplicates open entries into new pack files.
 */
final class EntryTabs {
    private final JFrame frame;
    private final Workbench model;
    private final WorkbenchTabs tabs;
    private final StatusSink status;
    private final EditorPanelFactory panelFactory;
    private final Consumer<Path> openFile;

    EntryTabs(JFrame frame, Workbench model, WorkbenchTabs tabs, StatusSink status,
              EditorPanelFactory panelFactory, Consumer<Path> openFile) {
        this.frame = frame;
        this.model = model;
        this.tabs = tabs;
        this.status = status;
        this.panelFactory = panelFactory;
        this.openFile = openFile;
    }

    /** Where a viewed entry came from and how its sources are resolved. Keys resolve as
     * {@code <langPrefix>.<key>}. */
    private record EntrySource(
            TabType type, String dir, class_2960 id, @Nullable class_2960 contentId,
            Supplier<@Nullable JsonElement> source, Supplier<@Nullable JsonElement> inGame,
            String langPrefix) {

        /** Best pre-fill available: the actual pack file when there is one, else in-memory. */
        @Nullable
        JsonElement bestJson() {
            // inGame is evaluated only when there is no pack file, so the registry encode runs
            // only as a fallback.
            JsonElement json = source.get();
            return json != null ? json : inGame.get();
        }

        String key(String suffix) {
            return langPrefix + "." + suffix;
        }
    }

    void viewRegistryEntry(Side side, class_5321<? extends class_2378<?>> reg, class_2960 id) {
        view(registryEntry(side, reg, id));
    }

    void overrideRegistryEntry(Side side, class_5321<? extends class_2378<?>> reg, class_2960 id) {
        override(registryEntry(side, reg, id));
    }

    void createFromRegistryEntry(Side side, class_5321<? extends class_2378<?>> reg, class_2960 id) {
        createFrom(registryEntry(side, reg, id));
    }

    void viewContentEntry(CodecEntry entry, class_2960 id) {
        // Without a container dir there is nowhere to look for the entry's files, so the request
        // is silently dropped.
        if (entry.containerDir() == null) return;
        view(contentEntry(entry, id));
    }

    void overrideContentEntry(CodecEntry entry, class_2960 id) {
        if (entry.containerDir() == null) return;
        override(contentEntry(entry, id));
    }

    void createFromContentEntry(CodecEntry entry, class_2960 id) {
        if (entry.containerDir() == null) return;
        createFrom(contentEntry(entry, id));
    }

    private EntrySource registryEntry(Side side, class_5321<? extends class_2378<?>> reg, class_2960 id) {
        // The same dir string is used as the preview key, the tab's dir and the pack folder
        // searched by readPackFileJson.
        String dir = class_7924.method_60915(reg);
        CodecEntry entry = model.entryByPreviewKey(dir);
        // entry may be null for registries with no matching CodecEntry, and then there is no wiki
        // link.
        TabType type = new TabType(SchemaCodec.wrap(DatapackRegistries.elementCodec(reg)), side, dir,
                entry != null ? entry.wikiUrl() : null, dir, entry);
        // Registry entries have no content id.
        return new EntrySource(type, dir, id, null,
                () -> readPackFileJson(side, dir, id),
                () -> encodeRegistryEntry(side, reg, id), "registries");
    }

    private EntrySource contentEntry(CodecEntry entry, class_2960 id) {
        // Content entries have no in-memory fallback. Only a readable pack file makes them
        // viewable.
        return new EntrySource(TabType.of(entry), entry.containerDir(), id, id,
                () -> readEntryJson(entry, id), () -> null, "content");
    }

    /** Read-only tab showing the entry's JSON. */
    private void view(EntrySource entry) {
        // Unlike bestJson, both sources are read here, because the read-only panel shows each of
        // them.
        JsonElement source = entry.source().get();
        JsonElement inGame = entry.inGame().get();
        if (source == null && inGame == null) {
            status.error(UiLang.get(entry.key("view_failed"), entry.id()));
            return;
        }
        // This "view:" key never collides with the path keys used by openSeededFileTab, so a
        // read-only view and an editable tab of the same entry can both be open.
        String key = "view:" + entry.dir() + ":" + entry.id();
        if (tabs.focus(key)) return;
        EditorPanel<Object> panel = panelFactory.build(entry.type(), entry.id().method_12832(), null, entry.contentId());
        // A null panel means nothing is added and no status is shown.
        if (panel == null) return;
        panel.setReadOnlySources(source, inGame);
        panel.setOnDuplicate(json -> {
            cloneIntoPack(entry.type(), entry.dir(), entry.id(), entry.contentId(), json);
        });
        tabs.add(key, panel, entry.id().method_12832());
        status.info(UiLang.get(entry.key("viewing"), entry.id()));
    }

    /** Duplicate into a new pack file — rejected without an open pack. */
    private void createFrom(EntrySource entry) {
        // The pack is checked before any JSON is read, so the registry is not encoded when the
        // copy could not be written anyway.
        if (requirePack(entry.key("create_needs_pack")) == null) return;
        JsonElement json = entry.bestJson();
        if (json == null) {
            status.error(UiLang.get(entry.key("view_failed"), entry.id()));
            return;
        }
        cloneIntoPack(entry.type(), entry.dir(), entry.id(), entry.contentId(), json);
    }

    /** Seed the pack file with the entry's JSON. An existing file just opens; otherwise a tab
     * for the target path opens pre-filled with the entry's JSON. */
    private void override(EntrySource entry) {
        PackWorkspace ws = requirePack(entry.key("create_needs_pack"));
        if (ws == null) return;
        Path file = ws.fileFor(entry.type().side(), entry.id().method_12836(), entry.dir(), entry.id().method_12832());
        // An existing pack file wins over any pre-fill, so the file on disk is never replaced by
        // in-game JSON here.
        if (Files.exists(file)) {
            openFile.accept(file);
            return;
        }
        JsonElement json = entry.bestJson();
        if (json == null) {
            status.error(UiLang.get(entry.key("view_failed"), entry.id()));
            return;
        }
        openSeededFileTab(entry.type(), file, entry.id().method_12832(), entry.contentId(), json,
                entry.key("overriding"), entry.id(), ws.relativize(file));
    }

    /** Open a file in a tab keyed by its path, so opening the same target later just
     * re-focuses it. Content entries get wired to {@link #duplicateContentFile}. */
    void openSeededFileTab(TabType type, Path file, String tabTitle, @Nullable class_2960 contentId,
                           @Nullable JsonElement json, String infoKey, Object... infoArgs) {
        // The tab key is the path string. Re-opening the target only focuses the tab and does not
        // load json over the edits already made.
        String key = file.toString();
        if (tabs.focus(key)) return;
        EditorPanel<Object> panel = panelFactory.build(type, String.valueOf(file.getFileName()), file, contentId);
        if (panel == null) return;
        CodecEntry entry = type.entry();
        // Only content entries with a container dir get a Duplicate action. Registry tabs get
        // none.
        if (entry != null && entry.containerDir() != null) {
            panel.setOnDuplicate(current -> duplicateContentFile(entry, file, current));
        }
        // When json is null, the panel keeps whatever panelFactory loaded for the file.
        if (json != null) panel.loadJson(json);
        tabs.add(key, panel, tabTitle);
        status.info(UiLang.get(infoKey, infoArgs));
    }

    /** Duplicate into the pack via {@link NewEntryDialog}, opening the chosen file seeded
     * with the given JSON. */
    private void cloneIntoPack(TabType type, String dir, class_2960 source, @Nullable class_2960 contentId, JsonElement json) {
        // The pack is re-checked because this is also reached from a view tab's Duplicate action,
        // which never required a pack.
        PackWorkspace ws = requirePack("content.create_needs_pack");
        if (ws == null) return;
        NewEntryDialog.Result created = NewEntryDialog.show(frame, ws, type.side(), dir, source);
        // A null result means the dialog was cancelled.
        if (created == null) return;
        openSeededFileTab(type, created.file(), created.name(), contentId, json,
                "content.created_from", source, ws.relativize(created.file()));
    }

    /** Duplicate an open content file into a new pack file of the same entry type. */
    void duplicateContentFile(CodecEntry entry, Path sourceFile, JsonElement json) {
        if (entry.containerDir() == null) return;
        PackWorkspace ws = requirePack("content.create_needs_pack");
        if (ws == null) return;
        class_2960 source = contentIdForFile(ws, entry, sourceFile);
        // The derived id serves as both the duplicate's source id and its content id.
        cloneIntoPack(TabType.of(entry), entry.containerDir(), source, source, json);
    }

    /** Reverse-derive a content entry's id from the file that produced it, keeping any
     *  sub-folder below whichever of the entry's container dirs the file sits under. */
    static class_2960 contentIdForFile(PackWorkspace ws, CodecEntry entry, Path file) {
        // For example, base "recipes" and container "recipes/tools" give sub "tools/". The id path
        // is then built from "tools/" plus the file stem.
        String stem = FileNames.stem(String.valueOf(file.getFileName()));
        PackWorkspace.Location loc = ws.locate(file);
        // When the file cannot be located, or has no namespace, the namespace falls back to
        // "minecraft" and the sub-folder stays empty.
        String ns = loc != null && loc.namespace() != null ? loc.namespace() : "minecraft";
        String container = loc != null ? loc.containerDir() : "";
        String sub = "";
        for (String base : entry.allContainerDirs()) {
            // The first base that matches wins. A container equal to a base, with no trailing
            // segment, leaves sub empty.
            if (container != null && container.startsWith(base + "/")) {
                sub = container.substring(base.length() + 1) + "/";
                break;
            }
        }
        return class_2960.method_60655(ns, FileNames.toIdPath(sub + stem));
    }

    /** The open pack, or an error status when edits have nowhere to go. */
    @Nullable
    private PackWorkspace requirePack(String errorKey) {
        PackWorkspace ws = model.workspace();
        // The error is reported here, so callers only need to return on null.
        if (ws == null) status.error(UiLang.get(errorKey));
        return ws;
    }

    @Nullable
    private static JsonElement encodeRegistryEntry(Side side, class_5321<? extends class_2378<?>> reg, class_2960 id) {
        // Any Throwable from encoding is logged and turned into null. The caller then shows
        // view_failed instead of the failure escaping into the UI event handler.
        try {
            return DatapackRegistries.encode(RegistryHost.registries(side), reg, id).orElse(null);
        } catch (Throwable t) {
            NautilusMod.LOGGER.warn("Failed to render registry entry {} / {}", reg.method_29177(), id, t);
            return null;
        }
    }

    /** The entry's actual file across all of the entry's container dirs, or null when none is found. */
    @Nullable
    private static JsonElement readEntryJson(CodecEntry entry, class_2960 id) {
        // The first container dir, in allContainerDirs order, that yields parseable JSON decides
        // the result.
        for (String dir : entry.allContainerDirs()) {
            JsonElement json = readPackFileJson(entry.side(), dir, id);
            if (json != null) return json;
        }
        return null;
    }

    /** The parsed pack file for the id under the given dir, or null when absent or unparsable. */
    @Nullable
    private static JsonElement readPackFileJson(Side side, String dir, class_2960 id) {
        String text = RegistryHost.readPackFile(side, id.method_12836(), dir, id.method_12832());
        if (text == null) return null;
        // Unparsable text is treated the same as a missing file, so bestJson falls back to the
        // in-game JSON.
        try {
            return JsonParser.parseString(text);
        } catch (Exception e) {
            return null;
        }
    }
}
