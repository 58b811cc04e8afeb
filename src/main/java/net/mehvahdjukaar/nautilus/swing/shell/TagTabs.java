package net.mehvahdjukaar.nautilus.swing.shell;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import net.mehvahdjukaar.codecui.SchemaCodecs;
import net.mehvahdjukaar.nautilus.SchemaEditor.Side;
import net.mehvahdjukaar.nautilus.host.RegistryHost;
import net.mehvahdjukaar.nautilus.swing.preview.TagPreview;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiLang;
import net.mehvahdjukaar.nautilus.workbench.CodecEntry;
import net.mehvahdjukaar.nautilus.workbench.FileNames;
import net.mehvahdjukaar.nautilus.workbench.PackWorkspace;
import net.mehvahdjukaar.nautilus.workbench.TextUtil;
import net.mehvahdjukaar.nautilus.workbench.Workbench;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_7924;

import org.jetbrains.annotations.Nullable;

/**
 * The tag-editor tabs: opening a tag file (real or synthetic) for editing, plus the
 * read-only resolved view of a tag.
 *
 * <p>One instance owns all the per-session tag state (the registry→folder map, the cached
 * per-registry tag-folder codecs).
 */
final class TagTabs {
    private static final String TAG_WIKI_URL = "https://minecraft.wiki/w/Tag_(Java_Edition)";

    private final JFrame frame;
    private final Workbench model;
    private final WorkbenchTabs tabs;
    private final StatusSink status;
    private final EditorPanelFactory panelFactory;
    /** Registry folder name (e.g. {@code block} or {@code loot_table}) → the registry key. */
    private @Nullable Map<String, class_5321<? extends class_2378<?>>> tagDirs;
    /** One browse codec per tag registry, so each tag folder shares a memoized codec instance. */
    private final Map<class_5321<? extends class_2378<?>>, CodecEntry> tagFolderEntries = new HashMap<>();

    TagTabs(JFrame frame, Workbench model, WorkbenchTabs tabs, StatusSink status,
                 EditorPanelFactory panelFactory) {
        this.frame = frame;
        this.model = model;
        this.tabs = tabs;
        this.status = status;
        this.panelFactory = panelFactory;
    }

    /** Synthetic tab type for a tag-file edit (server-data module, registry-tag codec). */
    private static TabType tagType(class_5321<? extends class_2378<?>> registry) {
        // Tag types have no preview key and no concept entry.
        return new TabType(SchemaCodecs.tagFile(registry), Side.SERVER_DATA,
                UiLang.get("registries.tag_kind"), TAG_WIKI_URL, null, null);
    }

    /** Open a tag file for editing. With no tag id it prompts a registry + name (create a tag); otherwise it opens the tag's file in the workspace. */
    void openEditor(class_5321<? extends class_2378<?>> registry, @Nullable class_2960 existingTag) {
        var ws = model.workspace();
        // No tag id means the create flow, which needs a pack to write into.
        if (existingTag == null) {
            if (ws == null) {
                status.error(UiLang.get("registries.new_tag_needs_pack"));
                return;
            }
            var created = NewTagDialog.show(frame, ws, registry);
            if (created == null) return;
            openTab(created.registry(),
                    class_2960.method_60654(created.namespace() + ":" + created.name()), created.file());
            return;
        }
        String dir = class_7924.method_60916(registry);
        // With no workspace the target is null, and the tab opens as a synthetic tag keyed by id.
        // Otherwise tag ns:logs maps to <root>/<server base>/ns/<registry folder>/logs.json,
        // whether or not it exists yet.
        Path target = ws == null ? null : ws.root().resolve(Side.SERVER_DATA.base())
                .resolve(existingTag.method_12836()).resolve(dir).resolve(existingTag.method_12832() + ".json");
        openTab(registry, existingTag, target);
    }

