// Stand-in for Minecraft's GlStateManager (com.mojang.blaze3d, name kept in intermediary), written from the mod's calls.
package com.mojang.blaze3d.platform;

/** GL state tracking. No GL calls are made; the bound texture id is held. */
public final class GlStateManager {

    private static int boundTexture;

    private GlStateManager() {
    }

    public static void _bindTexture(int glId) {
        boundTexture = glId;
    }
}
