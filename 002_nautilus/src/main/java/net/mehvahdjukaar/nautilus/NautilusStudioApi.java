package net.mehvahdjukaar.nautilus;

import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import net.mehvahdjukaar.codecui.SchemaCodec;
import net.mehvahdjukaar.nautilus.swing.SwingSchemaEditor;
import net.mehvahdjukaar.nautilus.swing.preview.AdvancementPreview;
import net.mehvahdjukaar.nautilus.swing.preview.ArmorTrimPreview;
import net.mehvahdjukaar.nautilus.swing.preview.AtlasPreview;
import net.mehvahdjukaar.nautilus.swing.preview.AudioEventPreview;
import net.mehvahdjukaar.nautilus.swing.preview.FontPreview;
import net.mehvahdjukaar.nautilus.swing.preview.JigsawPreview;
import net.mehvahdjukaar.nautilus.swing.preview.LootTablePreview;
import net.mehvahdjukaar.nautilus.swing.preview.RecipePreview;
import net.mehvahdjukaar.nautilus.swing.preview.SoundsPreview;
import net.mehvahdjukaar.nautilus.swing.preview.StructurePreview;
import net.mehvahdjukaar.nautilus.swing.preview.TabPreview;
import net.mehvahdjukaar.nautilus.swing.preview.TextureAssetPreview;
import net.mehvahdjukaar.nautilus.swing.shell.SwingWorkbench;
import net.mehvahdjukaar.nautilus.vanilla_impl.VanillaConcepts;
import net.mehvahdjukaar.nautilus.workbench.CodecEntry;
import net.mehvahdjukaar.nautilus.workbench.CustomCodecSpec;
import net.mehvahdjukaar.nautilus.workbench.EditorPrefs;
import net.mehvahdjukaar.nautilus.workbench.ReflectiveCodecs;
import net.mehvahdjukaar.nautilus.workbench.Workbench;

import org.jetbrains.annotations.Nullable;

/**
 * Public entrypoint for Nautilus Studio: register a schema codec, open the editor,
 * consume any boot failure.
 *
 * <p>The editor is a Java Swing application ({@link SwingWorkbench}).
 */
public final class NautilusStudioApi {

    /**
     * Registrations may come from any thread. Reads work on a snapshot without locking. Duplicates
     * are kept and entries are never removed.
     */
    private static final List<CodecEntry> REGISTERED = new CopyOnWriteArrayList<>();

    /**
     * Keyed by the exact container directory string. The concurrent map lets previews be
     * registered while the editor looks them up.
     */
    private static final Map<String, TabPreview.Factory> PREVIEWS =
            new ConcurrentHashMap<>();

    static {
        // Visual tabs for the stock data-driven containers.
        PREVIEWS.put("loot_table", LootTablePreview::new);
        PREVIEWS.put("recipe", RecipePreview::new);
        // Painting and banner previews share one class. They differ only in the texture folder the
        // "asset_id" field resolves against.
        PREVIEWS.put("painting_variant", ctx -> new TextureAssetPreview(
                ctx, "asset_id", "textures/painting"));
        PREVIEWS.put("banner_pattern", ctx -> new TextureAssetPreview(
                ctx, "asset_id", "textures/entity/banner"));
        PREVIEWS.put("atlases", AtlasPreview::new);
        PREVIEWS.put("font", FontPreview::new);
        PREVIEWS.put("sounds.json", SoundsPreview::new);
        PREVIEWS.put("worldgen/structure", StructurePreview::new);
        PREVIEWS.put("worldgen/template_pool", JigsawPreview::new);
        PREVIEWS.put("jukebox_song", AudioEventPreview::new);
        PREVIEWS.put("instrument", AudioEventPreview::new);
        PREVIEWS.put("advancement", AdvancementPreview::new);
        PREVIEWS.put("trim_pattern", ctx -> new ArmorTrimPreview(
                ctx, ArmorTrimPreview.Mode.PATTERN));
        PREVIEWS.put("trim_material", ctx -> new ArmorTrimPreview(
                ctx, ArmorTrimPreview.Mode.MATERIAL));
    }

    /**
     * Registers a fully-built entry.
     */
    public static void register(CodecEntry entry) {
        // There is no de-duplication, so registering the same entry twice lists it twice.
        REGISTERED.add(entry);
    }

    /**
     * Adds a visual preview tab for a container directory, replacing any previous one. It is used
     * for documents whose {@link CodecEntry#containerDir()} matches exactly.
     */
    public static void registerPreview(String containerDir, TabPreview.Factory factory) {
        PREVIEWS.put(containerDir, factory);
    }

