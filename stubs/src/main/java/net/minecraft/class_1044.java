// Stand-in for Minecraft's AbstractTexture (intermediary class_1044), written from the callers of class_1059.
package net.minecraft;

import com.mojang.blaze3d.textures.GpuTexture;

import org.jetbrains.annotations.Nullable;

/** A texture the texture manager holds: its GPU texture once uploaded. */
public abstract class class_1044 implements AutoCloseable {

    @Nullable protected GpuTexture texture;

    /** getTexture */
    public GpuTexture method_68004() {
        if (texture == null) throw new IllegalStateException("Texture does not exist, can't get it before something initializes it");
        return texture;
    }

    /** getId: the GL name; no GL texture is made here, so 0 (none). */
    public int method_4624() {
        return 0;
    }

    @Override
    public void close() {
        if (texture != null) texture.close();
        texture = null;
    }
}
