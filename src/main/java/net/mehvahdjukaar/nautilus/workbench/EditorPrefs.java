/*
 * Keeps every editor preference in one JSON object that is read from disk on first use and
 * rewritten to disk after each change. Getters are static synchronized methods that call
 * ensureLoaded and then read typed values out of the shared cache, using defaults for absent or
 * wrong-typed entries. Setters pass an edit to mutate, which takes the same class lock, applies
 * the edit to the cache and flushes the whole object through writeJson. The theme and layout
 * getters also read older boolean keys, and their setters delete those keys so the string key
 * takes over.
 */
package net.mehvahdjukaar.nautilus.workbench;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.io.BufferedReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.function.Consumer;

import net.mehvahdjukaar.nautilus.GameHost;

import org.jetbrains.annotations.Nullable;

/**
 * This is the editor's own little database: a single JSON file holding
 * every UI preference.
 *
 * <p>Raw key/value lives in a gson {@link JsonObject}; the methods below are
 * the typed accessors the rest of the workbench reads and writes. Every
 * change is written back to the file immediately.
 */
public final class EditorPrefs {

    /**
     * Joined to the directory chosen by prefsFile; writeJson also derives its temporary file name
     * from it by appending ".tmp".
     */
    public static final String FILE_NAME = "nautilus_studio.json";

    public static final String THEME = "theme";
    public static final String DARK_THEME = "darkTheme"; // legacy boolean, migrated
    public static final String FORM_LAYOUT = "formLayout";
    public static final String COMPACT_LAYOUT = "compactLayout"; // legacy boolean, migrated
    public static final String BASE_FONT_PT = "baseFontPt";
    public static final String EDITOR_FONT_PT = "editorFontPt";
    public static final String LAST_PACK_DIR = "lastPackDir";
    public static final String RECENT_PACKS = "recentPacks";
    public static final String OPEN_TABS = "openTabs";
    public static final String ACTIVE_TAB = "activeTab";
    public static final String CUSTOM_CODECS = "customCodecs";
    public static final String STARRED_CODECS = "starredCodecs";

    /**
     * Returned by baseFontPt and editorFontPt only while their key is absent; the defaults are not
     * written to the file until a setter runs.
     */
    public static final int DEFAULT_BASE_FONT_PT = 20;
    public static final int DEFAULT_EDITOR_FONT_PT = 13;

    /**
     * The tab list and active tab are saved together by setSession and restored together by
     * session.
     */
    public record SessionSnapshot(List<String> openTabs, @Nullable String activeTab) {
        public @Nullable String activeTab() {
            return activeTab;
        }
    }

    /**
     * One recent-list entry as built by readRecent, where name falls back to the path and kind
     * falls back to an empty string.
     */
    public record RecentPack(String path, String name, String kind) {
    }

    /**
     * Pretty printing writes the file indented over several lines rather than as a single line.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /** Lazily populated from the prefs file on first access. */
    private static volatile boolean loaded;
    /**
     * Shared mutable state for all accessors: ensureLoaded replaces it once, and after that it is
     * edited in place, always while the EditorPrefs class lock is held.
     */
    private static JsonObject cache = new JsonObject();

    private EditorPrefs() {}

    /**
     * Copies keys from a legacy store into the DB, without overwriting
     * anything the DB already has.
     */
    public static synchronized void mergeMissing(JsonObject legacy) {
        // Loading first matters, because keys merged into the initial empty object would be
        // discarded when ensureLoaded later replaces it with the file's contents.
        ensureLoaded();
        boolean changed = false;
        for (String key : legacy.keySet()) {
            if (!cache.has(key)) {
                // Adds the legacy element itself; any key the cache already has keeps its value,
                // whatever its type.
                cache.add(key, legacy.get(key));
                changed = true;
            }
        }
        // Writes only when at least one key was copied, so a legacy store with nothing new causes
        // no disk write.
        if (changed) flush();
    }

