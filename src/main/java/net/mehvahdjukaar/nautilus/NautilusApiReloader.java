package net.mehvahdjukaar.nautilus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.mehvahdjukaar.nautilus.workbench.CodecEntry;
import net.mehvahdjukaar.nautilus.workbench.IntegrationSpec;
import net.minecraft.class_2960;
import net.minecraft.class_3300;
import net.minecraft.class_3695;
import net.minecraft.class_4309;
import net.minecraft.class_7654;

/**
 * Gathers {@link IntegrationSpec} documents from the {@code nautilus_studio}
 * data directory during the data reload, so a data-pack can describe
 * workbench entries without any registration code. Each reload replaces the
 * previously gathered list.
 */
public final class NautilusApiReloader extends class_4309<IntegrationSpec> {

    public static final class_2960 ID = class_2960.method_60655("nautilus_studio", "integrations");
    public static final NautilusApiReloader INSTANCE = new NautilusApiReloader();

    /**
     * Replaced whole on each reload and read through resolvedEntries, so volatile makes the newest
     * list visible to the reading thread. Before the first reload it is empty, and no entries
     * resolve.
     */
    private volatile List<IntegrationSpec> gathered = List.of();

    private NautilusApiReloader() {
        super(IntegrationSpec.CODEC, class_7654.method_45114("nautilus_studio"));
    }

    @Override
    protected void method_18788(Map<class_2960, IntegrationSpec> files, class_3300 manager,
                                class_3695 profiler) {
        List<IntegrationSpec> out = new ArrayList<>();
        // The file's namespace is the group fallback, so a spec without its own group is listed
        // under the namespace of the pack that supplied it.
        files.forEach((file, entry) -> out.add(entry.withGroupFallback(file.method_12836())));
        // Published in a single write of an immutable copy, so readers never see a list still
        // being filled.
        gathered = List.copyOf(out);
        if (!out.isEmpty())
            NautilusMod.LOGGER.info("Gathered {} data-driven Nautilus Studio integration entries", out.size());
    }

    /** The data-gathered entries, resolved to workbench entries, current reload. */
    public static List<CodecEntry> resolvedEntries() {
        List<CodecEntry> out = new ArrayList<>();
        for (IntegrationSpec spec : INSTANCE.gathered) {
            var entry = spec.toEntry();
            // Specs that cannot be resolved are left out silently; the rest keep their gathered
            // order.
            if (entry != null) out.add(entry);
        }
        return out;
    }
}
