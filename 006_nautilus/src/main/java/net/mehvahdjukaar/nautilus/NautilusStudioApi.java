/*
 * Static entry point for registering editable codecs and opening the workbench window.
 * Registrations collect in a thread-safe list. openEditor either focuses an existing window or
 * builds the full entry list and opens a new window. That list is built from vanilla concepts, API
 * registrations, data-driven entries and user custom codecs, then datapack registries not yet
 * covered. A boot-failure message is stored for the launcher screen to poll and clear.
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
import net.mehvahdjukaar.nautilus.workbench.PackWorkspace;
import net.mehvahdjukaar.nautilus.workbench.ReflectiveCodecs;
import net.mehvahdjukaar.nautilus.workbench.TextUtil;
import net.mehvahdjukaar.nautilus.workbench.Workbench;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

import org.jetbrains.annotations.Nullable;

public final class NautilusStudioApi {
    /**
     * A copy-on-write list allows registering and snapshotting from different threads without
     * locking.
     */
    private static final List<CodecEntry> REGISTERED = new CopyOnWriteArrayList<>();

    @Nullable
    private static volatile String bootError;

    public static void register(CodecEntry entry) {
        REGISTERED.add(entry);
    }

    public static void register(String group, String label, SchemaCodec<?> codec,
                                SchemaEditor.Side side, @Nullable String containerDir) {
        register(new CodecEntry(label, group, codec, side, containerDir));
    }

    public static void register(String group, String label, Codec<?> codec,
                                SchemaEditor.Side side, @Nullable String containerDir) {
        // A plain codec is wrapped into a SchemaCodec and goes through the same registration path.
        register(group, label, SchemaCodec.wrap(codec), side, containerDir);
    }

    public static List<CodecEntry> registeredEntries() {
        return List.copyOf(REGISTERED);
    }

    public static void openEditor() {
        if (SwingWorkbench.isOpen()) {
            SwingWorkbench.focus();
            return;
        }
        // Any stale error from an earlier attempt is cleared before this one starts.
        bootError = null;
        // AWT must not be headless before the workbench window is created.
        SwingSchemaEditor.forceNonHeadless();
        SwingWorkbench.open(new Workbench(buildEntries()));
    }

    /** Logs a boot failure and stores a readable reason for the launcher screen. */
    public static void reportBootError(Throwable t) {
        NautilusMod.LOGGER.error("Failed to open the Nautilus Studio workbench", t);
        bootError = describeBootError(t);
    }

    /** Returns and clears a pending boot failure, or {@code null} if there is none. */
    @Nullable
    public static String consumeBootError() {
        String e = bootError;
        bootError = null;
        return e;
    }

    private static String describeBootError(Throwable t) {
        // Walks the cause chain, so a native linking error wrapped inside other exceptions is
        // still recognised.
        for (Throwable c = t; c != null; c = c.getCause()) {
            if (c instanceof UnsatisfiedLinkError) {
                return "This Java runtime lacks the AWT/Swing native libraries (headless JRE)."
                        + " Run the game on a full JDK.";
            }
        }
        // Otherwise the top-level message is used, or the class's simple name when it has no
        // message.
        String msg = t.getMessage();
        return msg != null ? msg : t.getClass().getSimpleName();
    }

    public static boolean isOpen() {
        return SwingWorkbench.isOpen();
    }


    @Nullable
    public static PackWorkspace currentWorkspace() {
        return SwingWorkbench.currentWorkspace();
    }

    public static void close() {
        SwingWorkbench.close();
    }

    private static List<CodecEntry> buildEntries() {
        // The registry cache is cleared so this build reflects the current provider and
        // registries.
        DatapackRegistries.invalidate();
        // Explicit entries are added before the automatic ones, so coversContainer skips any
        // registry folder they already handle.
        List<CodecEntry> entries = new ArrayList<>(VanillaConcepts.entries());
        entries.addAll(registeredEntries());
        entries.addAll(NautilusApiReloader.resolvedEntries());
        for (CustomCodecSpec spec : EditorPrefs.customCodecs()) {
            CodecEntry entry = ReflectiveCodecs.toEntry(spec);
            if (entry != null) entries.add(entry);
        }
        addAutoDatapackRegistryEntries(entries);
        return entries;
    }

    private static void addAutoDatapackRegistryEntries(List<CodecEntry> entries) {
        for (Identifier id : DatapackRegistries.registryIds()) {
            ResourceKey<? extends Registry<?>> key = ResourceKey.createRegistryKey(id);
            String dir = Registries.elementsDirPath(key);
            if (coversContainer(entries, dir)) continue;
            Codec<?> codec = DatapackRegistries.elementCodec(key);
            if (codec == null) continue;
            // The "minecraft" namespace becomes "Minecraft"; others are title-cased. The label
            // uses the last path segment, so "worldgen/biome" is labelled from "biome".
            String group = id.getNamespace().equals("minecraft") ? "Minecraft" : TextUtil.titleCase(id.getNamespace());
            String label = TextUtil.titleCase(lastPathSegment(id.getPath()));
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
        // "a/b/c" gives "c"; a path with no slash is returned unchanged.
        return slash < 0 ? path : path.substring(slash + 1);
    }
}
