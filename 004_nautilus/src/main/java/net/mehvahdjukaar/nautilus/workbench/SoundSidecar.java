package net.mehvahdjukaar.nautilus.workbench;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.mehvahdjukaar.nautilus.vanilla_impl.SoundsCodecs;
import net.minecraft.class_2960;

import org.jetbrains.annotations.Nullable;

/**
 * Sidecar discovery for {@code assets/<ns>/sounds.json}. Collects the sound files referenced by
 * the parsed events and marks each PRESENT or EXTERNAL against the pack on disk.
 */
public final class SoundSidecar implements SidecarAssets {
    @Override
    public List<Slot> discover(Path jsonFile, PackWorkspace pack, @Nullable Object parsedValue) {
        // Only a Map counts. Anything else, including null, yields no slots, and map values that
        // are not EventDef are ignored.
        if (!(parsedValue instanceof Map<?, ?> map)) return List.of();
        // Collect the deduped sound ids this sounds.json references: every bare id, and every
        // structured entry's {@code name} when its type is SOUND.
        Set<class_2960> seen = new LinkedHashSet<>();
        // The LinkedHashSet gives one chip per sound id, even when several events share it, and
        // keeps the first-seen order from the file.
        for (Object v : map.values()) {
            if (!(v instanceof SoundsCodecs.EventDef evt)) continue;
            for (var s : evt.sounds()) {
                // Bare ids are always collected. Structured entries are collected only when their
                // type is SOUND.
                s.ifLeft(seen::add);
                s.ifRight(d -> {
                    if (d.type() == SoundsCodecs.SoundType.SOUND) seen.add(d.name());
                });
            }
        }
        List<Slot> out = new ArrayList<>(seen.size());
        for (class_2960 id : seen) {
            // For example, "ns:block/door" resolves to assets/ns/sounds/block/door.ogg.
            Path ogg = pack.root().resolve("assets").resolve(id.method_12836()).resolve("sounds")
                    .resolve(id.method_12832() + ".ogg");
            boolean present = Files.isRegularFile(ogg);
            out.add(new Slot(fileName(id.method_12832()), present ? ogg : null,
                    present ? State.PRESENT : State.EXTERNAL, "sound"));
        }
        return out;
    }

    private static String fileName(String path) {
        int slash = path.lastIndexOf('/');
        return (slash >= 0 ? path.substring(slash + 1) : path) + ".ogg";
    }
}