    public static synchronized ThemeVariant themeVariant() {
        ensureLoaded();
        // The string key wins whenever it holds a primitive; its value goes to
        // ThemeVariant.fromPref with DARK as the fallback argument.
        if (cache.has(THEME) && cache.get(THEME).isJsonPrimitive()) {
            return ThemeVariant.fromPref(cache.get(THEME).getAsString(), ThemeVariant.DARK);
        }
        // Legacy key
        if (cache.has(DARK_THEME)) {
            // Legacy boolean: true maps to DARK, false maps to LIGHT.
            return cache.get(DARK_THEME).getAsBoolean() ? ThemeVariant.DARK : ThemeVariant.LIGHT;
        }
        return ThemeVariant.DARK;
    }

    public static void setThemeVariant(ThemeVariant variant) {
        mutate(j -> {
            j.addProperty(THEME, variant.name());
            // Deleting the legacy boolean leaves THEME as the only stored form of the choice.
            j.remove(DARK_THEME);
        });
    }

    public static synchronized FormLayout formLayout() {
        ensureLoaded();
        if (cache.has(FORM_LAYOUT) && cache.get(FORM_LAYOUT).isJsonPrimitive()) {
            // FormLayout.fromPref matches the exact enum name, so a stored "COMPACT" gives
            // COMPACT, while "compact" or an unknown name falls back to TREE.
            return FormLayout.fromPref(cache.get(FORM_LAYOUT).getAsString(), FormLayout.TREE);
        }
        // Legacy key: map the old boolean onto the three-way enum so the
        // user's saved preference survives the migration.
        if (cache.has(COMPACT_LAYOUT) && cache.get(COMPACT_LAYOUT).getAsBoolean()) {
            return FormLayout.COMPACT;
        }
        // A false or absent legacy boolean both give TREE; CLASSIC is reachable only through the
        // string key.
        return FormLayout.TREE;
    }

    public static void setFormLayout(FormLayout layout) {
        mutate(j -> {
            j.addProperty(FORM_LAYOUT, layout.name());
            // As in setThemeVariant, the legacy key is dropped once the string form is written.
            j.remove(COMPACT_LAYOUT);
        });
    }

    public static synchronized int baseFontPt() {
        // ensureLoaded returns the cache itself, so the has check and the following get read the
        // same object.
        return ensureLoaded().has(BASE_FONT_PT)
            ? cache.get(BASE_FONT_PT).getAsInt()
            : DEFAULT_BASE_FONT_PT;
    }

    public static void setBaseFontPt(int pt) {
        // Stored as a JSON number, which baseFontPt reads back with getAsInt.
        mutate(j -> j.addProperty(BASE_FONT_PT, pt));
    }

    public static synchronized int editorFontPt() {
        return ensureLoaded().has(EDITOR_FONT_PT)
            ? cache.get(EDITOR_FONT_PT).getAsInt()
            : DEFAULT_EDITOR_FONT_PT;
    }

    public static void setEditorFontPt(int pt) {
        mutate(j -> j.addProperty(EDITOR_FONT_PT, pt));
    }

    /** The last opened pack folder, or null if unset or no longer a directory. */
    public static synchronized @Nullable String lastPackDir() {
        ensureLoaded();
        if (cache.has(LAST_PACK_DIR) && cache.get(LAST_PACK_DIR).isJsonPrimitive()) {
            String s = cache.get(LAST_PACK_DIR).getAsString();
            // The stored string stays in the file even when the folder is gone; the check runs on
            // every read, so a folder that reappears is returned again.
            return s != null && !s.isBlank() && Files.isDirectory(Path.of(s)) ? s : null;
        }
        return null;
    }

    public static void setLastPackDir(Path dir) {
        // Stored as an absolute path so that lastPackDir's directory check does not depend on the
        // working directory at read time.
        mutate(j -> j.addProperty(LAST_PACK_DIR, dir.toAbsolutePath().toString()));
    }

    /**
     * Limits the stored list length, counting the entry just pushed.
     */
    private static final int MAX_RECENT_PACKS = 8;

