package net.mehvahdjukaar.nautilus.workbench;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.mehvahdjukaar.nautilus.SchemaEditor;
import net.mehvahdjukaar.nautilus.vanilla_impl.SoundsCodecs;
import net.minecraft.resources.Identifier;

import org.jetbrains.annotations.Nullable;

/// Sidecar plugin for sounds.json - enumerates every `.ogg` the file references
/// under `assets/<ns>/sounds/<path>.ogg`. Handles both plain identifier entries
/// and the dict form (`{type, name}`).
public final class SoundSidecar implements SidecarAssets {

    @Override
    public List<Slot> discover(Path jsonFile, PackWorkspace pack, @Nullable Object parsedValue) {
        // Null or any non-map parse result yields no rows rather than an error.
        if (!(parsedValue instanceof Map<?, ?> map)) return List.of();
        // Linked set drops a file named by several events while keeping first-seen order for the
        // rows.
        Set<Identifier> files = new LinkedHashSet<>();
        for (Object v : map.values()) {
            // Values that did not decode as an EventDef are skipped.
            if (!(v instanceof SoundsCodecs.EventDef ed)) continue;
            for (var entry : ed.sounds()) {
                // Plain Identifier - always a file reference.
                entry.ifLeft(files::add);
                // SoundDef: only counts as a file reference when type==SOUND.
                entry.ifRight(sd -> {
                    if (sd.type() == SoundsCodecs.SoundType.SOUND) files.add(sd.name());
                });
            }
        }
        List<Slot> out = new ArrayList<>(files.size());
        for (Identifier id : files) {
            out.add(SidecarAssets.referenced(pack, SchemaEditor.Side.CLIENT_RESOURCES, id, "sounds", ".ogg", "sound"));
        }
        return out;
    }
}
