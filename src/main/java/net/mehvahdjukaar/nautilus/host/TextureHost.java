package net.mehvahdjukaar.nautilus.host;

import com.mojang.blaze3d.platform.GlStateManager;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.InputStream;
import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.class_1011;
import net.minecraft.class_1059;
import net.minecraft.class_2960;
import net.minecraft.class_3298;

import org.jetbrains.annotations.Nullable;
import org.lwjgl.opengl.GL11;

/** Resource-pack textures, read on the client thread. */
public final class TextureHost {

    /** The bytes resolved by the client's current resource manager, or null when absent. */
    public static void readClientTexture(class_2960 textureId, Consumer<byte @Nullable []> onDone) {
        GameThread.onClientThread(mc -> {
            Optional<class_3298> res = mc.method_1478().method_14486(textureId);
            // onDone runs once on every path: the bytes, null for a missing resource, or null from
            // the failure callback.
            if (res.isEmpty()) {
                onDone.accept(null);
                return;
            }
            try (InputStream in = res.get().method_14482()) {
                onDone.accept(in.readAllBytes());
            }
        }, message -> onDone.accept(null));
    }

    /** A stitched atlas copied from the renderer's GPU texture. */
    public record GpuTexture(int width, int height, int[] argb) {
        public BufferedImage toImage() {
            BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
            int[] dst = ((DataBufferInt) image.getRaster().getDataBuffer()).getData();
            // Copies only the overlapping prefix; if argb is shorter than width*height, the
            // remaining pixels stay 0, fully transparent.
            System.arraycopy(argb, 0, dst, 0, Math.min(dst.length, argb.length));
            return image;
        }
    }

    /**
     * Reads the renderer-stitched atlas itself: binds the atlas's GL texture on the client thread
     * and downloads level 0. Null when the atlas is missing or has no size.
     */
    public static void readAtlasTexture(class_2960 atlasTextureId, Consumer<@Nullable GpuTexture> onDone) {
        GameThread.onClientThread(mc -> {
            class_1059 atlas = mc.method_1554().method_24153(atlasTextureId);
            // GL texture name 0 means no texture, so a missing atlas and an unallocated one both
            // end in null.
            int id = atlas == null ? 0 : atlas.method_4624();
            if (id <= 0) { onDone.accept(null); return; }
            // The width and height queries below read whatever texture is bound to GL_TEXTURE_2D,
            // so the atlas must be bound first.
            GlStateManager._bindTexture(id);
            int w = GL11.glGetTexLevelParameteri(GL11.GL_TEXTURE_2D, 0, GL11.GL_TEXTURE_WIDTH);
            int h = GL11.glGetTexLevelParameteri(GL11.GL_TEXTURE_2D, 0, GL11.GL_TEXTURE_HEIGHT);
            if (w <= 0 || h <= 0) { onDone.accept(null); return; }
            try (class_1011 image = new class_1011(w, h, false)) {
                image.method_4327(0, false);
                onDone.accept(new GpuTexture(w, h, image.method_4322()));
            }
        }, message -> onDone.accept(null));
    }
}