    /** Most recently opened pack folders, newest first. Entries whose folder
     *  no longer exists are dropped on read — the list prunes itself. */
    public static synchronized List<RecentPack> recentPacks() {
        ensureLoaded();
        List<RecentPack> out = new ArrayList<>();
        if (cache.has(RECENT_PACKS) && cache.get(RECENT_PACKS).isJsonArray()) {
            for (JsonElement el : cache.getAsJsonArray(RECENT_PACKS)) {
                // readRecent gives null for malformed entries and for folders that no longer
                // exist; they are skipped here but stay in the stored array until a push or remove
                // rewrites it.
                RecentPack rp = readRecent(el);
                if (rp != null) out.add(rp);
            }
        }
        return out;
    }

    /** Moves the given folder to the front of the recent list. */
    public static void pushRecentPack(Path dir, String name, String kind) {
        // Resolved before the lock is taken, so the lambda captures a fixed absolute string to
        // compare against the stored paths.
        String abs = dir.toAbsolutePath().toString();
        mutate(j -> {
            JsonArray next = new JsonArray();
            JsonObject head = new JsonObject();
            head.addProperty("path", abs);
            head.addProperty("name", name);
            head.addProperty("kind", kind);
            // The new entry goes in first, so the rebuilt array is newest first.
            next.add(head);
            if (j.has(RECENT_PACKS) && j.get(RECENT_PACKS).isJsonArray()) {
                for (JsonElement el : j.getAsJsonArray(RECENT_PACKS)) {
                    // The head counts toward the cap: with eight stored entries and a new path,
                    // the head plus seven old entries are kept and the oldest one falls off.
                    if (next.size() >= MAX_RECENT_PACKS) break;
                    RecentPack rp = readRecent(el);
                    // Skipping the entry with the same path moves an existing folder to the front
                    // instead of listing it twice; stale or malformed entries are pruned from the
                    // file here as well.
                    if (rp != null && !rp.path().equals(abs)) next.add(el);
                }
            }
            j.add(RECENT_PACKS, next);
        });
    }

    /** Drops a path from the recent list. */
    public static void removeRecentPack(String path) {
        mutate(j -> {
            // With no array stored nothing is edited, but mutate still flushes the file.
            if (!j.has(RECENT_PACKS) || !j.get(RECENT_PACKS).isJsonArray()) return;
            JsonArray next = new JsonArray();
            for (JsonElement el : j.getAsJsonArray(RECENT_PACKS)) {
                RecentPack rp = readRecent(el);
                // Paths are compared by exact string equality, so the caller must pass the path as
                // stored, which pushRecentPack made absolute; entries whose folders are gone are
                // dropped too.
                if (rp != null && !rp.path().equals(path)) next.add(el);
            }
            j.add(RECENT_PACKS, next);
        });
    }

    private static @Nullable RecentPack readRecent(JsonElement el) {
        if (!el.isJsonObject()) return null;
        JsonObject o = el.getAsJsonObject();
        if (!o.has("path") || !o.get("path").isJsonPrimitive()) return null;
        String path = o.get("path").getAsString();
        // Rejecting missing folders here is what prunes the list, both for the reader and for the
        // methods that rewrite it.
        if (path == null || path.isBlank() || !Files.isDirectory(Path.of(path))) return null;
        String name = o.has("name") && o.get("name").isJsonPrimitive()
            ? o.get("name").getAsString() : path;
        String kind = o.has("kind") && o.get("kind").isJsonPrimitive()
            ? o.get("kind").getAsString() : "";
        return new RecentPack(path, name, kind);
    }

    /** The open tabs + active tab from the last session, as file paths. */
    public static synchronized SessionSnapshot session() {
        ensureLoaded();
        List<String> tabs = new ArrayList<>();
        if (cache.has(OPEN_TABS) && cache.get(OPEN_TABS).isJsonArray()) {
            for (JsonElement el : cache.getAsJsonArray(OPEN_TABS)) {
                if (el.isJsonPrimitive()) {
                    String p = el.getAsString();
                    // Non-string and blank entries are skipped; unlike recent packs, tab paths are
                    // not checked against the file system.
                    if (p != null && !p.isBlank()) tabs.add(p);
                }
            }
        }
        String active = cache.has(ACTIVE_TAB) && cache.get(ACTIVE_TAB).isJsonPrimitive()
            ? cache.get(ACTIVE_TAB).getAsString() : null;
        // The caller gets an unmodifiable copy, so changing it cannot touch the cache.
        return new SessionSnapshot(List.copyOf(tabs), active);
    }

