/*
 * Turns a parsed sound-events map into asset slots. It collects every sound path that the event
 * definitions point to, without duplicates, and makes one referenced slot for each. Each slot sits
 * in the client resources under the sounds folder as a .ogg file.
 */
package net.mehvahdjukaar.nautilus.vanilla;

import com.mojang.datafixers.util.Either;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.mehvahdjukaar.nautilus.SchemaEditor.Side;
import net.mehvahdjukaar.nautilus.workbench.PackWorkspace;
import net.mehvahdjukaar.nautilus.workbench.SidecarAssets;
import net.minecraft.class_2960;

import org.jetbrains.annotations.Nullable;

/** Sidecar for a sound-events file: unique client sound paths → {@code sounds/<path>.ogg}. */
public final class SoundSidecar implements SidecarAssets {

    @Override
    public List<Slot> discover(Path jsonFile, PackWorkspace pack, @Nullable Object parsedValue) {
        // Anything that did not parse to a map gives no slots.
        if (!(parsedValue instanceof Map<?, ?> map)) return List.of();

        // A LinkedHashSet drops repeated ids while keeping the order they were first seen, so two
        // events that share a file give one slot.
        Set<class_2960> files = new LinkedHashSet<>();
        for (Object value : map.values()) {
            if (!(value instanceof SoundsCodecs.EventDef event)) continue;
            // A left entry is a bare id. A right entry counts only when its type is SOUND; any
            // other type is skipped.
            for (Either<class_2960, SoundsCodecs.SoundDef> entry : event.sounds()) {
                entry.ifLeft(files::add);
                entry.ifRight(def -> {
                    if (def.type() == SoundsCodecs.SoundType.SOUND) files.add(def.name());
                });
            }
        }

        List<Slot> slots = new ArrayList<>(files.size());
        for (class_2960 id : files) {
            slots.add(SidecarAssets.referenced(pack, Side.CLIENT_RESOURCES, id, "sounds", ".ogg", "sound"));
        }
        return slots;
    }
}
