package net.mehvahdjukaar.nautilus;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * Server -&gt; client "open the editor" packet. It carries no data: every open request is
 * identical.
 */
public record OpenEditorPayload() implements class_8710 {

    /**
     * The record has no components, so every instance is equal and this one can be shared.
     */
    public static final OpenEditorPayload INSTANCE = new OpenEditorPayload();
    /**
     * The client and server must register this same id, or the packet will not be matched.
     */
    public static final class_9154<OpenEditorPayload> TYPE = new class_9154<>(
            class_2960.method_60655("nautilus_studio", "open_editor"));

    /** Payload-less, so decoding always yields {@link #INSTANCE} and encoding writes nothing. */
    public static final class_9139<class_9129, OpenEditorPayload> STREAM_CODEC =
            class_9139.method_56431(INSTANCE);

    @Override
    public class_9154<OpenEditorPayload> method_56479() {
        return TYPE;
    }
}
