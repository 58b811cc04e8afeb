// Stand-in for Minecraft's RegistryFriendlyByteBuf (intermediary class_9129), written from the mod's calls.
package net.minecraft;

/**
 * A packet buffer that knows the registries. Only named as the buffer type of stream codecs: the
 * stand-in's client and server share one process and hand payloads over without encoding them.
 */
public class class_9129 {
}
