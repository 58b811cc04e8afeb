/*
 * Reads JSON files from the nautilus_studio resource directory as integration entries on each
 * reload and keeps them as an immutable list. resolvedEntries converts the stored list to codec
 * entries whenever it is called.
 */
package net.mehvahdjukaar.nautilus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.mehvahdjukaar.nautilus.workbench.CodecEntry;
import net.mehvahdjukaar.nautilus.workbench.IntegrationEntry;
import net.minecraft.resources.FileToIdConverter;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;

public final class NautilusApiReloader extends SimpleJsonResourceReloadListener<IntegrationEntry> {
    public static final Identifier ID = Identifier.fromNamespaceAndPath("nautilus_studio", "integrations");

    public static final NautilusApiReloader INSTANCE = new NautilusApiReloader();

    /**
     * The list is swapped whole on each reload, so a reader on another thread sees either the old
     * complete list or the new one.
     */
    private volatile List<IntegrationEntry> gathered = List.of();

    private NautilusApiReloader() {
        super(IntegrationEntry.CODEC, FileToIdConverter.json("nautilus_studio"));
    }

    @Override
    protected void apply(Map<Identifier, IntegrationEntry> files, ResourceManager manager, ProfilerFiller profiler) {
        List<IntegrationEntry> out = new ArrayList<>();
        // Each entry gets its file's namespace as the group fallback; a file under namespace foo
        // passes "foo".
        files.forEach((file, entry) -> out.add(entry.withGroupFallback(file.getNamespace())));
        this.gathered = List.copyOf(out);
        if (!out.isEmpty()) {
            NautilusMod.LOGGER.info("Gathered {} data-driven Nautilus Studio integration entries", out.size());
        }
    }

    public static List<CodecEntry> resolvedEntries() {
        List<CodecEntry> out = new ArrayList<>();
        for (IntegrationEntry spec : INSTANCE.gathered) {
            // Conversion repeats on every call, and entries that convert to null are skipped.
            CodecEntry entry = spec.toEntry();
            if (entry != null) out.add(entry);
        }
        return out;
    }
}
