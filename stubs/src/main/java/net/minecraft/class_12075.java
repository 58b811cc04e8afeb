// Stand-in for Minecraft's CameraRenderState (intermediary class_12075), written from the mod's calls.
package net.minecraft;

/** The camera a submission is drawn for. */
public class class_12075 {
}
