// Stand-in for Fabric API's ClientPlayNetworking, written from the mod's calls. Single-process:
// the server side hands payloads straight to the receivers registered here.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_310;
import net.minecraft.class_8710;

/** Client-side receivers of server payloads, one per payload type. */
public final class ClientPlayNetworking {

    private static final Map<class_8710.class_9154<?>, PlayPayloadHandler<?>> RECEIVERS = new ConcurrentHashMap<>();

    private ClientPlayNetworking() {
    }

    /** Registers the receiver of {@code type}; false (and nothing changes) if one is already there. */
    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> type,
                                                                        PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(type, handler) == null;
    }

    /**
     * Stand-in only (what the client's connection does on arrival): hands {@code payload} to the
     * receiver of its type, on the calling thread, with the running client as context. Returns
     * false when no receiver is registered for it.
     */
    @SuppressWarnings("unchecked")
    public static boolean deliver(class_8710 payload) {
        PlayPayloadHandler<class_8710> handler = (PlayPayloadHandler<class_8710>) RECEIVERS.get(payload.method_56479());
        if (handler == null) return false;
        // The context here gives only the client; Fabric's Context also gives the player and a
        // response sender.
        handler.receive(payload, class_310::method_1551);
        return true;
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    /** What a receiver is given besides the payload. */
    @FunctionalInterface
    public interface Context {
        /** The client; receivers run on the network thread and hop to it with {@code execute}. */
        class_310 client();
    }
}
