package net.mehvahdjukaar.nautilus;

import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.mehvahdjukaar.codecui.SchemaCodec;
import net.mehvahdjukaar.nautilus.swing.LookAndFeelBootstrap;
import net.mehvahdjukaar.nautilus.swing.shell.SwingWorkbench;
import net.mehvahdjukaar.nautilus.vanilla_impl.VanillaConcepts;
import net.mehvahdjukaar.nautilus.workbench.CodecEntry;
import net.mehvahdjukaar.nautilus.workbench.CustomCodecSpec;
import net.mehvahdjukaar.nautilus.workbench.EditorPrefs;
import net.mehvahdjukaar.nautilus.workbench.PackWorkspace;
import net.mehvahdjukaar.nautilus.workbench.ReflectiveCodecs;
import net.mehvahdjukaar.nautilus.workbench.Workbench;

import org.jetbrains.annotations.Nullable;

/**
 * Entry point and registration surface for the Codec Editor.
 *
 * <p>The editor is a Swing workbench window. It opens with the vanilla concepts, every codec
 * registered here, and the custom codecs saved in the {@link EditorPrefs}.
 */
public final class NautilusStudioApi {

    /** User-registered codec entries, in registration order. */
    private static final List<CodecEntry> REGISTERED = new CopyOnWriteArrayList<>();

    /** The last boot failure, taken by the launcher screen on its next poll. {@code null} when
     *  none is waiting. Cleared when a new boot starts. */
    @Nullable
    private static volatile String bootError;

    /** Register a codec entry for the editor. */
    public static void register(CodecEntry entry) {
        // CopyOnWriteArrayList lets registration run while another thread copies the list in
        // registeredEntries. Duplicate entries are not rejected.
        REGISTERED.add(entry);
    }

    /**
     * Register a top-level codec.
     *
     * @param group        group the entry is listed under
     * @param label        display name of the entry
     * @param codec        the codec to edit
     * @param side         where its files sit: {@link SchemaEditor.Side#CLIENT_RESOURCES} (assets)
     *                     or {@link SchemaEditor.Side#SERVER_DATA} (data)
     * @param containerDir folder its files live in, or {@code null}
     */
    public static void register(String group, String label, SchemaCodec<?> codec,
                                SchemaEditor.Side side, @Nullable String containerDir) {
        register(new CodecEntry(label, group, codec, side, containerDir));
    }

    /** Convenience over {@link #register(String, String, SchemaCodec, SchemaEditor.Side, String)} that
     *  wraps a vanilla {@link Codec}. */
    public static void register(String group, String label, Codec<?> codec,
                                SchemaEditor.Side side, @Nullable String containerDir) {
        register(group, label, SchemaCodec.wrap(codec), side, containerDir);
    }

    /** Snapshot of the registrations, in call order. */
    public static List<CodecEntry> registeredEntries() {
        // Callers get an unmodifiable copy, so editing their result cannot change the
        // registrations.
        return List.copyOf(REGISTERED);
    }

    /**
     * Open the editor window with the catalogue of codec entries.
     *
     * <p>If the window is already open it is brought to the foreground instead of opening a
     * second one.
     */
    public static void openEditor() {
        // Already open: just surface it instead of booting a second workbench.
        if (SwingWorkbench.isOpen()) {
            SwingWorkbench.focus();
            return;
        }
        // Cleared before this boot starts, so consumeBootError never reports an earlier attempt's
        // failure as this one's.
        bootError = null; // a fresh boot -- drop any stale report before we start
        // Called before the workbench and its window are constructed.
        LookAndFeelBootstrap.forceNonHeadless();
        // The catalogue is built fresh on each open, so registrations and reloaded data since the
        // last open are included.
        SwingWorkbench.open(new Workbench(buildEntries()));
    }

    /**
     * Log a failure that stopped the editor booting and keep a readable description of it for
     * {@link #consumeBootError()}.
     */
    public static void reportBootError(Throwable t) {
        NautilusMod.LOGGER.error("Failed to open the Nautilus Studio workbench", t);
        bootError = describeBootError(t);
    }

    /**
     * Take (and clear) the last reported boot failure, or {@code null} if none is waiting.
     */
    @Nullable
    public static String consumeBootError() {
        // Read then cleared, so each report is handed out once and a second call returns null.
        String e = bootError;
        bootError = null;
        return e;
    }

    /** Pick the most actionable message from a boot failure's cause chain. */
    private static String describeBootError(Throwable t) {
        // The whole cause chain is searched, so an UnsatisfiedLinkError wrapped inside another
        // exception still produces the headless-runtime advice.
        for (Throwable c = t; c != null; c = c.getCause())
            if (c instanceof UnsatisfiedLinkError)
                return "This Java runtime lacks the AWT/Swing native libraries (headless JRE). "
                        + "Run the game on a full JDK.";
        // Otherwise the top-level message is used, not a cause's. With no message it falls back to
        // the simple class name, e.g. "IllegalStateException".
        String msg = t.getMessage();
        return msg != null ? msg : t.getClass().getSimpleName();
    }

    /** Whether the workbench is currently open, i.e. {@link #openEditor()} would just refocus it. */
    public static boolean isOpen() {
        return SwingWorkbench.isOpen();
    }

    /** The live workspace of the running editor, or {@code null} when it is not open. */
    @Nullable
    public static PackWorkspace currentWorkspace() {
        return SwingWorkbench.currentWorkspace();
    }

    /** Close the running editor window, if any. */
    public static void close() {
        SwingWorkbench.close();
    }

    /** Build the catalogue of codec entries the editor opens with: vanilla concepts, the
        registered entries, the data-driven integrations, then the saved custom codecs that could
        be turned into entries. */
    private static List<CodecEntry> buildEntries() {
        // Order is vanilla, registered, data-driven, then saved custom codecs. Nothing here
        // removes duplicates across these sources.
        List<CodecEntry> entries = new ArrayList<>(VanillaConcepts.entries());
        entries.addAll(registeredEntries());
        entries.addAll(NautilusApiReloader.resolvedEntries());
        for (CustomCodecSpec spec : EditorPrefs.customCodecs()) {
            CodecEntry e = ReflectiveCodecs.toEntry(spec);
            // Saved custom codecs that cannot be turned into an entry are skipped without a
            // report.
            if (e != null) entries.add(e);
        }
        return entries;
    }
}