    /**
     * Open an editor tab for a tag — existing ({@code target != null} loads the file) or new
     * ({@code target == null}).
     * De-duplicates by file path for existing tags; new (synthetic) tags are keyed by their id.
     */
    void openTab(class_5321<? extends class_2378<?>> registry, class_2960 tagId, @Nullable Path target) {
        openTab(registry, tagId, target, null);
    }

    /** As {@link #openTab(class_5321, class_2960, Path)}, but the tag is pre-filled with {@code seed} when given (e.g. a duplicated tag). */
    private void openTab(class_5321<? extends class_2378<?>> registry, class_2960 tagId,
                         @Nullable Path target, @Nullable JsonElement seed) {
        // Tags with a file are keyed by its path, even a not-yet-written one. Synthetic tags are
        // keyed "tag:<registry>:<id>".
        String key = target != null ? target.toString() : "tag:" + registry.method_29177() + ":" + tagId;
        if (tabs.focus(key)) return;

        var panel = panelFactory.build(tagType(registry), tagId.method_12832() + ".json",
                target, null);
        if (panel == null) return;

        // Tags always show the resolved-values preview beside the editor.
        panel.setPreviewFactory(ctx -> new TagPreview(ctx, registry));
        // Duplicating needs a workspace file; synthetic (new) tags don't get the action.
        if (target != null) {
            panel.setOnDuplicate(json -> duplicate(registry, tagId, json));
        }

        // A seed takes precedence over any file content.
        if (seed != null) {
            panel.loadJson(seed);
        } else if (target != null && Files.isRegularFile(target)) {
            try {
                panel.loadJson(JsonParser.parseString(Files.readString(target)));
            } catch (Exception ex) {
                status.error(UiLang.get("workbench.not_parseable_json", ex.getMessage()));
            }
        }
        tabs.add(key, panel, "#" + tagId.method_12832());
        status.info(UiLang.get("registries.editing_tag", tagId));
    }

    /** Open the read-only <b>resolved</b> content of a tag in a view-only tab. The content is read through {@link RegistryHost} and the tab is opened on the Swing thread. */
    void view(class_5321<? extends class_2378<?>> registry, class_2960 tagId) {
        // The "view-tag:" prefix lets a tag's read-only view and its editor be open at once.
        String key = "view-tag:" + registry.method_29177() + ":" + tagId;
        if (tabs.focus(key)) return;
        // The reply may arrive off the Swing thread, so the tab is opened there. A null source
        // means the tag could not be read.
        RegistryHost.readTag(registry, tagId, source -> SwingUtilities.invokeLater(() -> {
            if (source == null) status.error(UiLang.get("registries.view_tag_failed", tagId));
            else openView(key, registry, tagId, source);
        }));
    }

    private void openView(String key, class_5321<? extends class_2378<?>> registry, class_2960 tagId,
                          com.google.gson.JsonElement source) {
        // Checked again because the same view may have opened while the read was pending.
        if (tabs.focus(key)) return;
        var panel = panelFactory.build(tagType(registry), tagId.method_12832() + ".json", null, null);
        if (panel == null) return;
        panel.setPreviewFactory(ctx -> new TagPreview(ctx, registry));
        panel.setReadOnlySources(source, null);
        // The view is read-only, so duplicating it into a file is offered as one action.
        panel.setOnDuplicate(json -> duplicate(registry, tagId, json));
        tabs.add(key, panel, "#" + tagId.method_12832());
        status.info(UiLang.get("registries.viewing_tag", tagId));
    }

    /**
     * Pick a new tag file (via {@link NewEntryDialog}) and open it as a normal, editable tag
     * tab pre-filled with {@code json}.
     */
    private void duplicate(class_5321<? extends class_2378<?>> registry, class_2960 source,
                           JsonElement json) {
        var ws = model.workspace();
        if (ws == null) {
            status.error(UiLang.get("registries.new_tag_needs_pack"));
            return;
        }
        var created = NewEntryDialog.show(frame, ws, Side.SERVER_DATA,
                class_7924.method_60916(registry), source);
        if (created == null) return;
        openTab(registry, class_2960.method_60655(created.namespace(), created.name()),
                created.file(), json);
        status.info(UiLang.get("content.created_from", source, ws.relativize(created.file())));
    }

