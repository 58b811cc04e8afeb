// Stand-in for Fabric API's ResourceLoader (resource v1), written from the mod's calls.
package net.fabricmc.fabric.api.resource.v1;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.class_2960;
import net.minecraft.class_3264;
import net.minecraft.class_3302;
import net.minecraft.standin.ReloadListeners;

/** Adds reload listeners to the game's resource (re)loads of one pack type. */
public final class ResourceLoader {
    private static final Map<class_3264, ResourceLoader> BY_TYPE = new EnumMap<>(class_3264.class);

    private final class_3264 type;

    private ResourceLoader(class_3264 type) {
        this.type = type;
    }

    /** The loader of {@code type}'s resources. */
    public static synchronized ResourceLoader get(class_3264 type) {
        return BY_TYPE.computeIfAbsent(type, ResourceLoader::new);
    }

    /** Runs {@code listener} on every (re)load of these resources, from the next one on. */
    public void registerReloadListener(class_2960 id, class_3302 listener) {
        ReloadListeners.register(type, id, listener);
    }
}
