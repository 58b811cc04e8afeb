/*
 * Collects workbench entries and importers registered by code, and opens, focuses, queries or
 * closes the single Swing workbench window. Each fresh open builds the entry list in a fixed
 * order: built-in concepts, code-registered entries, data-pack integration entries, custom codecs
 * from editor preferences, then automatic entries for datapack registries that no earlier entry
 * covers. Boot failures are stored through reportBootError and handed out by consumeBootError,
 * which clears the message as it reads it.
 */
package net.mehvahdjukaar.nautilus;

import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.mehvahdjukaar.codecui.SchemaCodec;
import net.mehvahdjukaar.nautilus.swing.SwingSchemaEditor;
import net.mehvahdjukaar.nautilus.swing.shell.SwingWorkbench;
import net.mehvahdjukaar.nautilus.vanilla_impl.VanillaConcepts;
import net.mehvahdjukaar.nautilus.workbench.CodecEntry;
import net.mehvahdjukaar.nautilus.workbench.CustomCodecSpec;
import net.mehvahdjukaar.nautilus.workbench.EditorPrefs;
import net.mehvahdjukaar.nautilus.workbench.ImportEntry;
import net.mehvahdjukaar.nautilus.workbench.PackWorkspace;
import net.mehvahdjukaar.nautilus.workbench.ReflectiveCodecs;
import net.mehvahdjukaar.nautilus.workbench.TextUtil;
import net.mehvahdjukaar.nautilus.workbench.Workbench;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_7924;

import org.jetbrains.annotations.Nullable;

/**
 * Public API: register a {@link CodecEntry} or an {@link ImportEntry} and it
 * appears in the Nautilus Studio workbench window.
 */
public final class NautilusStudioApi {

    /**
     * Copy-on-write lists let registration go on while another thread copies a snapshot. Entries
     * must be non-null, because the snapshot methods use List.copyOf, which rejects nulls.
     */
    private static final List<CodecEntry> REGISTERED = new CopyOnWriteArrayList<>();
    private static final List<ImportEntry> IMPORTERS = new CopyOnWriteArrayList<>();

    public static void register(CodecEntry entry) {
        REGISTERED.add(entry);
    }

    public static void register(String group, String label, SchemaCodec<?> codec,
                                SchemaEditor.Side side, @Nullable String containerDir) {
        REGISTERED.add(new CodecEntry(label, group, codec, side, containerDir));
    }

    public static void register(String group, String label, Codec<?> codec,
                                SchemaEditor.Side side, @Nullable String containerDir) {
        // A plain codec is wrapped with SchemaCodec.wrap and passed to the SchemaCodec overload,
        // so both overloads produce the same kind of CodecEntry.
        register(group, label, SchemaCodec.wrap(codec), side, containerDir);
    }

    public static List<CodecEntry> registeredEntries() {
        return List.copyOf(REGISTERED);
    }

    /** Registers a content importer. */
    public static void register(ImportEntry entry) {
        IMPORTERS.add(entry);
    }

    public static List<ImportEntry> registeredImports() {
        return List.copyOf(IMPORTERS);
    }

    /**
     * Opens the standalone Nautilus Studio workbench window, or focuses it if
     * it is already open.
     */
    public static void openEditor() {
        // An already open window is only brought forward and its entry list is not rebuilt, so
        // entries added since it opened appear only after it is closed and opened again.
        if (SwingWorkbench.isOpen()) {
            SwingWorkbench.focus();
            return;
        }
        // Clears any error left by an earlier failed boot, so consumeBootError only returns
        // failures reported after this point.
        bootError = null;
        SwingSchemaEditor.forceNonHeadless();
        SwingWorkbench.open(new Workbench(buildEntries(), registeredImports()));
    }

    /** Logs a failed editor boot and keeps a short description of it. */
    public static void reportBootError(Throwable t) {
        NautilusMod.LOGGER.error("Failed to open the Nautilus Studio workbench", t);
        bootError = describeBootError(t);
    }

    @Nullable
    public static String consumeBootError() {
        // Reads and then clears the message, so a later call returns null unless another failure
        // has been reported in between.
        String e = bootError;
        bootError = null;
        return e;
    }

    @Nullable
    private static volatile String bootError;

    private static String describeBootError(Throwable t) {
        // Walks the whole cause chain, so an UnsatisfiedLinkError wrapped in another exception
        // still produces the fixed headless-runtime hint. Otherwise the top-level message is used,
        // or the exception's simple class name when that message is null.
        for (Throwable c = t; c != null; c = c.getCause()) {
            if (c instanceof UnsatisfiedLinkError)
                return "This Java runtime lacks the AWT/Swing native libraries "
                        + "(headless JRE). Run the game on a full JDK.";
        }
        String msg = t.getMessage();
        return msg != null ? msg : t.getClass().getSimpleName();
    }

    public static boolean isOpen() {
        return SwingWorkbench.isOpen();
    }

    /** The workspace of the open editor, if any. */
    @Nullable
    public static PackWorkspace currentWorkspace() {
        return SwingWorkbench.currentWorkspace();
    }

    public static void close() {
        SwingWorkbench.close();
    }

    private static List<CodecEntry> buildEntries() {
        // Rebuild the registry view so the window reflects the currently loaded data.
        DatapackRegistries.invalidate();
        List<CodecEntry> entries = new ArrayList<>(VanillaConcepts.entries());
        entries.addAll(registeredEntries());
        entries.addAll(NautilusApiReloader.resolvedEntries());
        for (CustomCodecSpec spec : EditorPrefs.customCodecs()) {
            CodecEntry entry = ReflectiveCodecs.toEntry(spec);
            // ReflectiveCodecs.toEntry can return null for a spec; such specs are skipped instead
            // of added.
            if (entry != null) entries.add(entry);
        }
        // Automatic entries are added last, so every explicitly supplied entry is checked for
        // coverage first and takes precedence over a generated one.
        addAutoDatapackRegistryEntries(entries);
        return entries;
    }

    /**
     * Every known datapack registry whose container directory is not yet covered
     * by an entry gets an automatic entry built from its element codec.
     */
    private static void addAutoDatapackRegistryEntries(List<CodecEntry> entries) {
        for (class_2960 id : DatapackRegistries.registryIds()) {
            class_5321<? extends class_2378<?>> key = class_5321.method_29180(id);
            String dir = class_7924.method_60915(key);
            if (coversContainer(entries, dir)) continue;
            Codec<?> codec = DatapackRegistries.elementCodec(key);
            if (codec == null) continue;
            // Registries in the minecraft namespace are grouped under "Minecraft" and all others
            // under their title-cased namespace. The label is the title-cased last path segment.
            String group = id.method_12836().equals("minecraft")
                    ? "Minecraft" : TextUtil.titleCase(id.method_12836());
            String label = TextUtil.titleCase(lastPathSegment(id.method_12832()));
            entries.add(new CodecEntry(label, group, SchemaCodec.wrap(codec),
                    SchemaEditor.Side.SERVER_DATA, dir));
        }
    }

    private static boolean coversContainer(List<CodecEntry> entries, String dir) {
        for (CodecEntry entry : entries) {
            if (entry.matchesContainerRoot(dir)) return true;
        }
        return false;
    }

    private static String lastPathSegment(String path) {
        int slash = path.lastIndexOf('/');
        // Returns the text after the last slash, or the whole path if there is no slash. For
        // worldgen/biome the slash is at index 8, so substring(9) gives biome.
        return slash < 0 ? path : path.substring(slash + 1);
    }
}
