// Stand-in for Fabric API's PayloadTypeRegistry, written from the mod's calls.
package net.fabricmc.fabric.api.networking.v1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

import org.jetbrains.annotations.Nullable;

/** The payload types a side may send, each with the codec that would write it. */
public final class PayloadTypeRegistry<B> {

    private static final PayloadTypeRegistry<class_9129> PLAY_S2C = new PayloadTypeRegistry<>();

    private final Map<class_8710.class_9154<?>, class_9139<? super B, ?>> codecs = new ConcurrentHashMap<>();

    private PayloadTypeRegistry() {
    }

    /** Payloads the server sends to clients while playing. */
    public static PayloadTypeRegistry<class_9129> playS2C() {
        return PLAY_S2C;
    }

    public <T extends class_8710> void register(class_8710.class_9154<T> type, class_9139<? super B, T> codec) {
        // A repeated type replaces the codec here; Fabric throws instead.
        codecs.put(type, codec);
    }

    /** The codec registered for {@code type}, or null when the type was never registered. */
    @Nullable
    public class_9139<? super B, ?> get(class_8710.class_9154<?> type) {
        return codecs.get(type);
    }
}
