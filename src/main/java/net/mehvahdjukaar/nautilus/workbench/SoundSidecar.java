package net.mehvahdjukaar.nautilus.workbench;

import com.mojang.datafixers.util.Either;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.mehvahdjukaar.nautilus.SchemaEditor;
import net.mehvahdjukaar.nautilus.vanilla_impl.SoundsCodecs;
import net.minecraft.class_2960;

import org.jetbrains.annotations.Nullable;

/**
 * Enumerates the sound files a sound event definitions JSON references
 * ({@code <ns>/sounds/<path>.ogg}, each event's {@code "sounds"} array) as managed
 * sidecar slots.
 *
 * <p>It consumes the typed {@link SoundsCodecs.EventDef} output instead of walking
 * raw JSON itself.
 */
public final class SoundSidecar implements SidecarAssets {

    @Override
    public List<Slot> discover(Path jsonFile, PackWorkspace pack, @Nullable Object parsedValue) {
        // An unparsed or non-map value, such as null after a failed parse, gives no slots.
        if (!(parsedValue instanceof Map<?, ?> map)) return List.of();

        // Collect the referenced sound files (deduplicated, insertion-ordered).
        // Entries arrive as a sound id (`Left`) or an inline `SoundDef` (`Right`).
        Set<class_2960> files = new LinkedHashSet<>();
        for (Object value : map.values()) {
            // Values of any other type are skipped rather than rejected.
            if (!(value instanceof SoundsCodecs.EventDef event)) continue;
            for (Either<class_2960, SoundsCodecs.SoundDef> entry : event.sounds()) {
                entry.ifLeft(files::add);  // bare sound id
                entry.ifRight(def -> { // inline config: only `file` entries name a file.
                    if (def.type() == SoundsCodecs.SoundType.SOUND) {
                        files.add(def.name());
                    }
                });
            }
        }

        // Build the slots.
        List<Slot> slots = new ArrayList<>(files.size());
        // One slot per distinct id. For example, id ns:foo/bar resolves to ns/sounds/foo/bar.ogg
        // on the client side, as the class doc lays out.
        for (class_2960 id : files) {
            slots.add(SidecarAssets.referenced(pack, SchemaEditor.Side.CLIENT_RESOURCES,
                    id, "sounds", ".ogg", "sound"));
        }
        return slots;
    }
}