    public static void setSession(SessionSnapshot session) {
        mutate(j -> {
            JsonArray arr = new JsonArray();
            for (String tab : session.openTabs()) arr.add(tab);
            j.add(OPEN_TABS, arr);
            // Removing the key for a null active tab makes session() report null rather than an
            // old tab.
            if (session.activeTab() != null) j.addProperty(ACTIVE_TAB, session.activeTab());
            else j.remove(ACTIVE_TAB);
        });
    }

    /** User-registered codec references, persisted across sessions. Entries
     *  that can't be parsed are skipped. */
    public static synchronized List<CustomCodecSpec> customCodecs() {
        ensureLoaded();
        List<CustomCodecSpec> out = new ArrayList<>();
        if (cache.has(CUSTOM_CODECS) && cache.get(CUSTOM_CODECS).isJsonArray()) {
            for (JsonElement el : cache.getAsJsonArray(CUSTOM_CODECS)) {
                // CustomCodecSpec.fromJson decides what counts as parseable; null results are
                // skipped.
                CustomCodecSpec spec = CustomCodecSpec.fromJson(el);
                if (spec != null) out.add(spec);
            }
        }
        return out;
    }

    /** Adds or replaces a registered codec (matched by class name + field). */
    public static void addCustomCodec(CustomCodecSpec spec) {
        mutate(j -> {
            JsonArray next = new JsonArray();
            if (j.has(CUSTOM_CODECS) && j.get(CUSTOM_CODECS).isJsonArray()) {
                for (JsonElement el : j.getAsJsonArray(CUSTOM_CODECS)) {
                    CustomCodecSpec s = CustomCodecSpec.fromJson(el);
                    // An entry's identity is its className plus fieldName, and Objects.equals
                    // treats two null field names as a match; stored entries that fail to parse
                    // are dropped during the rebuild.
                    if (s != null && (!s.className().equals(spec.className())
                            || !Objects.equals(s.fieldName(), spec.fieldName()))) {
                        next.add(el);
                    }
                }
            }
            // The new or replacing spec is appended last, so re-adding an existing codec moves it
            // to the end.
            next.add(spec.toJson());
            j.add(CUSTOM_CODECS, next);
        });
    }

    public static void removeCustomCodec(String className, @Nullable String fieldName) {
        mutate(j -> {
            if (!j.has(CUSTOM_CODECS) || !j.get(CUSTOM_CODECS).isJsonArray()) return;
            JsonArray next = new JsonArray();
            for (JsonElement el : j.getAsJsonArray(CUSTOM_CODECS)) {
                CustomCodecSpec s = CustomCodecSpec.fromJson(el);
                // Uses the same match rule as addCustomCodec, so a null fieldName removes only the
                // entry stored without a field.
                if (s != null && (!s.className().equals(className)
                        || !Objects.equals(s.fieldName(), fieldName))) {
                    next.add(el);
                }
            }
            j.add(CUSTOM_CODECS, next);
        });
    }

    /** Favorited keys for the given picker category; insertion order is preserved. */
    public static synchronized Set<String> favorites(String category) {
        ensureLoaded();
        Set<String> out = new LinkedHashSet<>();
        // favoritesKey maps "codecs" to STARRED_CODECS and any other category, say "items", to
        // "favorites.items".
        if (cache.has(favoritesKey(category)) && cache.get(favoritesKey(category)).isJsonArray()) {
            for (JsonElement el : cache.getAsJsonArray(favoritesKey(category))) {
                if (el.isJsonPrimitive()) {
                    String k = el.getAsString();
                    // Blank keys are skipped, and the LinkedHashSet drops duplicates while keeping
                    // each key's first position.
                    if (k != null && !k.isBlank()) out.add(k);
                }
            }
        }
        return out;
    }