    /** Open a tag JSON file ({@code <pack>/data/ns/<registry dir>/<path>.json}) in the tag editor. False when there is no workspace, the file isn't in a pack's server data, or its folder matches no registry. */
    boolean openFile(Path file) {
        var ws = model.workspace();
        if (ws == null) return false;
        PackWorkspace.Location loc = ws.locate(file);
        // Only files inside a namespace of the server data count as tags.
        if (loc == null || loc.side() != Side.SERVER_DATA || loc.namespace() == null) return false;
        class_5321<? extends class_2378<?>> registry = registryFor(loc.containerDir());
        if (registry == null) return false;
        String dir = class_7924.method_60916(registry);
        String container = loc.containerDir();
        // The path inside the registry folder. With container "worldgen/biome/foo" matching
        // "worldgen/biome" and file "bar.json", sub is "foo" and the tag path is "foo/bar".
        String sub = container.equals(dir) ? "" : container.substring(dir.length() + 1);
        String base = FileNames.stripJson(file.getFileName().toString());
        String path = sub.isEmpty() ? base : sub + "/" + base;
        openTab(registry, class_2960.method_60655(loc.namespace(), path), file);
        return true;
    }

    /** The browse entry for a tag folder (shared per registry), or null when {@code dir} isn't a tag registry folder. */
    @Nullable CodecEntry folderEntry(PackWorkspace ws, Path dir) {
        // A made-up child name, so dir is located as the folder that holds a file.
        PackWorkspace.Location loc = ws.locate(dir.resolve("_probe"));
        if (loc == null || loc.side() != Side.SERVER_DATA) return null;
        // Only an exact registry folder matches here. Unlike registryFor, sub-folders are not
        // walked up.
        class_5321<? extends class_2378<?>> reg = tagDirs().get(loc.containerDir());
        if (reg == null) return null;
        return tagFolderEntries.computeIfAbsent(reg, r -> new CodecEntry(
                folderLabel(r), "Minecraft", SchemaCodecs.tagFile(r), Side.SERVER_DATA, class_7924.method_60916(r)));
    }

    /** The tag-folder label: the title-cased last segment of the registry path, in the localized tags-folder format. */
    private static String folderLabel(class_5321<? extends class_2378<?>> reg) {
        return UiLang.get("registries.tags_folder",
                TextUtil.titleCase(TextUtil.lastPathSegment(reg.method_29177().method_12832())));
    }

    private Map<String, class_5321<? extends class_2378<?>>> tagDirs() {
        Map<String, class_5321<? extends class_2378<?>>> m = tagDirs;
        if (m == null) {
            m = new HashMap<>();
            try {
                for (class_5321<? extends class_2378<?>> key : RegistryHost.listRegistries(Side.SERVER_DATA)) {
                    m.put(class_7924.method_60916(key), key);
                }
            } catch (Exception ignored) {
                // a partial map is returned but not cached, so the next call retries
                return m;
            }
            // Stored only after a full listing succeeded.
            tagDirs = m;
        }
        return m;
    }

    /**
     * Resolve a container dir (relative to {@code data/<ns>/}) to its tag registry. A tag file
     * can sit in a sub-folder, so walk up the path until a registry folder matches.
     */
    private @Nullable class_5321<? extends class_2378<?>> registryFor(@Nullable String container) {
        // Null or empty containers match no registry.
        if (container == null || container.isEmpty()) return null;
        Map<String, class_5321<? extends class_2378<?>>> dirs = tagDirs();
        String c = container;
        // The longest match wins. "worldgen/biome/foo" tries itself, then "worldgen/biome", then
        // "worldgen".
        while (!c.isEmpty()) {
            class_5321<? extends class_2378<?>> key = dirs.get(c);
            if (key != null) return key;
            int slash = c.lastIndexOf('/');
            c = slash < 0 ? "" : c.substring(0, slash);
        }
        return null;
    }

}
