// Stand-in for Minecraft's SoundManager (intermediary class_1144), written from the callers of class_310.
package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.standin.PackResourceManager;

import org.jetbrains.annotations.Nullable;

/**
 * The sound events defined by the client's resource packs ({@code assets/<namespace>/sounds.json}
 * of every selected pack). No sound engine runs: playing and stopping make no sound.
 */
public class class_1144 {

    private volatile Map<class_2960, class_1146> events = Map.of();

    /** Stand-in only (the game's reload listener): reads the sound events of the selected packs. */
    void reload(Map<String, Path> selectedPacks) {
        Map<class_2960, class_1146> found = new ConcurrentHashMap<>();
        for (Map.Entry<String, Path> pack : selectedPacks.entrySet()) {
            if (pack.getValue() == null) continue;
            try (PackResourceManager packManager = new PackResourceManager(class_3264.field_14188, Map.of(pack.getKey(), pack.getValue()))) {
                for (String namespace : packManager.method_14487()) {
                    class_2960 file = class_2960.method_43902(namespace, "sounds.json");
                    Optional<class_3298> res = file == null ? Optional.empty() : packManager.method_14486(file);
                    if (res.isPresent()) read(namespace, res.get(), found);
                }
            }
        }
        events = found;
    }

    private static void read(String namespace, class_3298 resource, Map<class_2960, class_1146> into) {
        try (InputStream in = resource.method_14482()) {
            JsonElement root = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            if (!root.isJsonObject()) return;
            for (String event : root.getAsJsonObject().keySet()) {
                class_2960 id = class_2960.method_43902(namespace, event);
                // Only the event names are kept; the game also reads each event's sounds and its
                // replace flag.
                if (id != null) into.put(id, new class_1146(id));
            }
        } catch (Exception ignored) {
            // a broken sounds.json defines nothing, as in the game (which logs it)
        }
    }

    /** play: there is no sound engine, so nothing is heard. */
    public void method_4873(class_1113 sound) {
    }

    /** getSoundEvent: the loaded definition of {@code id}, or null. */
    @Nullable
    public class_1146 method_4869(class_2960 id) {
        return events.get(id);
    }

    /** stop: stops all sounds (none play). */
    public void method_4881() {
    }
}