    /** The preview-tab factory registered for {@code containerDir}, or null if none. */
    public static TabPreview.@org.jetbrains.annotations.Nullable Factory previewFor(
            @org.jetbrains.annotations.Nullable String containerDir) {
        // The guard is required because ConcurrentHashMap.get throws on a null key.
        return containerDir == null ? null : PREVIEWS.get(containerDir);
    }

    /** Registers an entry under {@code group}, without a wiki URL. */
    public static void register(String group, String label,
                                SchemaCodec<?> codec, SchemaEditor.Side side,
                                @Nullable String containerDir) {
        register(group, label, codec, side, containerDir, null);
    }

    /** Same, with a wiki URL. */
    public static void register(String group, String label,
                                SchemaCodec<?> codec, SchemaEditor.Side side,
                                @Nullable String containerDir, @Nullable String wikiUrl) {
        REGISTERED.add(new CodecEntry(label, group, codec, side, containerDir).withWikiUrl(wikiUrl));
    }

    /** Vanilla-codec overload; the codec is wrapped into a schema codec. */
    public static void register(String group, String label, Codec<?> codec, SchemaEditor.Side side,
                                @Nullable String containerDir) {
        register(group, label, SchemaCodec.wrap(codec), side, containerDir, null);
    }

    /** Same, with a wiki URL. */
    public static void register(String group, String label, Codec<?> codec, SchemaEditor.Side side,
                                @Nullable String containerDir, @Nullable String wikiUrl) {
        register(group, label, SchemaCodec.wrap(codec), side, containerDir, wikiUrl);
    }

    /**
     * Returns an unmodifiable snapshot. List.copyOf throws on a null element, so a null passed to
     * register(CodecEntry) surfaces here and in openEditor.
     */
    public static List<CodecEntry> registeredEntries() {
        return List.copyOf(REGISTERED);
    }

    /** Opens the workbench, or focuses it if already open. */
    public static void openEditor() {
        // A second call brings the existing window forward instead of opening another.
        if (SwingWorkbench.isOpen()) {
            SwingWorkbench.focus();
            return;
        }
        // Cleared before opening, so consumeBootError only reports failures from this attempt.
        bootError = null;
        // Must run before any Swing window is created by the open call below.
        SwingSchemaEditor.forceNonHeadless();
        SwingWorkbench.open(new Workbench(buildEntries()));
    }

    /**
     * Logs a failure to open the workbench and keeps a readable description for
     * {@link #consumeBootError()}.
     */
    public static void reportBootError(Throwable t) {
        NautilusMod.LOGGER.error("Failed to open the Nautilus Studio workbench", t);
        bootError = describeBootError(t);
    }

    /** Last recorded open failure, cleared on read. */
    private static volatile @Nullable String bootError;

    /** Returns and clears the last recorded open failure, or null if there was none since the last read. */
    public static @Nullable String consumeBootError() {
        String e = bootError;
        bootError = null;
        return e;
    }

    private static String describeBootError(Throwable t) {
        // Walks the whole cause chain because the link error may arrive wrapped in another
        // exception.
        for (Throwable c = t; c != null; c = c.getCause()) {
            if (c instanceof UnsatisfiedLinkError) {
                return "This Java runtime lacks the AWT/Swing native libraries (headless JRE). "
                        + "Run the game on a full JDK.";
            }
        }
        // With no message, falls back to the class name, e.g. "NullPointerException".
        String msg = t.getMessage();
        return msg != null ? msg : t.getClass().getSimpleName();
    }

    public static boolean isOpen() {
        return SwingWorkbench.isOpen();
    }

    /** Closes the workbench window if open. */
    public static void close() {
        SwingWorkbench.close();
    }

    /** Vanilla concepts, then programmatic registrations, then user-defined reflective codecs. */
    private static List<CodecEntry> buildEntries() {
        // Rebuilt on every open, so registrations and custom codecs added since the last open are
        // included. Specs that ReflectiveCodecs cannot turn into an entry are skipped silently.
        List<CodecEntry> entries = new ArrayList<>(VanillaConcepts.entries());
        entries.addAll(registeredEntries());
        for (CustomCodecSpec spec : EditorPrefs.customCodecs()) {
            CodecEntry entry = ReflectiveCodecs.toEntry(spec);
            if (entry != null) entries.add(entry);
        }
        return entries;
    }
}
