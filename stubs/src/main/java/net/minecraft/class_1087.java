// Stand-in for Minecraft's BlockStateModel (intermediary class_1087), written from the mod's calls.
package net.minecraft;

/** A block state's baked model. No models are baked here, so it has no parts. */
public class class_1087 {
}