    public static void setFavorite(String category, String key, boolean favorite) {
        String jsonKey = favoritesKey(category);
        mutate(j -> {
            LinkedHashSet<String> keys = new LinkedHashSet<>();
            if (j.has(jsonKey) && j.get(jsonKey).isJsonArray()) {
                for (JsonElement el : j.getAsJsonArray(jsonKey)) {
                    // Reads every string entry without the blank filter that favorites applies;
                    // duplicates collapse in the set.
                    if (el.isJsonPrimitive()) keys.add(el.getAsString());
                }
            }
            // Adding a key already present keeps its position; removing an absent key changes
            // nothing, but the array is still rewritten and flushed.
            if (favorite) keys.add(key);
            else keys.remove(key);
            JsonArray next = new JsonArray();
            for (String k : keys) next.add(k);
            j.add(jsonKey, next);
        });
    }

    private static String favoritesKey(String category) {
        // "codecs" is stored under the STARRED_CODECS key
        return "codecs".equals(category) ? STARRED_CODECS : "favorites." + category;
    }

    /**
     * Fixes the category to "codecs", which favoritesKey stores under STARRED_CODECS.
     */
    public static Set<String> starredCodecs() {
        return favorites("codecs");
    }

    public static void setCodecStarred(String key, boolean starred) {
        setFavorite("codecs", key, starred);
    }

    private static JsonObject ensureLoaded() {
        // Callers reach this only while holding the class lock, since each one is synchronized or
        // runs inside mutate; loaded is set after cache is assigned, so the file is read only
        // once.
        if (!loaded) {
            cache = readJson(prefsFile());
            loaded = true;
        }
        return cache;
    }

    private static void mutate(Consumer<JsonObject> edit) {
        synchronized (EditorPrefs.class) {
            // The edit and the flush share one lock, so no other thread reads or writes the cache
            // between them.
            edit.accept(ensureLoaded());
            flush();
        }
    }

    private static void flush() {
        // Each flush rewrites the whole object.
        writeJson(prefsFile(), cache);
    }

    /** Where the DB lives: the game's config dir, or ~/.config/nautilus_studio
     *  when no config dir is available. */
    static Path prefsFile() {
        // When GameHost.configDir() returns null, the file goes under the user's home folder
        // instead.
        Path dir = GameHost.configDir();
        if (dir != null) return dir.resolve(FILE_NAME);
        return Path.of(System.getProperty("user.home"), ".config", "nautilus_studio", FILE_NAME);
    }

    private static JsonObject readJson(Path file) {
        // A missing file, a read error or a parse error all yield an empty object, so every getter
        // falls back to its default.
        if (!Files.isRegularFile(file)) return new JsonObject();
        try (BufferedReader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            JsonObject json = GSON.fromJson(reader, JsonObject.class);
            // Gson returns null for an empty file, which is treated like a missing one.
            return json != null ? json : new JsonObject();
        } catch (IOException | JsonParseException ignored) {
            return new JsonObject();
        }
    }

    /** Atomic-ish write: temp file then move, so a crash can't truncate the DB. */
    private static void writeJson(Path file, JsonObject json) {
        try {
            Path parent = file.getParent();
            if (parent != null) Files.createDirectories(parent);
            // The temporary file, for example nautilus_studio.json.tmp, sits in the same
            // directory, so the move stays on one file system.
            Path tmp = file.resolveSibling(file.getFileName() + ".tmp");
            Files.writeString(tmp, GSON.toJson(json), StandardCharsets.UTF_8);
            try {
                // ATOMIC_MOVE swaps in the new file in one step; where the file system cannot do
                // that, the fallback replaces the file without it.
                Files.move(tmp, file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            } catch (AtomicMoveNotSupportedException e) {
                Files.move(tmp, file, StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (IOException ignored) {
        }
    }
}
