// Stand-in for Minecraft's EntityRenderState (intermediary class_10017), written from the mod's calls.
package net.minecraft;

/** What an entity renderer draws an entity from. */
public class class_10017 {

    /** lightCoords */
    public int field_61820;
    /** outlineColor */
    public int field_61821;
}
