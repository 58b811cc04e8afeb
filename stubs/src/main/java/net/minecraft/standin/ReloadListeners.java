// Part of the Minecraft stand-in: the reload listeners of each pack type, run on every (re)load of its resources.
package net.minecraft.standin;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_2960;
import net.minecraft.class_3264;
import net.minecraft.class_3300;
import net.minecraft.class_3302;

/** Registered listeners by pack type, in registration order (one per id). */
public final class ReloadListeners {
    private static final Map<class_3264, Map<class_2960, class_3302>> LISTENERS = new EnumMap<>(class_3264.class);

    private ReloadListeners() {
    }

    public static synchronized void register(class_3264 type, class_2960 id, class_3302 listener) {
        LISTENERS.computeIfAbsent(type, t -> new LinkedHashMap<>()).put(id, listener);
    }

    /** Runs every listener of {@code type} over {@code manager}, in registration order. */
    public static void reload(class_3264 type, class_3300 manager) {
        List<class_3302> listeners;
        synchronized (ReloadListeners.class) {
            listeners = List.copyOf(LISTENERS.getOrDefault(type, Map.of()).values());
        }
        for (class_3302 listener : listeners) listener.hostReload(manager);
    }
}
