// Stand-in for Minecraft's TextureManager (intermediary class_1060), written from the callers of class_310.
package net.minecraft;

import java.util.Map;
import java.util.function.BiConsumer;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.Nullable;

/** The textures registered by id. */
public class class_1060 {

    private final Map<class_2960, class_1044> textures = new ConcurrentHashMap<>();

    /** getTexture: the texture registered as {@code id}, as the type the caller expects, or null. */
    @Nullable
    @SuppressWarnings("unchecked")
    public <T extends class_1044> T method_24153(class_2960 id) {
        // Null if unregistered; the game loads one.
        return (T) textures.get(id);
    }

    /** Stand-in only: visits every registered texture. */
    void forEachTexture(BiConsumer<class_2960, class_1044> visitor) {
        textures.forEach(visitor);
    }
}
