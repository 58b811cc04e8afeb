// Stand-in for Minecraft's CustomPacketPayload (intermediary class_8710), written from the mod's calls.
package net.minecraft;

/** A custom network payload with a typed id. */
public interface class_8710 {

    /** type. */
    class_9154<? extends class_8710> method_56479();

    /** CustomPacketPayload.Type: the payload's channel id. */
    record class_9154<T extends class_8710>(class_2960 comp_2242) {
    }
}
